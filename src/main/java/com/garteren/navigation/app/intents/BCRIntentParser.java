/*
 * Checks an incoming intent's data URI for a tour file name and streams its content, through the
 * content resolver, into the external data folder under the same name. The outcome is recorded in
 * static fields. Each construction resets that state first, so the getters always describe the
 * most recent intent. A failed name check, a missing data folder or a read error leaves them at
 * false and null.
 */
package com.garteren.navigation.app.intents;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.segin.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Parses an intent that hands over a BCR tour file (a file or content URI whose name ends in
 * ".bcr"). The tour is copied into the app's data folder, the folder the kernel's SD card path
 * points at, where NavigationService.addBCRStations(fileName) loads it by its file name.
 *
 * The result of the last intent parsed is kept for the screen that starts the navigation.
 */
public class BCRIntentParser {
	private static final String BCR_EXTENSION = ".bcr";

	/**
	 * Shared across all instances and written only by the constructor.
	 */
	private static boolean containsBCR = false;
	private static String fileName = null;

	/**
	 * Copies the tour of the intent, if it has one, into the data folder.
	 *
	 * @param intent the intent handed to the app
	 * @param activity the activity that received it
	 */
	public BCRIntentParser(Intent intent, Activity activity) {
		containsBCR = false;
		fileName = null;

		// Only the last path segment is checked, and case is ignored, so "Tour.BCR" is accepted
		// too.
		Uri uri = (intent != null) ? intent.getData() : null;
		if (uri == null || uri.getLastPathSegment() == null
				|| !uri.getLastPathSegment().toLowerCase().endsWith(BCR_EXTENSION)) {
			return;
		}

		// Without a usable data folder there is nowhere to copy to, so the intent counts as
		// carrying no tour.
		String dataDir = Application.verifyAndGetExtDataDir(activity);
		if (dataDir == null) {
			return;
		}

		// getName keeps only the final name component, so the copy always lands directly in the
		// data folder.
		String name = new File(uri.getLastPathSegment()).getName();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(new File(dataDir, name));
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Both fields are set only after the whole stream has been copied, so an exception
			// mid-copy leaves containsBCR false.
			fileName = name;
			containsBCR = true;
		} catch (IOException e) {
			Log.e("BCRIntentParser", "Unable to read the BCR tour " + uri, e);
		} finally {
			// The streams are closed whether or not the copy succeeded; a close error is only
			// logged and does not change the recorded result.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.e("BCRIntentParser", "Unable to close the BCR tour " + uri, e);
			}
		}
	}

	/**
	 * @return whether the last intent parsed handed over a BCR tour
	 */
	public static boolean containtsBCR() {
		return containsBCR;
	}

	/**
	 * @return the file name of that tour in the data folder, for
	 *         NavigationService.addBCRStations; null if there is none
	 */
	public static String getFileName() {
		return fileName;
	}
}
