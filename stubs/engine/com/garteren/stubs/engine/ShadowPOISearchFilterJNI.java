// Stand-in for the native POI search filter (see Engine): a value object with the layer ids.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.POISearchFilterJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(POISearchFilterJNI.class)
public class ShadowPOISearchFilterJNI {
	@Implementation protected static long newPOISearchFilter() { return Engine.newObj(); }

	@Implementation
	protected static int setLayerIDs(long p, int[] layerIDs) {
		Engine.obj(p).put("layerIDs", layerIDs.clone());
		return 0;
	}

	@Implementation
	protected static int[] getLayerIDs(long p) {
		int[] ids = (int[]) Engine.obj(p).get("layerIDs");
		return ids == null ? new int[0] : ids.clone();
	}
}
