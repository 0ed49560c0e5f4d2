/*
 * Wraps one Toast so the same instance can be given new text or a new duration and shown again.
 */
package com.torlanor.Utils.Toast;

import android.content.Context;
import android.widget.Toast;

/**
 * A Toast holder that can be shown again with new text, and placed by gravity.
 */
public class CustomToast {
	private Toast toast;

	/**
	 * Construction goes only through the factory methods; makeText with a resId resolves the
	 * string first.
	 */
	private CustomToast(Context context, String text, int duration) {
		toast = Toast.makeText(context, text, duration);
	}

	public static CustomToast makeText(Context context, String text, int duration) {
		return new CustomToast(context, text, duration);
	}

	public static CustomToast makeText(Context context, int resId, int duration) {
		return new CustomToast(context, context.getString(resId), duration);
	}

	/** location is a Gravity value. */
	public static CustomToast makeTextLocation(Context context, String text, int duration, int location) {
		CustomToast custom = new CustomToast(context, text, duration);
		// Zero x and y offsets place the toast exactly at the gravity position.
		custom.toast.setGravity(location, 0, 0);
		return custom;
	}

	public void setText(String text) {
		toast.setText(text);
	}

	public void setDuration(int duration) {
		toast.setDuration(duration);
	}

	public void show() {
		toast.show();
	}

	public void cancel() {
		toast.cancel();
	}
}
