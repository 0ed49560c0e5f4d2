/*
 * Custom switch view that draws itself from one boolean. onDraw paints the track red when checked
 * and grey otherwise, with a white knob at the right or left end. performClick changes the state
 * before the listener hears of it.
 */
package com.torlanor.Utils.Toast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap flips it, redraws it and reports the new state. It starts off.
 */
public class SlipButton extends View {
	private boolean checked;
	private OnChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Defaults to 50 × 28 dp, which resolveSize keeps unless the parent's measure spec
		// requires another size.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		paint.setColor(checked ? 0xffe65252 : 0xffcccccc);
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob radius is half the height minus 2 px; for a 100 × 56 view its centre sits at x
		// 72 when checked and x 28 when not.
		canvas.drawCircle(checked ? getWidth() - r : r, r, r - 2, paint);
	}

	@Override
	public boolean performClick() {
		checked = !checked;
		invalidate();
		listener.OnChanged(checked);
		return super.performClick();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}
}
