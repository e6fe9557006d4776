// Stand-in for the native POI search model (see Engine): the POIs of one layer of the maps added
// with Kernel.addMap, nearest to the position first; the search ends on the main thread through the
// ProcessObserver. Selecting a result keeps it as the only, and so the last, result.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.models.POISearchModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Implements(POISearchModelJNI.class)
public class ShadowPOISearchModelJNI {

	@Implementation
	protected static void search(long model, int layerId, long position, long observer) {
		List<Long> results = find(layerId, position, 0, "", Integer.MAX_VALUE);
		Engine.obj(model).put("results", results);
		ShadowProcessObserverJNI.finished(observer, results.isEmpty() ? ErrorCode.ERR_NO_RESULT_FOUND : ErrorCode.ERR_NONE);
	}

	@Implementation
	protected static int count(long model) {
		return results(model).size();
	}

	@Implementation
	protected static long getResult(long model, int position) {
		List<Long> results = results(model);
		return position >= 0 && position < results.size() ? results.get(position) : 0;
	}

	@Implementation
	protected static void select(long model, int position) {
		long chosen = getResult(model, position);
		List<Long> results = new ArrayList<Long>();
		if (chosen != 0) {
			results.add(chosen);
		}
		Engine.obj(model).put("results", results);
	}

	@Implementation
	protected static void deleteSearchResult(long model) {
		Engine.obj(model).put("results", new ArrayList<Long>());
	}

	@SuppressWarnings("unchecked")
	private static List<Long> results(long model) {
		Object results = Engine.obj(model).get("results");
		return results == null ? new ArrayList<Long>() : (List<Long>) results;
	}

	/**
	 * The POIs of the layer (an index of Places.layers()) whose name contains the request, within
	 * the radius in metres of the position (0: any distance), nearest first, at most max. Without a
	 * position they come by name, at distance 0.
	 */
	static List<Long> find(int layerId, long position, int radius, String request, int max) {
		List<String> layers = Places.layers();
		List<Long> results = new ArrayList<Long>();
		if (layerId < 0 || layerId >= layers.size()) {
			return results;
		}
		final boolean hasPosition = position != 0;
		final int x = hasPosition ? Engine.obj(position).i("x") : 0;
		final int y = hasPosition ? Engine.obj(position).i("y") : 0;
		List<String[]> pois = Places.pois(layers.get(layerId));
		Collections.sort(pois, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return hasPosition ? Double.compare(Places.distance(x, y, a, 3), Places.distance(x, y, b, 3)) : a[2].compareToIgnoreCase(b[2]);
			}
		});
		String q = Places.fold(request == null ? "" : request);
		for (String[] r : pois) {
			int distance = hasPosition ? (int) Math.round(Places.distance(x, y, r, 3)) : 0;
			if (results.size() < max && (radius <= 0 || distance <= radius) && Places.fold(r[2]).contains(q)) {
				results.add(Engine.put(new Engine.Obj().with("name", r[2])
						.with("description", r.length > 5 ? r[5] : "").with("pos", ShadowPositionJNI.at(Places.x(r, 3), Places.y(r, 3)))
						.with("distance", distance).with("icon", r[1])));
			}
		}
		return results;
	}
}
