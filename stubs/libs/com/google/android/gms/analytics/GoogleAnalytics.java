// Stand-in for Google Analytics, which no registry serves: trackers keep their hits in memory
// and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Logger logger = new Logger();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * configResId is ignored; Google Analytics configures trackers from it.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
