/*
 * Loads a network image through the shared Volley queue of GlobalApplication and shows it cropped
 * to a circle in an ImageView. The single instance is created on the first getInstance call and
 * has no instance fields. Each call therefore just queues an independent request and then returns.
 */
package com.torlanor.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.torlanor.android.GlobalApplication;

/**
 * 网络图片加载
 */
public class imageloadUtils {
	private static imageloadUtils instance;

	public static imageloadUtils getInstance() {
		if (instance == null) {
			instance = new imageloadUtils();
		}
		return instance;
	}

	/** 加载url的图片, 以圆形显示在imageView上; 失败时保持原图 */
	public void loadImageCircle(final Context context, final ImageView imageView, String url) {
		// Passing 0 for both width and height asks Volley to decode the bitmap at full size, and
		// ARGB_8888 keeps four bytes per pixel.
		GlobalApplication.getHttpQueue().add(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
				// setCircular crops the drawable to a circle whose diameter is the shorter side,
				// so a 200x100 bitmap shows as a 100 pixel circle.
				drawable.setCircular(true);
				imageView.setImageDrawable(drawable);
			}
		}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			// Errors are ignored, so the view keeps whatever it showed before the request.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}
}
