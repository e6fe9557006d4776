// Stand-in for Crashlytics crash reporting, which no registry serves: it keeps what the app
// reports in memory and sends nothing.
package com.crashlytics.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics {
	static final Map<String, String> values = new HashMap<String, String>();
	static final List<String> log = new ArrayList<String>();
	static String userIdentifier;

	/**
	 * Empty here; the Crashlytics SDK's start sets up crash capture and reporting.
	 */
	public static void start(Context context) {
	}

	public static void setUserIdentifier(String identifier) {
		userIdentifier = identifier;
	}

	public static void setString(String key, String value) {
		values.put(key, value);
	}

	public static void log(String message) {
		log.add(message);
	}
}
