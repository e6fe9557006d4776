// Stand-in for the native POI line search service (see Engine): the POI layers of the maps added
// (layer id: the layer's place in Places.layers()), activated with a corridor (metres beside the
// route and ahead of the vehicle) for the models of ShadowPOILineSearchModelJNI.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.POILineSearchServiceJNI;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(POILineSearchServiceJNI.class)
public class ShadowPOILineSearchServiceJNI {
	public static final long POI_LINE_SEARCH_SERVICE = 71;

	/** The id of an unknown layer. */
	static final int NO_LAYER = 65535;

	/** Width and length of the corridor of each active layer. */
	static final Map<Integer, int[]> corridors = new HashMap<Integer, int[]>();
	static int activeFilterId = -1;

	@Resetter
	public static void reset() {
		corridors.clear();
		activeFilterId = -1;
	}

	@Implementation
	protected static void activate(long p, int layerId, int width, int length) {
		corridors.put(layerId, new int[] { width, length });
	}

	@Implementation
	protected static void deactivate(long p, int layerId) {
		corridors.remove(layerId);
	}

	@Implementation
	protected static void setActiveFilterId(long p, int filterId) {
		activeFilterId = filterId;
	}

	@Implementation
	protected static int getLayerID(long p, String layerName) {
		int id = Places.layers().indexOf(layerName);
		return id < 0 ? NO_LAYER : id;
	}
}
