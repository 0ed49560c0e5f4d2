/*
 * Builds a loading dialog in code: a vertical, centred panel with a spinner above white text, on a
 * rounded translucent black background, using the R.style.dialog theme.
 */
package com.torlanor.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.txh_a.R;

/**
 * A small dark box with a spinner and 加载中..., centred on the screen.
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.dialog);
		// 16 dp of padding; the corner radius is half of it after integer division, e.g. density 3
		// gives 48 px of padding and a 24 px radius.
		int p = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(p, p, p, p);
		GradientDrawable bg = new GradientDrawable();
		// Alpha 0xcc is 204 of 255, about 80 % opaque.
		bg.setColor(0xcc000000);
		bg.setCornerRadius(p / 2);
		layout.setBackground(bg);
		layout.addView(new ProgressBar(context));
		TextView message = new TextView(context);
		message.setText("加载中...");
		message.setTextColor(Color.WHITE);
		layout.addView(message);
		dialog.setContentView(layout);
		// Sets the window gravity directly on its attributes after setContentView; the dialog is
		// returned unshown.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
}
