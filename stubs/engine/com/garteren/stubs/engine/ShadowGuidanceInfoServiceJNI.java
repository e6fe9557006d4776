// Stand-in for the native engine's guidance info service (navigation listeners) (see Engine).
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.GuidanceInfoServiceJNI;
import com.garteren.navigation.segin.NavigationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GuidanceInfoServiceJNI.class)
public class ShadowGuidanceInfoServiceJNI {
	// --- map screen ---
	// The navigation listeners get the guidance on each Kernel.update() (see Guidance).
	public static final long GUIDANCE_INFO_SERVICE = 21;

	@Implementation
	protected static void addNavigationListener(long p, NavigationListener listener, long id) {
		Guidance.navigationListeners.put(id, listener);
	}

	@Implementation
	protected static void removeNavigationListener(long p, long id) {
		Guidance.navigationListeners.remove(id);
	}

	@Implementation
	protected static boolean hasNavigationListener(long p, long id) {
		return Guidance.navigationListeners.containsKey(id);
	}

	@Implementation
	protected static void registerProcessObserver(long p, long observer) {
		Guidance.processObservers.add(observer);
	}

	@Implementation
	protected static void unregisterProcessObserver(long p, long observer) {
		Guidance.processObservers.remove(observer);
	}

	/** The route is calculated anew from the current position. */
	@Implementation
	protected static void forceRerouting(long p) {
		if (!Guidance.route.isEmpty()) {
			Guidance.start = 0;
			Guidance.calculateRoute();
		}
	}

	// --- destinations ---

	// --- settings ---

	// --- downloads ---

	// --- route and assistants ---

	// --- remote interface ---

	// --- speech ---
}
