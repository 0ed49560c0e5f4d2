/*
 * In-memory image cache for Volley's ImageLoader, keyed by URL, that evicts the least recently
 * used bitmaps first.
 */
package com.torlanor.Interaction;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片内存缓存, 最多10M
 */
public class tianxia_cg_BitmapCache implements ImageLoader.ImageCache {
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Measuring in bytes makes the limit 10 MiB of pixels: one 1000×1000 ARGB_8888 bitmap
			// is 4,000,000 bytes, so two fit.
			return bitmap.getByteCount();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
