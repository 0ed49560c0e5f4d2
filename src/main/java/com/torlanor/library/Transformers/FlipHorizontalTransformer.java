/*
 * Turns a page around its vertical centre axis in proportion to its position.
 */
package com.torlanor.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FlipHorizontalTransformer extends BaseTransformer {
	@Override
	protected void onTransform(View view, float position) {
		// One full page of offset maps to a half turn, e.g. 0.6 gives 108 degrees.
		float rotation = 180f * position;
		// Hides the page once it has turned past edge-on, so its back is not shown.
		ViewHelper.setAlpha(view, rotation > 90f || rotation < -90f ? 0 : 1);
		ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
		ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
		ViewHelper.setRotationY(view, rotation);
	}
}
