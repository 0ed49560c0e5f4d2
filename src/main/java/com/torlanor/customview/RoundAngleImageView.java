/*
 * Clips an ImageView to a rounded rectangle of radius 8 density-independent units before the image
 * draws.
 */
package com.torlanor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to rounded corners.
 */
public class RoundAngleImageView extends ImageView {
	private Path path = new Path();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius in pixels: at density 2.0 it is 8 × 2 = 16 pixels.
		float r = 8 * getResources().getDisplayMetrics().density;
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
		// The clip must come before super.onDraw so the image is painted only inside the rounded
		// shape.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
