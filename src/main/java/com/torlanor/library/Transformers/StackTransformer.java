/*
 * Keeps pages at or left of centre in place and shifts pages on the right.
 */
package com.torlanor.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer {
	@Override
	protected void onTransform(View view, float position) {
		// E.g. position 0.5 moves the view left by half its width.
		ViewHelper.setTranslationX(view, position < 0 ? 0f : -view.getWidth() * position);
	}
}
