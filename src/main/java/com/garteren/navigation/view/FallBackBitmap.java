/*
 * Decodes one resource bitmap lazily and shares it. A missing image is remembered as an empty file
 * named by FileBitmapCache.fileOf for the URL, with the suffix .none, in the given folder.
 */
package com.garteren.navigation.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The image shown while a downloaded image is not there, and for good where the server has none.
 * URLs the server had no image for are remembered in the cache folder, so they are not asked
 * again.
 */
public class FallBackBitmap {

	private static final Logger LOG = LoggerFactory.getLogger(FallBackBitmap.class);

	private final Resources resources;
	private final int resId;
	private final FileBitmapCache markers;
	private Bitmap bitmap;

	public FallBackBitmap(Resources resources, int resId, String folder) {
		this.resources = resources;
		this.resId = resId;
		this.markers = new FileBitmapCache(folder);
	}

	/**
	 * Synchronized, so concurrent first calls decode the resource once; later calls return the
	 * same bitmap.
	 */
	public synchronized Bitmap getBitmap() {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(resources, resId);
		}
		return bitmap;
	}

	/**
	 * @return true if the server had no image for the URL
	 */
	public boolean isUsedFor(String url) {
		return markers.fileOf(url, ".none").exists();
	}

	public void useFor(String url) {
		File marker = markers.fileOf(url, ".none");
		try {
			// The folder may not exist on first use, hence mkdirs. createNewFile leaves an
			// existing marker as it is, so repeated calls change nothing.
			marker.getParentFile().mkdirs();
			marker.createNewFile();
		} catch (IOException e) {
			LOG.warn("Cannot remember missing image of " + url, e);
		}
	}
}
