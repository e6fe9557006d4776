// Stand-in for the native geocoder (see Engine): finds an address in the places of the maps added
// with Kernel.addMap. The town is found by postcode and name (either will do), then the street in
// it, then the house number on it; the position is that of the most exact part found. Without a
// town nothing is found. The search ends on the main thread through the ProcessObserver.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.models.GeoCodeModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GeoCodeModelJNI.class)
public class ShadowGeoCodeModelJNI {

	@Implementation
	protected static long newGeoCodeModel() {
		return Engine.newObj();
	}

	@Implementation
	protected static void search(long model, String country, boolean ptv, String postcode, String town, String street, String hnr, long observer) {
		Engine.Obj result = geocode(Places.isoOf(country, ptv), postcode, town, street, hnr);
		Engine.obj(model).put("result", result);
		ShadowProcessObserverJNI.finished(observer, result == null ? ErrorCode.ERR_NO_RESULT_FOUND : ErrorCode.ERR_NONE);
	}

	@Implementation
	protected static long getPositionResult(long model) {
		return position((Engine.Obj) Engine.obj(model).get("result"));
	}

	@Implementation
	protected static long getAddressResult(long model) {
		return address((Engine.Obj) Engine.obj(model).get("result"));
	}

	/** The address found (cc, postcode, town, street, hnr, x, y), or null. */
	static Engine.Obj geocode(String iso, String postcode, String town, String street, String hnr) {
		String pc = postcode == null ? "" : postcode.trim();
		String name = Places.fold(town == null ? "" : town);
		String[] found = null;
		int best = 0;
		for (String[] r : Places.towns(iso)) {
			int score = (!pc.isEmpty() && r[2].equals(pc) ? 2 : 0) + (!name.isEmpty() && Places.fold(r[3]).equals(name) ? 1 : 0);
			if (score > best) {
				best = score;
				found = r;
			}
		}
		if (found == null) {
			return null;
		}
		Engine.Obj result = new Engine.Obj().with("cc", iso).with("postcode", found[2]).with("town", found[3]).with("street", "")
				.with("hnr", "").with("x", Places.x(found, 4)).with("y", Places.y(found, 4));
		String s = Places.fold(street == null ? "" : street);
		for (String[] r : Places.streets(iso, found[3])) {
			if (!s.isEmpty() && Places.fold(r[3]).equals(s)) {
				result.with("street", r[3]).with("x", Places.x(r, 4)).with("y", Places.y(r, 4));
				String h = hnr == null ? "" : hnr.trim();
				for (String[] n : Places.houseNumbers(iso, found[3], r[3])) {
					if (!h.isEmpty() && n[4].equalsIgnoreCase(h)) {
						result.with("hnr", n[4]).with("x", Places.x(n, 5)).with("y", Places.y(n, 5));
					}
				}
			}
		}
		return result;
	}

	/**
	 * The address at a position: the nearest town within 50 km, the nearest of its streets within
	 * 1 km, and the nearest number on that street within 150 m. Null when no town is near.
	 */
	static Engine.Obj inverse(int x, int y) {
		for (String[] country : Places.countries()) {
			String iso = country[0];
			String[] town = Places.nearest(Places.towns(iso), 4, x, y, 50000);
			if (town != null) {
				Engine.Obj result = new Engine.Obj().with("cc", iso).with("postcode", town[2]).with("town", town[3]).with("street", "")
						.with("hnr", "").with("x", x).with("y", y);
				String[] street = Places.nearest(Places.streets(iso, town[3]), 4, x, y, 1000);
				if (street != null) {
					result.put("street", street[3]);
					String[] number = Places.nearest(Places.houseNumbers(iso, town[3], street[3]), 5, x, y, 150);
					if (number != null) {
						result.put("hnr", number[4]);
					}
				}
				return result;
			}
		}
		return null;
	}

	/** A new native position of a result, or 0. */
	static long position(Engine.Obj result) {
		return result == null ? 0 : ShadowPositionJNI.at(result.i("x"), result.i("y"));
	}

	/** A new native simple address of a result, or 0. */
	static long address(Engine.Obj result) {
		if (result == null) {
			return 0;
		}
		// addresses carry the engine's own country code ("D"), as the app's readers take it
		String[] country = Places.country(result.s("cc"), false);
		String cc = country == null ? result.s("cc") : country[1];
		return Engine.put(new Engine.Obj().with("cc", cc).with("postcode", result.s("postcode")).with("town", result.s("town"))
				.with("street", result.s("street")).with("hnr", result.s("hnr")));
	}
}
