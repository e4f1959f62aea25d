package com.obviria.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image cache on an LruCache whose size is counted in bytes.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public LruBitmapCache(int maxSizeInBytes) {
		super(maxSizeInBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Sizes are counted in bytes, so maxSizeInBytes bounds memory. For example, a 100x100
		// ARGB_8888 bitmap counts as 40,000.
		return value.getByteCount();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
