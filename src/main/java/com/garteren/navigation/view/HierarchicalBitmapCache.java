/*
 * Two-level cache over a MemoryBitmapCache and a FileBitmapCache. get promotes a file hit into
 * memory so the next lookup skips decoding, and put writes both levels, memory first.
 */
package com.garteren.navigation.view;

import android.graphics.Bitmap;

/**
 * Looks a bitmap up in memory first, then on file; a bitmap found on file is kept in memory too.
 */
public class HierarchicalBitmapCache {

	private final MemoryBitmapCache memoryCache;
	private final FileBitmapCache fileCache;

	public HierarchicalBitmapCache(MemoryBitmapCache memoryCache, FileBitmapCache fileCache) {
		this.memoryCache = memoryCache;
		this.fileCache = fileCache;
	}

	public Bitmap get(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			bitmap = fileCache.get(url);
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	public void put(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
		fileCache.put(url, bitmap);
	}
}
