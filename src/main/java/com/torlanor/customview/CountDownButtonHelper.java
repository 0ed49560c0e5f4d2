package com.torlanor.customview;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a code button: while it runs the button is disabled, drawn in the first colour and
 * shows the seconds left followed by the given text. At the end the button is enabled again, takes
 * the second colour, and the finish listener sets the label back.
 */
public class CountDownButtonHelper {
	private TextView view;
	private int color;
	private CountDownTimer timer;
	private OnFinishListener listener;

	public CountDownButtonHelper(final TextView view, int color, final int finishColor, final String text,
			int max, int interval) {
		this.view = view;
		this.color = color;
		timer = new CountDownTimer(max * 1000L, interval * 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				view.setText((millisUntilFinished + 999) / 1000 + text);
			}

			@Override
			public void onFinish() {
				view.setEnabled(true);
				view.setTextColor(finishColor);
				listener.finish();
			}
		};
	}

	public void start() {
		view.setEnabled(false);
		view.setTextColor(color);
		timer.start();
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public interface OnFinishListener {
		void finish();
	}
}
