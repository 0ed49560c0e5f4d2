/*
 * Builds a confirm dialog in code. The Builder collects the texts and listeners, and create lays
 * out a white rounded panel holding the optional title, the message and a row of buttons. Each
 * button forwards its click to the matching listener with BUTTON_NEGATIVE or BUTTON_POSITIVE.
 * Sizes are given in dp and converted through screen density. create only builds the dialog; the
 * caller shows it.
 */
package com.torlanor.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.txh_a.R;

/**
 * A white confirm box: an optional title, the message, and a 取消/确定 row. A button only calls its
 * listener; the listener dismisses the dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Setters return the builder so calls can be chained; the title and the negative button are
	 * left out when never set.
	 */
	public static class Builder {
		private Context context;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			// Density converts dp to pixels: at 2.0 the corner radius is 16 px and the panel 560
			// px wide.
			float d = context.getResources().getDisplayMetrics().density;
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.WHITE);
			bg.setCornerRadius(8 * d);
			layout.setBackground(bg);
			if (title != null) {
				layout.addView(text(title, 18, Color.BLACK));
			}
			layout.addView(text(message, 16, 0xff333333));
			LinearLayout buttons = new LinearLayout(context);
			// Width 0 with weight 1 splits the row evenly: with both buttons each takes half, and
			// with only the positive one it takes the whole row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			if (negativeText != null) {
				buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE), lp);
			}
			buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE), lp);
			layout.addView(buttons);
			// The panel width is fixed at 280 dp, while its height wraps the content.
			dialog.setContentView(layout, new ViewGroup.LayoutParams((int) (280 * d), ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

		private TextView text(String s, int sp, int color) {
			TextView tv = new TextView(context);
			// 14 dp of padding on every side, so the title, message and buttons all share the same
			// spacing.
			int p = (int) (14 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(p, p, p, p);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(sp);
			tv.setTextColor(color);
			tv.setText(s);
			return tv;
		}

		private TextView button(final Dialog dialog, String s, final DialogInterface.OnClickListener listener,
				final int which) {
			TextView tv = text(s, 16, 0xffe65252);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// which tells a shared listener which of the two buttons was pressed.
					listener.onClick(dialog, which);
				}
			});
			return tv;
		}
	}
}
