/*
 * download records which URL each view should show, answers from the cache or shows the fallback,
 * and starts at most one DownloadTask per URL. The task fetches over HTTP in the background and
 * caches the decoded bitmap. Back on the main thread, it sets the bitmap on every view still
 * mapped to that URL.
 */
package com.garteren.navigation.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows images from the web in image views: from the cache if there, else the fallback image
 * until the download is done. Views recycled for another URL in the meantime keep their new image.
 */
public class ImageDownloader {

	private static final Logger LOG = LoggerFactory.getLogger(ImageDownloader.class);

	private final HierarchicalBitmapCache cache;
	private final FallBackBitmap fallBack;
	/** The URL each view shows now. */
	private final Map<ImageView, String> views = new WeakHashMap<ImageView, String>();
	/**
	 * URLs with a task in flight. Added in download and removed in onPostExecute, so a URL never
	 * has two tasks at once.
	 */
	private final Set<String> pending = new HashSet<String>();

	public ImageDownloader(HierarchicalBitmapCache cache, FallBackBitmap fallBack) {
		this.cache = cache;
		this.fallBack = fallBack;
	}

	public void download(String url, ImageView imageView) {
		// Recorded before either return, so a view recycled to this URL is no longer updated by a
		// task for its old URL.
		views.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(fallBack.getBitmap());
		// No task for a URL that answered 404 before. Set.add returns false while a task for the
		// URL is still pending.
		if (!fallBack.isUsedFor(url) && pending.add(url)) {
			new DownloadTask(url).execute();
		}
	}

	private class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
		private final String url;

		DownloadTask(String url) {
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(new HttpGet(url));
				int status = response.getStatusLine().getStatusCode();
				if (status != HttpStatus.SC_OK) {
					// Only a 404 is remembered as permanent. Any other status, such as 500, leaves
					// no marker, so a later download call tries again.
					if (status == HttpStatus.SC_NOT_FOUND) {
						fallBack.useFor(url);
					}
					LOG.info("No image at " + url + ": " + status);
					return null;
				}
				InputStream input = response.getEntity().getContent();
				try {
					Bitmap bitmap = BitmapFactory.decodeStream(input);
					if (bitmap != null) {
						cache.put(url, bitmap);
					}
					return bitmap;
				} finally {
					input.close();
				}
			} catch (IOException e) {
				LOG.info("Image download failed: " + url, e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			pending.remove(url);
			if (bitmap == null) {
				return;
			}
			// Every view still mapped to the URL gets the bitmap, so one download serves several
			// views. The weak map has already dropped views that were collected.
			for (Map.Entry<ImageView, String> view : views.entrySet()) {
				if (url.equals(view.getValue())) {
					view.getKey().setImageBitmap(bitmap);
				}
			}
		}
	}
}
