// Stand-in for the native engine's SDK entry points (see Engine).
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.SDKErrorCode;
import com.garteren.navigation.sdk.SearchPOIResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(NavigationSDK.class)
public class ShadowNavigationSDK {
	// --- map screen ---
	// Units: metric (0), as nothing sets others; the images put on the maps get ids (the plain map
	// draws none).

	@Implementation
	protected static int getMetric() {
		return 0;
	}

	/**
	 * "value unit": below 1 km in 10 m steps, above in km with one decimal; the "now" text instead
	 * below 50 m if asked for.
	 */
	@Implementation
	protected static String getLocalizedDistanceString(int distance, boolean suppressDotZero, boolean now, String nowText, char decimalSeparator) {
		if (now && distance < 50) {
			return nowText;
		}
		if (distance < 1000) {
			return (Math.round(distance / 10.0) * 10) + " m";
		}
		String value = String.format(java.util.Locale.ROOT, "%.1f", distance / 1000.0);
		if (suppressDotZero && value.endsWith(".0")) {
			value = value.substring(0, value.length() - 2);
		}
		return value.replace('.', decimalSeparator) + " km";
	}

	/** Units: 0 distance, 1 altitude, 2 speed, 3 weight. */
	@Implementation
	protected static String getLocalizedUnitName(int unit, boolean big) {
		switch (unit) {
		case 0:
			return big ? "km" : "m";
		case 1:
			return "m";
		case 2:
			return "km/h";
		default:
			return "t";
		}
	}

	/** A metric value (m, m, km/h, t) in the unit of getLocalizedUnitName. */
	@Implementation
	protected static double getLocalizedUnitValue(int unit, boolean big, double value) {
		return unit == 0 && big ? value / 1000 : value;
	}

	@Implementation
	protected static int addImage(String bitmapName, long center) {
		return MapViews.nextImage++;
	}

	// --- destinations ---
	// Geocoding, inverse geocoding and POI search over the maps added (Places). A result is kept
	// under the index handed back; addresses of the SDK name the country by its PTV letters.

	@Implementation
	protected static long SDKSimpleGeoCodeJNI(long address) {
		Engine.Obj a = Engine.obj(address);
		String iso = Places.isoOf(a.s("cc"), true);
		if (iso.isEmpty()) {
			iso = Places.isoOf(a.s("cc"), false);
		}
		return geoCodeResult(ShadowGeoCodeModelJNI.geocode(iso, a.s("postcode"), a.s("town"), a.s("street"), a.s("hnr")));
	}

	/** 0 where no town is near: there is no address to give. */
	@Implementation
	protected static long SDKSimpleInvGeoCodeJNI(long position) {
		Engine.Obj result = ShadowGeoCodeModelJNI.inverse(Engine.obj(position).i("x"), Engine.obj(position).i("y"));
		return result == null ? 0 : geoCodeResult(result);
	}

	@Implementation
	protected static long[] SDKGetGeoCodeResultJNI(long index) {
		long[] result = Engine.get(index);
		return result == null ? new long[] { 0, 0, SDKErrorCode.InvalidParameter.getId() } : result.clone();
	}

	@Implementation
	protected static void SDKDestroyGeocodeResultJNI(long index) {
	}

	@Implementation
	protected static int getPOILayerByName(String layerName) {
		return Places.layers().indexOf(layerName);
	}

	@Implementation
	protected static Object SDKSearchPOIJNI(int layerId, long request, int maxSearchResult) {
		Engine.Obj r = Engine.obj(request);
		List<Long> results = ShadowPOISearchModelJNI.find(layerId, r.l("position"), r.i("radius"), r.s("request"), maxSearchResult);
		return new SearchPOIResult(Engine.put(results), results.size(), results.isEmpty() ? SDKErrorCode.NoResultFound.getId() : SDKErrorCode.Ok.getId());
	}

	@Implementation
	protected static long SDKGetPOIResultJNI(long searchRequestIndex, long searchResultIndex) {
		List<Long> results = Engine.get(searchRequestIndex);
		return results == null || searchResultIndex < 0 || searchResultIndex >= results.size() ? 0
				: ShadowResultManagerJNI.manager(results.get((int) searchResultIndex));
	}

	@Implementation
	protected static void destroyPOISearchResult(long searchResultIndex) {
	}

	/** Keeps a geocoding result (address, position, error) and gives its index; none is NoResultFound. */
	private static long geoCodeResult(Engine.Obj result) {
		if (result == null) {
			return Engine.put(new long[] { Engine.newObj(), ShadowPositionJNI.at(0, 0), SDKErrorCode.NoResultFound.getId() });
		}
		long address = ShadowGeoCodeModelJNI.address(result);
		return Engine.put(new long[] { address, ShadowGeoCodeModelJNI.position(result), SDKErrorCode.Ok.getId() });
	}

