/*
 * Tilts a page around its top-centre point by an angle proportional to its position.
 */
package com.torlanor.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateUpTransformer extends BaseTransformer {
	/**
	 * Degrees per unit of position; the negative sign makes positive positions tilt
	 * counter-clockwise.
	 */
	private static final float ROT_MOD = -15f;

	@Override
	protected void onTransform(View view, float position) {
		final float width = view.getWidth();
		// E.g. position 1 gives -15 degrees and -0.5 gives 7.5.
		final float rotation = ROT_MOD * position;

		ViewHelper.setPivotX(view, width * 0.5f);
		ViewHelper.setPivotY(view, 0f);
		// Horizontal translation is reset to zero each time.
		ViewHelper.setTranslationX(view, 0f);
		ViewHelper.setRotation(view, rotation);
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}
}
