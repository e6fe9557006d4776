// Stand-in for the native engine's navigation service (stations, route, guidance state) (see Engine).
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.NavigationServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@Implements(NavigationServiceJNI.class)
public class ShadowNavigationServiceJNI {
	// --- map screen ---
	// The target stations and the route (see Guidance): a route is straight lines from the start
	// (the start station, else the current position) along the remaining targets. A BCR tour file
	// in the SD card path lists its stations under [STATIONS], one a line: "name|lat|lon", or the
	// name of a town of the maps.
	public static final long NAVIGATION_SERVICE = 20;

	@Resetter
	public static void reset() {
		Guidance.reset();
	}

	@Implementation
	protected static void calculateRoute(long p) {
		Guidance.calculateRoute();
	}

	@Implementation
	protected static void addTargetStation(long p, long station) {
		Guidance.targets.add(ShadowStationJNI.copy(station));
	}

	@Implementation
	protected static boolean addBCRStations(long p, String fileName) {
		File file = new File(ShadowKernelJNI.sdcardPath, fileName);
		if (!file.isFile()) {
			return false;
		}
		List<Long> stations = new ArrayList<Long>();
		try {
			boolean inStations = false;
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.startsWith("[")) {
					inStations = line.equalsIgnoreCase("[STATIONS]");
				} else if (inStations && !line.isEmpty()) {
					String[] f = line.split("\\|");
					int[] pos = null;
					if (f.length >= 3) {
						pos = Places.position(f, 1);
					} else {
						for (String[] town : Engine.records("town")) {
							if (town[3].equalsIgnoreCase(f[0]) && pos == null) {
								pos = Places.position(town, 4);
							}
						}
					}
					if (pos != null) {
						stations.add(Engine.put(new Engine.Obj().with("name", f[0]).with("bcr", true)
								.with("position", ShadowPositionJNI.at(pos[0], pos[1]))));
					}
				}
			}
		} catch (IOException e) {
			return false;
		}
		Guidance.targets.addAll(stations);
		return !stations.isEmpty();
	}

	@Implementation
	protected static boolean removeAllBCRStations(long p) {
		boolean removed = false;
		for (int i = Guidance.targets.size() - 1; i >= 0; i--) {
			if (Engine.obj(Guidance.targets.get(i)).b("bcr")) {
				Guidance.targets.remove(i);
				if (i < Guidance.current) {
					Guidance.current--;
				}
				removed = true;
			}
		}
		return removed;
	}

	@Implementation
	protected static long getCurrentTargetStation(long p) {
		return getTargetStationAt(p, Guidance.current);
	}

	@Implementation
	protected static long getTargetStationAt(long p, int index) {
		return index < 0 || index >= Guidance.targets.size() ? 0 : ShadowStationJNI.copy(Guidance.targets.get(index));
	}

	/** The station is marked for the duration (ms); the map draws no stations. */
	@Implementation
	protected static long hilightTargetStationAt(long p, int index, int duration) {
		if (index >= 0 && index < Guidance.targets.size()) {
			Engine.obj(Guidance.targets.get(index)).put("highlightedUntil", System.currentTimeMillis() + duration);
		}
		return 0;
	}

	@Implementation
	protected static void setStartStation(long p, long station) {
		Guidance.start = station == 0 ? 0 : ShadowStationJNI.copy(station);
	}

	@Implementation
	protected static void clearTargetStations(long p) {
		Guidance.targets.clear();
		Guidance.current = 0;
	}

	@Implementation
	protected static boolean isTrackingMode(long p) {
		return Guidance.route.isEmpty();
	}

	@Implementation
	protected static void stopNavigation(long p) {
		Guidance.stopNavigation();
	}

	@Implementation
	protected static void registerProcessObserver(long p, long observer) {
		Guidance.processObservers.add(observer);
	}

	@Implementation
	protected static void unregisterProcessObserver(long p, long observer) {
		Guidance.processObservers.remove(observer);
	}

	@Implementation
	protected static void skipCurrentTargetStation(long p) {
		if (Guidance.current < Guidance.targets.size()) {
			Guidance.current++;
		}
	}

	@Implementation
	protected static boolean allDestinationsReached(long p) {
		return Guidance.current >= Guidance.targets.size();
	}

	/** Length (m) and driving time (s) of the current route. */
	@Implementation
	protected static long getRouteInformation(long p, int flags) {
		double length = RouteLine.length();
		return Engine.put(new Engine.Obj().with("length", (long) length).with("duration", (long) (length / Guidance.AVERAGE_SPEED)));
	}

	@Implementation
	protected static int getNumberOfTargetStations(long p) {
		return Guidance.targets.size();
	}

	@Implementation
	protected static int getNumberOfRemainingTargetStations(long p) {
		return Math.max(0, Guidance.targets.size() - Guidance.current);
	}

	/** The map draws no station images: nothing to remove. */
	@Implementation
	protected static void removeStationImages(long p) {
	}

	// --- destinations ---

	// --- settings ---

	// --- downloads ---

	// --- route and assistants ---

	// --- remote interface ---

	// --- speech ---
}
