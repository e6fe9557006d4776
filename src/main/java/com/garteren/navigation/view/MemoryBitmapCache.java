/*
 * LruCache sized in KiB. With a maxMemory of 64 MiB the limit is 65536 / 8 = 8192 KiB, and a 100 x
 * 100 ARGB_8888 bitmap of 40000 bytes counts as 39 KiB.
 */
package com.garteren.navigation.view;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the most recently used bitmaps in memory, up to an eighth of the memory the VM may use.
 */
public class MemoryBitmapCache {

	private final LruCache<String, Bitmap> cache;

	public MemoryBitmapCache() {
		int maxKiloBytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKiloBytes) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// At least 1, so bitmaps under 1 KiB still count against the limit.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public Bitmap get(String url) {
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
