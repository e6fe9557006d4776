// Stand-in for the native engine's map service (see Engine).
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.MapServiceJNI;
import com.garteren.navigation.segin.exception.NoMapException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapServiceJNI.class)
public class ShadowMapServiceJNI {
	// --- map screen ---

	// --- destinations ---
	// The map in use is one of the maps added with Kernel.addMap (by folder); a map covers the
	// places of its data with a margin. Saved sessions keep the map in use under their id.

	@Implementation
	protected static void initialize(long service) throws NoMapException {
		if (Engine.maps.isEmpty()) {
			throw new NoMapException(ErrorCode.ERR_NO_MAP.getId(), "no map");
		}
		if (!Engine.maps.containsKey(currentMap())) {
			Engine.obj(service).put("current", Engine.maps.keySet().iterator().next());
		}
	}

	@Implementation
	protected static void saveMap(long service, int session) {
		Engine.obj(service).put("saved" + session, currentMap());
	}

	@Implementation
	protected static void restoreMap(long service, int session) {
		Engine.Obj s = Engine.obj(service);
		if (s.containsKey("saved" + session)) {
			s.put("current", s.get("saved" + session));
		}
	}

	@Implementation
	protected static void changeMapByPosition(long service, long position) throws NoMapException {
		for (Engine.MapData map : Engine.maps.values()) {
			if (covers(map, position)) {
				Engine.obj(service).put("current", map.folder);
				return;
			}
		}
		throw new NoMapException(ErrorCode.ERR_NO_MAP.getId(), "no map at this position");
	}

	@Implementation
	protected static boolean isPositionInCurrentMap(long service, long position) {
		Engine.MapData map = Engine.maps.get(currentMap());
		return map != null && covers(map, position);
	}

	@Implementation
	protected static long getGlobalMapInfo(long service) {
		return Engine.newObj();
	}

	/** The folder of the map in use: the one chosen last, else the first added. */
	private static String currentMap() {
		String current = Engine.obj(ShadowKernelJNI.MAP_SERVICE).s("current");
		if (!Engine.maps.containsKey(current) && !Engine.maps.isEmpty()) {
			current = Engine.maps.keySet().iterator().next();
		}
		return current;
	}

	private static boolean covers(Engine.MapData map, long position) {
		if (position == 0) {
			return false;
		}
		double lat = Engine.lat(Engine.obj(position).i("y")), lon = Engine.lon(Engine.obj(position).i("x"));
		double margin = 0.1;
		for (String[] r : map.records) {
			int latField = r[0].equals("hnr") ? 5 : r[0].equals("poi") ? 3 : r[0].equals("town") || r[0].equals("street") ? 4 : -1;
			if (latField > 0 && r.length > latField + 1 && Math.abs(Double.parseDouble(r[latField]) - lat) <= margin
					&& Math.abs(Double.parseDouble(r[latField + 1]) - lon) <= margin) {
				return true;
			}
		}
		return false;
	}

	// --- settings ---

	// --- downloads ---

	// --- route and assistants ---

	// --- remote interface ---

	// --- speech ---
}
