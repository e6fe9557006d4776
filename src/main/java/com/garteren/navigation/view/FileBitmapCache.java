/*
 * Maps each URL to a file name from its MD5 digest plus a suffix, reads PNGs back with
 * BitmapFactory and writes them with Bitmap.compress. FallBackBitmap reuses the same naming for
 * its .none markers.
 */
package com.garteren.navigation.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garteren.navigation.app.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps bitmaps as PNG files in a folder, one file per URL (named by the MD5 of the URL), so they
 * survive the process.
 */
public class FileBitmapCache {

	private static final Logger LOG = LoggerFactory.getLogger(FileBitmapCache.class);

	private final File folder;

	public FileBitmapCache(String folder) {
		this.folder = new File(folder);
	}

	public Bitmap get(String url) {
		File file = fileOf(url, ".png");
		// isFile is false both for a missing file and for a directory of that name; either case is
		// a cache miss without an exception.
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public void put(String url, Bitmap bitmap) {
		// The folder is created on the first write. If it neither exists nor can be made, the
		// bitmap is dropped with a warning.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			LOG.warn("Cannot create image cache folder " + folder);
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(fileOf(url, ".png"));
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			LOG.warn("Cannot cache image of " + url, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LOG.warn("Cannot close cached image of " + url, e);
				}
			}
		}
	}

	/**
	 * The file in the cache folder that stands for the given URL.
	 */
	File fileOf(String url, String suffix) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Whatever the URL's length or characters, the name comes only from its 16-byte
			// digest, and equal URLs always give the same file.
			return new File(folder, Utils.toHexString(md5.digest(url.getBytes("UTF-8"))) + suffix);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5 and UTF-8, so these branches only rethrow
			// unchecked.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
