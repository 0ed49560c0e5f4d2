package com.torlanor.library.Indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per slide; the dot of the current slide is white, the others grey.
 */
public class PagerIndicator extends LinearLayout {

	public enum IndicatorVisibility {
		Invisible
	}

	public PagerIndicator(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void show(int count, int current) {
		removeAllViews();
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == current ? Color.WHITE : Color.GRAY);
			View v = new View(getContext());
			v.setBackgroundDrawable(dot);
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, size, size / 2, size);
			addView(v, params);
		}
	}
}
