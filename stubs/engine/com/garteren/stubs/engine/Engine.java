// Stand-in for the native navigation engine (the kernel's C++ side), which can't be had. This
// class holds its memory: native objects by handle, the fixed handles of the services, and the
// data of the maps added with Kernel.addMap. The Shadow*JNI classes beside it answer the JNI
// calls from it. Plain, not rebuilt: value objects keep what is set and give it back.
package com.garteren.stubs.engine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Engine {

	/** Fixed handles of the kernel and its services: wrappers the app caches stay valid. */
	public static final long KERNEL = 1;
	public static final long STATE_CONTROLLER = 2;
	public static final long KEY_RING_MANAGER = 3;

	private static final Map<Long, Object> objects = new HashMap<Long, Object>();
	private static long nextHandle = 1000;

	/** The maps added with Kernel.addMap, by folder. */
	public static final Map<String, MapData> maps = new LinkedHashMap<String, MapData>();

	private Engine() {
	}

	/** Forgets everything kept for a run; Robolectric calls it between tests. */
	public static synchronized void reset() {
		objects.clear();
		maps.clear();
	}

	public static synchronized long put(Object object) {
		long handle = nextHandle++;
		objects.put(handle, object);
		return handle;
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T> T get(long handle) {
		return (T) objects.get(handle);
	}

	/** A native value object: its fields by name. */
	public static final class Obj extends HashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		public int i(String key) {
			Object v = get(key);
			return v == null ? 0 : ((Number) v).intValue();
		}

		public long l(String key) {
			Object v = get(key);
			return v == null ? 0 : ((Number) v).longValue();
		}

		public double d(String key) {
			Object v = get(key);
			return v == null ? 0 : ((Number) v).doubleValue();
		}

		public boolean b(String key) {
			return Boolean.TRUE.equals(get(key));
		}

		public String s(String key) {
			Object v = get(key);
			return v == null ? "" : v.toString();
		}

		public Obj with(String key, Object value) {
			put(key, value);
			return this;
		}

		/** The list kept under the key; an empty one is kept there when first asked for. */
		@SuppressWarnings("unchecked")
		public <T> List<T> list(String key) {
			if (!containsKey(key)) {
				put(key, new ArrayList<T>());
			}
			return (List<T>) get(key);
		}
	}

	public static long newObj() {
		return put(new Obj());
	}

	/** The value object of a handle; a handle that isn't known gets a new empty one. */
	public static synchronized Obj obj(long handle) {
		Object o = objects.get(handle);
		if (!(o instanceof Obj)) {
			o = new Obj();
			objects.put(handle, o);
		}
		return (Obj) o;
	}

	// Mercator as the app's sdk.Position converts (sdk/Position.toGeoPosition).
	private static final double LON_FACTOR = 8.993216059187306e-06;
	private static final double RADIUS = 6.371E06;
	/** NavigationSDK.SDK_GEOCONVERSION_FACTOR: geo positions are degrees times this. */
	public static final double GEO_FACTOR = 1000000.0;

	public static int mercX(double lon) {
		return (int) Math.round(lon / LON_FACTOR);
	}

	public static int mercY(double lat) {
		return (int) Math.round(RADIUS * Math.log(Math.tan((lat / 360.0 + 0.25) * Math.PI)));
	}

	public static double lon(int x) {
		return LON_FACTOR * x;
	}

	public static double lat(int y) {
		return 360.0 * (Math.atan(Math.exp(y / RADIUS)) / Math.PI - 0.25);
	}

	/** Mercator units per metre at a mercator y: the projection stretches by 1 / cos(latitude). */
	public static double unitsPerMetre(int y) {
		return 1.0 / Math.cos(Math.toRadians(lat(y)));
	}

	/** Distance in metres between two mercator positions. */
	public static double distance(int x1, int y1, int x2, int y2) {
		double lat1 = Math.toRadians(lat(y1)), lat2 = Math.toRadians(lat(y2));
		double dLat = lat2 - lat1, dLon = Math.toRadians(lon(x2) - lon(x1));
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * RADIUS * Math.asin(Math.sqrt(a));
	}

	/**
	 * A map's data: a plain text file "*.map" in the map's folder, one record a line, fields
	 * split by '|', positions as decimal degrees:
	 * <pre>
	 * country|DE|D|Germany                       iso3166 alpha-2, PTV code, name
	 * town|DE|76131|Karlsruhe|49.0069|8.4037     country, postcode, name, lat, lon
	 * street|DE|Karlsruhe|Kaiserstrasse|49.0094|8.4044
	 * hnr|DE|Karlsruhe|Kaiserstrasse|12|49.0093|8.4012
	 * poi|Tankstellen|Aral Karlsruhe|49.0101|8.4120|station-17
	 * </pre>
	 */
	public static final class MapData {
		public final String folder;
		public final List<String[]> records = new ArrayList<String[]>();

		MapData(String folder) {
			this.folder = folder;
		}

		public List<String[]> records(String kind) {
			List<String[]> result = new ArrayList<String[]>();
			for (String[] r : records) {
				if (r[0].equals(kind)) {
					result.add(r);
				}
			}
			return result;
		}
	}

	/** Reads the map files of a folder (or the one file named) and keeps them under the folder. */
	public static synchronized MapData addMap(String folder) {
		MapData data = read(folder);
		maps.put(folder, data);
		return data;
	}

	/** Reads the map files of a folder (or the one file named). */
	public static MapData read(String folder) {
		MapData data = new MapData(folder);
		File f = new File(folder);
		File[] files = f.isDirectory() ? f.listFiles() : new File[] { f };
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().endsWith(".map")) {
					try {
						for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
							if (!line.trim().isEmpty() && !line.startsWith("#")) {
								data.records.add(line.trim().split("\\|"));
							}
						}
					} catch (IOException e) {
						throw new IllegalStateException("map file not readable: " + file, e);
					}
				}
			}
		}
		return data;
	}

	/** All records of one kind over all added maps. */
	public static synchronized List<String[]> records(String kind) {
		List<String[]> result = new ArrayList<String[]>();
		for (MapData m : maps.values()) {
			result.addAll(m.records(kind));
		}
		return result;
	}
}
