/*
 * Shows short messages. The two showToast overloads take text or a string resource id, show a
 * short Toast and cancel it after one second, while showToastLocation reuses one shared
 * CustomToast across calls.
 */
package com.torlanor.Utils.Toast;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {
	private static CustomToast custom;
	public static void showToast(Context context, String text, int duration) {
		final Toast toast = Toast.makeText(context, text,Toast.LENGTH_SHORT);
		toast.show();
		// new Handler() binds to the calling thread's Looper, so these methods need a thread that
		// has one, normally the main thread.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, 1000); // 1秒后取消显示
	}
	//传入的是id 
	public static void showToast(Context context, int text, int duration) {
		final Toast toast = Toast.makeText(context, text,Toast.LENGTH_SHORT);
		toast.show();
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, 1000); // 1秒后取消显示
	}

	public static void showToastLocation(Context context, String text,
			int duration, int location) {
		// The location is applied only when the shared toast is first made; later calls change
		// just the text and the duration.
		if (custom == null) {
			custom = CustomToast.makeTextLocation(context, text, duration,
					location);
		} else {
			custom.setText(text);
			custom.setDuration(duration);
		}
		custom.show();
	}

	public static void cancelToast() {
		if (custom != null)
			custom.cancel();
	}

}
