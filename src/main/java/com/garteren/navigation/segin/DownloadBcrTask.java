/*
 * Fetches a URL with an HTTP GET on the background thread and writes the response body to a file
 * under the kernel's SD card path. It reports true or false to the listener on the UI thread. A
 * non-200 status or an I/O failure is logged and gives false, and after an I/O failure the partly
 * written file is deleted.
 */
package com.garteren.navigation.segin;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads a BCR tour from a URL and stores it under the given file name in the SD card data
 * folder, where NavigationService.addBCRStations(fileName) loads it. Parameters of execute: the
 * URL and the file name.
 */
public class DownloadBcrTask extends AsyncTask<String, Void, Boolean> {
	private static final Logger LOG = LoggerFactory.getLogger(DownloadBcrTask.class);

	public interface OnFinished {
		void onFinished(Boolean success);
	}

	private final OnFinished listener;

	public DownloadBcrTask(OnFinished listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String url = params[0];
		String fileName = params[1];
		// A null URL or file name returns false before any file or connection is made.
		if (url == null || fileName == null) {
			return false;
		}
		File file = new File(Kernel.getInstance().getSdCardPath(), fileName);
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				LOG.error("BCR download from " + url + " failed: " + response.getStatusLine());
				return false;
			}
			// The result of mkdirs is ignored. If the folder still cannot be made,
			// FileOutputStream throws, and the catch below returns false.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				response.getEntity().writeTo(out);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			LOG.error("BCR download from " + url + " failed", e);
			file.delete();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		listener.onFinished(success);
	}
}
