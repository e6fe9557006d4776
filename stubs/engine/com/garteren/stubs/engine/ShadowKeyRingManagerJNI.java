// Stand-in for the native key ring (see Engine): it keeps the items added for the run and grants
// nothing of its own. An item is valid for a device and a date when it was issued for that
// device and does not expire before that date (-1: never; date 0 asks for any item).
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.KeyRingItemJNI;
import com.garteren.navigation.segin.KeyRingManagerJNI;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(KeyRingManagerJNI.class)
public class ShadowKeyRingManagerJNI {
	static final List<Engine.Obj> items = new ArrayList<Engine.Obj>();

	@Resetter
	public static void reset() {
		items.clear();
	}

	static boolean isValid(Engine.Obj item, String deviceId, int date) {
		int expires = item.i("expireDate");
		return (deviceId == null || deviceId.equals(item.s("deviceID"))) && (date == 0 || expires == -1 || expires >= date);
	}

	static boolean hasValidItem(int date) {
		for (Engine.Obj item : items) {
			if (isValid(item, null, date)) {
				return true;
			}
		}
		return false;
	}

	private static long[] handles(List<Engine.Obj> found) {
		long[] result = new long[found.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = Engine.put(found.get(i));
		}
		return result;
	}

	@Implementation
	protected static void addKeyRingItem(long manager, long item) {
		Engine.Obj copy = new Engine.Obj();
		copy.putAll(Engine.obj(item));
		items.add(copy);
	}

	@Implementation
	protected static long[] getAllValidKeyRingItems(long manager, String deviceId, int date) {
		List<Engine.Obj> found = new ArrayList<Engine.Obj>();
		for (Engine.Obj item : items) {
			if (isValid(item, deviceId, date)) {
				found.add(item);
			}
		}
		return handles(found);
	}

	@Implementation
	protected static long[] getAllValidKeyRingItemsForFeatureVersionId(long manager, int featureVersionId, String deviceId, int date) {
		List<Engine.Obj> found = new ArrayList<Engine.Obj>();
		for (Engine.Obj item : items) {
			if (item.i("featureVersionID") == featureVersionId && isValid(item, deviceId, date)) {
				found.add(item);
			}
		}
		return handles(found);
	}

	@Implementation
	protected static int getExpirationDate(long manager, int featureVersionId) {
		int date = 0;
		for (Engine.Obj item : items) {
			if (item.i("featureVersionID") == featureVersionId) {
				date = item.i("expireDate");
			}
		}
		return date;
	}
}
