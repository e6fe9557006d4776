// Part of the engine stand-in (see Engine): the GPS positions the app pushed, the navigation
// (target stations, the route as straight lines between them) and the guidance the engine gives
// on each Kernel.update() from the last position pushed: onGPS to the GPS listeners, then to the
// navigation listeners the next manoeuvre and its distance, the sign post (to the target's town,
// on a leg into another town), street names, the
// navigation information (distances, times), speed limit, POI (speed camera) warner, tunnels,
// junction views, truck warnings, voice hints, destination reached and navigation stopped.
//
// Besides the records of Engine.MapData it reads these kinds from the map files, each covering a
// circle of the radius given (metres) around its point:
//   speedlimit|<km/h>|lat|lon|radius
//   tunnel|<name>|lat|lon|radius
//   junction|<JunctionType value>|lat|lon|radius       (shown while navigating)
//   truckwarning|<lateralWind|riskOfGrounding|sharpCurves|steepHillDownwards|steepHillUpwards|treeOverhang>|lat|lon|radius
// The POIs of the layer SafetyLayer are speed cameras for the POI warner (while it is active).
package com.garteren.stubs.engine;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.sdk.TruckWarnings;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.NavigationListener;
import com.garteren.navigation.segin.SignPostArrow;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Guidance {

	/** Speed the times on the route are computed with: 60 km/h in m/s. */
	static final double AVERAGE_SPEED = 60 / 3.6;
	/** A target counts as reached within this many metres. */
	static final double REACHED_RADIUS = 30;
	/** Sign posts are given within this many metres of the manoeuvre. */
	static final int SIGN_POST_DISTANCE = 3000;
	/** The POI warner warns of speed cameras within this many metres. */
	static final int POI_WARNER_DIST_FAR = 1000;
	static final int POI_WARNER_DIST_NEAR = 300;
	/** Voice hints are given when the distance to the manoeuvre falls below these. */
	static final int[] VOICE_HINT_DISTANCES = { 2000, 1000, 500, 200 };

	private Guidance() {
	}

	// --- GPS ---

	/** The GPS listeners, each with the id it was added under. */
	static final List<Object[]> gpsListeners = new ArrayList<Object[]>();
	/** The engine's copy of the last GPS data pushed (0 before the first). */
	static long currentGps;
	/** The last GPS data pushed that had a fix. */
	static long lastValidGps;
	/** The record the service holds before the first push. */
	static long emptyGps;
	/** A position was pushed since the last update. */
	static boolean pushed;
	static String gpsMode = "";

	// --- navigation ---

	static final Map<Long, NavigationListener> navigationListeners = new LinkedHashMap<Long, NavigationListener>();
	/** The start station (a copy), 0 for the current position. */
	static long start;
	/** The target stations (copies), in order; those before current are visited. */
	static final List<Long> targets = new ArrayList<Long>();
	static int current;
	/** The route's corner points (mercator), from the start to the last target; empty while tracking. */
	static final List<int[]> route = new ArrayList<int[]>();
	/** A route was asked for while there was no position to start from. */
	static boolean routePending;
	static final Set<Long> processObservers = new LinkedHashSet<Long>();
	/** Events waiting for the next update. */
	static final List<String> events = new ArrayList<String>();

	// --- warnings given, so that only changes are told ---
	static boolean inTunnel;
	static int junction;
	static String lastPoi;
	static int voiceHintsGiven;

	static void reset() {
		gpsListeners.clear();
		currentGps = 0;
		lastValidGps = 0;
		emptyGps = 0;
		pushed = false;
		gpsMode = "";
		navigationListeners.clear();
		start = 0;
		targets.clear();
		current = 0;
		route.clear();
		routePending = false;
		processObservers.clear();
		events.clear();
		inTunnel = false;
		junction = 0;
		lastPoi = null;
		voiceHintsGiven = 0;
	}

	// --- positions ---

	/** The mercator position of the last GPS data, or null. */
	static int[] position() {
		if (currentGps == 0) {
			return null;
		}
		Engine.Obj merc = Engine.obj(Engine.obj(currentGps).l("merc"));
		return new int[] { merc.i("x"), merc.i("y") };
	}

	static int[] stationPosition(long station) {
		long pos = Engine.obj(station).l("position");
		return pos == 0 ? null : new int[] { Engine.obj(pos).i("x"), Engine.obj(pos).i("y") };
	}

	/** The record of a kind whose circle holds the position and is the smallest, or null. */
	static String[] covering(String kind, int[] p) {
		String[] best = null;
		double bestRadius = 0;
		for (String[] r : Engine.records(kind)) {
			double radius = Double.parseDouble(r[4]);
			if (Places.distance(p[0], p[1], r, 2) <= radius && (best == null || radius < bestRadius)) {
				best = r;
				bestRadius = radius;
			}
		}
		return best;
	}

	/** The name of the street record nearest to the position within the distance, or "". */
	static String streetNear(int[] p, double within) {
		String[] street = Places.nearest(Engine.records("street"), 4, p[0], p[1], within);
		return street == null ? "" : street[3];
	}

	/** The town record nearest to the position, or null. */
	static String[] townNear(int[] p) {
		return Places.nearest(Engine.records("town"), 4, p[0], p[1], Double.MAX_VALUE);
	}

	/**
	 * Direction from a to b in degrees counter-clockwise from east, as the GPS course counts
	 * (mercator keeps angles).
	 */
	static int course(int[] a, int[] b) {
		int c = (int) Math.round(Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0])));
		return (c + 360) % 360;
	}

	// --- the route ---

	/** Puts an event for the navigation listeners on the next update. */
	static void event(String name) {
		events.add(name);
	}

	/**
	 * Computes the route from the start (the start station, else the current position) along the
	 * remaining targets; without a position it waits for the first one. Tells the process
	 * observers how it ended.
	 */
	static void calculateRoute() {
		route.clear();
		routePending = false;
		if (current >= targets.size()) {
			finishCalculation(ErrorCode.ERR_CALC_ROUTE_TARGET_LIST_TO_SMALL);
			return;
		}
		int[] from = start == 0 ? null : stationPosition(start);
		if (from == null) {
			from = position();
		}
		if (from == null) {
			routePending = true;
			return;
		}
		List<int[]> points = new ArrayList<int[]>();
		points.add(from);
		for (int i = current; i < targets.size(); i++) {
			int[] p = stationPosition(targets.get(i));
			if (p == null) {
				finishCalculation(ErrorCode.ERR_STATION_INVALID);
				return;
			}
			points.add(p);
		}
		if (Engine.distance(from[0], from[1], points.get(1)[0], points.get(1)[1]) < 1) {
			finishCalculation(ErrorCode.ERR_CALC_ROUTE_IDENTICAL_START_AND_END);
			return;
		}
		route.addAll(points);
		for (int i = current; i < targets.size(); i++) {
			ShadowUserDataAccessJNI.rememberDestination(targets.get(i));
		}
		voiceHintsGiven = 0;
		event("started");
		finishCalculation(ErrorCode.ERR_NONE);
	}

	private static void finishCalculation(ErrorCode code) {
		for (long observer : new ArrayList<Long>(processObservers)) {
			ShadowProcessObserverJNI.finished(observer, code);
		}
	}

	static void stopNavigation() {
		boolean navigating = !route.isEmpty() || routePending;
		route.clear();
		routePending = false;
		if (navigating) {
			event("stopped");
		}
	}

	// --- the tick ---

	/** Kernel.update(): delivers what happened since the last update. */
	static void update() {
		boolean newPosition = pushed;
		pushed = false;
		if (newPosition && routePending) {
			calculateRoute();
		}
		if (newPosition) {
			GPSData gps = new GPSData(currentGps, false);
			for (Object[] l : new ArrayList<Object[]>(gpsListeners)) {
				((GPSListener) l[0]).onGPS(gps);
			}
		}
		List<String> happened = new ArrayList<String>(events);
		events.clear();
		for (String e : happened) {
			for (NavigationListener l : listeners()) {
				if (e.equals("started")) {
					l.onNavigationStarted();
				} else {
					l.onNavigationStopped();
				}
			}
		}
		if (newPosition) {
			guide();
		}
	}

	static List<NavigationListener> listeners() {
		return new ArrayList<NavigationListener>(navigationListeners.values());
	}

	/** The guidance for the current position. */
	private static void guide() {
		int[] p = position();
		Engine.Obj gps = Engine.obj(currentGps);
		int velocity = gps.i("velocity");
		long info = Engine.newObj();
		Engine.Obj navInfo = Engine.obj(info);
		navInfo.put("currentStreetName", streetNear(p, 300));
		String[] limit = covering("speedlimit", p);
		navInfo.put("speedLimit", limit == null ? 0 : Integer.parseInt(limit[1]));
		long manover = Engine.newObj();
		navInfo.put("nextManover", manover);
		navInfo.put("trafficDelay", 0);

		boolean reached = false;
		if (!route.isEmpty()) {
			double[] cum = RouteLine.cornerDistances();
			double[] along = RouteLine.project(p[0], p[1]);
			int next = 1;
			while (next < cum.length - 1 && cum[next] < along[0]) {
				next++;
			}
			int[] target = route.get(next);
			double toNext = Math.max(0, cum[next] - along[0]);
			double total = cum[cum.length - 1];
			reached = Engine.distance(p[0], p[1], target[0], target[1]) <= REACHED_RADIUS || toNext <= REACHED_RADIUS;
			navInfo.put("roundedDistToNextManover", round(toNext));
			navInfo.put("distToNextStation", (long) toNext);
			navInfo.put("timeToNextStation", (long) (toNext / AVERAGE_SPEED));
			navInfo.put("distToDestination", (long) Math.max(0, total - along[0]));
			navInfo.put("timeToDestination", (long) (Math.max(0, total - along[0]) / AVERAGE_SPEED));

			Engine.Obj m = Engine.obj(manover);
			m.put("streetName", streetNear(target, 500));
			// sign posts point to the town of the target when the leg leads into another town
			String[] town = townNear(target);
			String[] fromTown = townNear(route.get(next - 1));
			long signPost = 0;
			if (town != null && !town[3].equals(fromTown[3])) {
				signPost = Engine.put(new Engine.Obj().with("manoverDirection", town[3]).with("targetRoadName", "")
						.with("countryCode", 49L).with("signPostBackColor", 0x1565C0L).with("signPostTextColor", 0xFFFFFFL)
						.with("signPostFrameColor", 0xFFFFFFL).with("roadSignBackColor", 0xFFFFFFL).with("roadSignTextColor", 0L));
				m.put("hasSignPostInfo", true);
			}

			for (NavigationListener l : listeners()) {
				l.onUpdate(new NavigationInformation(info, false));
			}
			int rounded = round(toNext);
			for (NavigationListener l : listeners()) {
				l.onManoever(ManoeverArrow.Destination, rounded, ManoeverArrow.None);
			}
			if (signPost != 0 && toNext <= SIGN_POST_DISTANCE && !reached) {
				SignPostArrow arrow = signPostArrow(gps.i("course"), course(p, target));
				for (NavigationListener l : listeners()) {
					l.onSignPost(arrow, wrap(SignPostInfo.class, signPost));
				}
			}
			String[] j = covering("junction", p);
			int junctionType = j == null ? 0 : Integer.parseInt(j[1]);
			if (junctionType != junction) {
				junction = junctionType;
				for (NavigationListener l : listeners()) {
					if (junctionType != 0) {
						l.onJunctionShow(junctionType, true);
					} else {
						l.onJunctionHide();
					}
				}
			}
			voiceHint(toNext, reached);
		} else {
			for (NavigationListener l : listeners()) {
				l.onTracking(new NavigationInformation(info, false));
			}
		}

		// the road: speed limit, speed cameras, tunnels, truck warnings
		for (NavigationListener l : listeners()) {
			l.onSpeedLimit(navInfo.i("speedLimit"), 0, 0, 0, 0, velocity);
		}
		radar(p, velocity);
		String[] tunnel = covering("tunnel", p);
		if ((tunnel != null) != inTunnel) {
			inTunnel = tunnel != null;
			for (NavigationListener l : listeners()) {
				if (inTunnel) {
					l.onTunnelEntered();
				} else {
					l.onTunnelLeft();
				}
			}
		}
		long currentWarnings = truckWarnings(p);
		int[] ahead = ahead(p, gps.i("course"), 1000);
		long nextWarnings = truckWarnings(ahead);
		for (NavigationListener l : listeners()) {
			l.onTruckWarnings(wrap(TruckWarnings.class, currentWarnings), wrap(TruckWarnings.class, nextWarnings));
		}

		if (reached) {
			long station = targets.get(current);
			Engine.obj(station).put("visited", true);
			current++;
			route.clear();
			junction = 0;
			for (NavigationListener l : listeners()) {
				l.onDestinationReached();
			}
			for (NavigationListener l : listeners()) {
				l.onNavigationStopped();
			}
		}
	}

	/** Rounded as the displays show it: to 10 m below 1 km, to 100 m above. */
	static int round(double metres) {
		int step = metres < 1000 ? 10 : 100;
		return (int) (Math.round(metres / step) * step);
	}

	/** The point the given metres ahead along the course. */
	static int[] ahead(int[] p, int course, double metres) {
		double units = metres * Engine.unitsPerMetre(p[1]);
		return new int[] { (int) (p[0] + units * Math.cos(Math.toRadians(course))), (int) (p[1] + units * Math.sin(Math.toRadians(course))) };
	}

	static SignPostArrow signPostArrow(int course, int toTarget) {
		int turn = ((toTarget - course) % 360 + 540) % 360 - 180; // counter-clockwise positive: left
		if (Math.abs(turn) < 20) {
			return SignPostArrow.Straight;
		} else if (Math.abs(turn) < 70) {
			return turn > 0 ? SignPostArrow.HalfLeft : SignPostArrow.HalfRight;
		}
		return turn > 0 ? SignPostArrow.Left : SignPostArrow.Right;
	}

	private static void voiceHint(double toNext, boolean reached) {
		String text = null;
		if (reached) {
			text = "You have reached your destination";
		} else {
			for (int i = voiceHintsGiven; i < VOICE_HINT_DISTANCES.length; i++) {
				if (toNext <= VOICE_HINT_DISTANCES[i]) {
					voiceHintsGiven = i + 1;
					text = "In " + round(toNext) + " metres, your destination";
				}
			}
		}
		if (text != null) {
			for (NavigationListener l : listeners()) {
				l.onVoiceManeuverHint(text);
			}
		}
	}

	/** The POI warner: the nearest speed camera within reach, while the warner is active. */
	private static void radar(int[] p, int velocity) {
		if (!ShadowKernelJNI.isPOIWarnerActive(Engine.KERNEL)) {
			return;
		}
		String[] camera = Places.nearest(Places.pois("SafetyLayer"), 3, p[0], p[1], POI_WARNER_DIST_FAR);
		long info = Engine.newObj();
		Engine.Obj i = Engine.obj(info);
		if (camera != null) {
			String[] limit = covering("speedlimit", Places.position(camera, 3));
			i.put("type", 1);
			i.put("distance", (int) Places.distance(p[0], p[1], camera, 3));
			i.put("distFar", POI_WARNER_DIST_FAR);
			i.put("distNear", POI_WARNER_DIST_NEAR);
			i.put("velocity", limit == null ? 50 : Integer.parseInt(limit[1]));
			i.put("poiChanged", !camera[5].equals(lastPoi));
			lastPoi = camera[5];
		} else {
			lastPoi = null;
		}
		for (NavigationListener l : listeners()) {
			l.onRadarPOI(new POIWarnerInfo(info, false), velocity, camera != null);
		}
	}

	private static long truckWarnings(int[] p) {
		Engine.Obj w = new Engine.Obj();
		for (String[] r : Engine.records("truckwarning")) {
			if (Places.distance(p[0], p[1], r, 2) <= Double.parseDouble(r[4])) {
				w.put(r[1], true);
			}
		}
		return Engine.put(w);
	}

	/** A wrapper the app's classes only make for the engine (protected constructor), not owning. */
	static <T> T wrap(Class<T> type, long handle) {
		try {
			Constructor<T> c = type.getDeclaredConstructor(long.class, boolean.class);
			c.setAccessible(true);
			return c.newInstance(handle, false);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app's preferences, as the engine reads the settings. */
	static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
}
