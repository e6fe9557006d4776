// Stand-in for a Google Analytics tracker (see GoogleAnalytics): hits stay in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
	final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	boolean advertisingIdCollection;
	boolean autoActivityTracking;
	boolean anonymizeIp;

	public void enableAdvertisingIdCollection(boolean enable) {
		advertisingIdCollection = enable;
	}

	public void enableAutoActivityTracking(boolean enable) {
		autoActivityTracking = enable;
	}

	public void setAnonymizeIp(boolean anonymize) {
		anonymizeIp = anonymize;
	}

	public void send(Map<String, String> hit) {
		hits.add(hit);
	}
}