	// --- settings ---

	// --- downloads ---

	// --- route and assistants ---

	// --- remote interface ---
	// The route ahead of the car (RouteLine), and the buddies another app puts on the map: each
	// with a position and alert circles around it (radius in metres), kept under BUDDIES.
	public static final long BUDDIES = 90;

	/**
	 * From the car's foot point on the route (the route start before the first position) along the
	 * stations not yet reached, or to the next one only; 0 without a route.
	 */
	@Implementation
	protected static long SDKGetRouteTraceAheadJNI(boolean onlyToNextStation) {
		List<int[]> route = RouteLine.points();
		if (route.isEmpty()) {
			return 0;
		}
		double[] foot = RouteLine.vehicleFoot();
		List<Long> ahead = new java.util.ArrayList<Long>();
		ahead.add(foot == null ? ShadowPositionJNI.at(route.get(0)[0], route.get(0)[1]) : ShadowPositionJNI.at((int) foot[2], (int) foot[3]));
		double[] corner = RouteLine.cornerDistances();
		for (int i = 1; i < route.size(); i++) {
			if (foot == null || corner[i] > foot[0]) {
				ahead.add(ShadowPositionJNI.at(route.get(i)[0], route.get(i)[1]));
				if (onlyToNextStation) {
					break;
				}
			}
		}
		return ShadowResultManagerJNI.manager(ShadowTraceJNI.of(ahead));
	}

	@SuppressWarnings("unchecked")
	private static java.util.Map<Integer, Engine.Obj> buddies() {
		Engine.Obj all = Engine.obj(BUDDIES);
		if (!all.containsKey("buddies")) {
			all.put("buddies", new java.util.TreeMap<Integer, Engine.Obj>());
		}
		return (java.util.Map<Integer, Engine.Obj>) all.get("buddies");
	}

	private static Engine.Obj buddy(int buddyId) {
		Engine.Obj buddy = buddies().get(buddyId);
		if (buddy == null) {
			throw new com.garteren.navigation.sdk.NavigationRuntimeException("no buddy " + buddyId, SDKErrorCode.InvalidParameter.getId());
		}
		return buddy;
	}

	private static int nextId(String counter) {
		Engine.Obj all = Engine.obj(BUDDIES);
		all.put(counter, all.i(counter) + 1);
		return all.i(counter);
	}

	@Implementation
	protected static int createBuddy(String buddyName, String buddyNickname) {
		int id = nextId("nextBuddy");
		buddies().put(id, new Engine.Obj().with("image", buddyName).with("name", buddyNickname)
				.with("alerts", new java.util.TreeMap<Integer, Integer>()));
		return id;
	}

	@Implementation
	protected static void positionBuddy(int buddyId, long center) {
		buddy(buddyId).with("x", Engine.obj(center).i("x")).with("y", Engine.obj(center).i("y")).with("positioned", true);
	}

	@Implementation
	protected static void deleteBuddy(int buddyId) {
		buddy(buddyId);
		buddies().remove(buddyId);
	}

	/** An alert circle of the radius around the buddy; gives the alert's id. */
	@Implementation
	protected static int addBuddyAlert(int buddyId, int radius, int alertType) {
		java.util.Map<Integer, Integer> alerts = alerts(buddy(buddyId));
		int id = nextId("nextAlert");
		alerts.put(id, radius);
		return id;
	}

	@Implementation
	protected static int deleteBuddyAlert(int buddyId, int alertId) {
		if (alerts(buddy(buddyId)).remove(alertId) == null) {
			throw new com.garteren.navigation.sdk.NavigationRuntimeException("no alert " + alertId, SDKErrorCode.InvalidParameter.getId());
		}
		return SDKErrorCode.Ok.getId();
	}

	/** The alerts of the positioned buddies whose circle the position is in, and those it is out of. */
	@Implementation
	protected static long checkBuddyAlerts(long center) {
		int x = Engine.obj(center).i("x"), y = Engine.obj(center).i("y");
		List<Integer> in = new java.util.ArrayList<Integer>(), out = new java.util.ArrayList<Integer>();
		for (Engine.Obj buddy : buddies().values()) {
			if (buddy.b("positioned")) {
				for (java.util.Map.Entry<Integer, Integer> alert : alerts(buddy).entrySet()) {
					boolean inside = Engine.distance(x, y, buddy.i("x"), buddy.i("y")) <= alert.getValue();
					(inside ? in : out).add(alert.getKey());
				}
			}
		}
		return Engine.put(new Engine.Obj().with("in", in).with("out", out));
	}

	@SuppressWarnings("unchecked")
	private static java.util.Map<Integer, Integer> alerts(Engine.Obj buddy) {
		return (java.util.Map<Integer, Integer>) buddy.get("alerts");
	}

	// --- speech ---
}
