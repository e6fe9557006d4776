/*
 * Supplies the public-transport server address, preferring the user's setting over the built-in
 * default.
 */
package com.garteren.navigation.research.iemm;

import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;

/**
 * Settings of the public-transport assistant.
 */
public class PTASettings {
	/** The public-transport server's base URL (ending in "/"), when the preference is not set. */
	public static final String PTA_SERVER_URL = "https://pta.example/rest/";

	/** Key of the preference with the public-transport server's base URL. */
	public static final String PTA_SERVER_URL_KEY = "pta_server_url";

	/**
	 * The public-transport server's base URL: the pta_server_url preference, by default
	 * {@link #PTA_SERVER_URL}.
	 */
	public static String getServerURL() {
		// The preference is read on every call through the application context, so a changed value
		// counts from the next request on and no Activity is needed.
		return PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getString(PTA_SERVER_URL_KEY,
				PTA_SERVER_URL);
	}
}
