// Stand-in for the native buddy alert state (see Engine, ShadowNavigationSDK.checkBuddyAlerts): the
// ids of the buddy alerts a position is in and of those it is out of.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.BuddyAlertStateJNI;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BuddyAlertStateJNI.class)
public class ShadowBuddyAlertStateJNI {
	@Implementation protected static int countInAlertIDs(long p) { return ids(p, "in").size(); }
	@Implementation protected static int countOutAlertIDs(long p) { return ids(p, "out").size(); }
	@Implementation protected static int getInAlertIDAt(long p, int pos) { return ids(p, "in").get(pos); }
	@Implementation protected static int getOutAlertIDAt(long p, int pos) { return ids(p, "out").get(pos); }

	@SuppressWarnings("unchecked")
	private static List<Integer> ids(long p, String which) {
		Object ids = Engine.obj(p).get(which);
		return ids == null ? new java.util.ArrayList<Integer>() : (List<Integer>) ids;
	}
}
