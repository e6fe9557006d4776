// Stand-in for the native model of a POI line search (see Engine, ShadowPOILineSearchServiceJNI):
// the POIs of the filter's active layers whose foot point on the current route lies within the
// layer's corridor length ahead of the vehicle and which are within the corridor width of the
// route, by their distance along the route. Those not yet passed are "ahead".
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.models.POILineSearchModelJNI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(POILineSearchModelJNI.class)
public class ShadowPOILineSearchModelJNI {
	private static int nextFilterId = 1;

	@Resetter
	public static void reset() {
		nextFilterId = 1;
	}

	@Implementation
	protected static long newPOILineSearchModel(long filter) {
		int[] layerIDs = ShadowPOISearchFilterJNI.getLayerIDs(filter);
		return Engine.put(new Engine.Obj().with("filterId", nextFilterId++).with("layerIDs", layerIDs));
	}

	@Implementation
	protected static int getFilterId(long p) {
		return Engine.obj(p).i("filterId");
	}

	@Implementation
	protected static int countAhead(long p) {
		return found(p, true).size();
	}

	@Implementation
	protected static long getResult(long p, int position) {
		return result(found(p, false), position);
	}

	@Implementation
	protected static long getResultAhead(long p, int position) {
		return result(found(p, true), position);
	}

	private static long result(List<Engine.Obj> found, int position) {
		if (position < 0 || position >= found.size()) {
			return 0;
		}
		Engine.Obj copy = new Engine.Obj();
		copy.putAll(found.get(position));
		copy.put("pos", ShadowPositionJNI.at(found.get(position).i("x"), found.get(position).i("y")));
		copy.put("lot", ShadowPositionJNI.at(found.get(position).i("lotX"), found.get(position).i("lotY")));
		return Engine.put(copy);
	}

	/** The POIs found, as POI search results (without their positions' handles). */
	private static List<Engine.Obj> found(long model, boolean onlyAhead) {
		List<Engine.Obj> found = new ArrayList<Engine.Obj>();
		double driven = RouteLine.driven();
		List<String> layers = Places.layers();
		for (int layerId : (int[]) Engine.obj(model).get("layerIDs")) {
			int[] corridor = ShadowPOILineSearchServiceJNI.corridors.get(layerId);
			if (corridor == null || layerId >= layers.size()) {
				continue;
			}
			for (String[] poi : Places.pois(layers.get(layerId))) {
				int x = Places.x(poi, 3), y = Places.y(poi, 3);
				double[] p = RouteLine.project(x, y);
				if (p == null || p[1] > corridor[0] || p[0] - driven > corridor[1] || (onlyAhead && p[0] < driven)) {
					continue;
				}
				found.add(new Engine.Obj().with("name", poi[2]).with("description", poi.length > 5 ? poi[5] : "")
						.with("x", x).with("y", y).with("lotX", (int) p[2]).with("lotY", (int) p[3])
						.with("distance", (int) p[0]).with("startToLot", (int) (p[0] - driven)).with("lotToPoi", (int) p[1])
						.with("icon", layers.get(layerId)));
			}
		}
		Collections.sort(found, new Comparator<Engine.Obj>() {
			@Override
			public int compare(Engine.Obj a, Engine.Obj b) {
				return a.i("distance") - b.i("distance");
			}
		});
		return found;
	}
}
