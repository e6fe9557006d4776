// Stand-in for the native engine's user data (destinations, favourites, home, office, key/value store) (see Engine).
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.UserDataAccessJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(UserDataAccessJNI.class)
public class ShadowUserDataAccessJNI {
	// --- map screen ---

	// --- destinations ---
	// The destinations navigated to or saved, most recent first; favourites, home and office are
	// marks on them. Kept for the run in the object of the user data handle.

	@Implementation
	protected static long getDestinationCount(long uda) {
		return destinations().size();
	}

	@Implementation
	protected static long getFavoriteDestinationCount(long uda) {
		return favorites().size();
	}

	@Implementation
	protected static void addDestination(long uda, long station) {
		rememberDestination(station);
	}

	@Implementation
	protected static long getDestination(long uda, int position) {
		List<Long> destinations = destinations();
		return position >= 0 && position < destinations.size() ? ShadowStationJNI.copy(destinations.get(position)) : 0;
	}

	@Implementation
	protected static long getFavoriteDestination(long uda, int position) {
		List<Long> favorites = favorites();
		return position >= 0 && position < favorites.size() ? ShadowStationJNI.copy(favorites.get(position)) : 0;
	}

	/** The home destination, or an empty station while none is set. */
	@Implementation
	protected static long getHomeDestination(long uda) {
		return marked("home");
	}

	/** The office destination, or an empty station while none is set. */
	@Implementation
	protected static long getOfficeDestination(long uda) {
		return marked("office");
	}

	/** Writes the marks of the station (favourite and its name, home, office) to its stored destination. */
	@Implementation
	protected static void modifyDestinationState(long uda, long station) {
		Long stored = find(station);
		if (stored != null) {
			Engine.Obj s = Engine.obj(station), d = Engine.obj(stored);
			for (String mark : new String[] { "favorite", "favoriteName", "home", "office" }) {
				d.put(mark, s.get(mark));
			}
		}
	}

	/** The value of a key at a priority; priority 0 asks for the highest priority stored. An empty entry when none. */
	@Implementation
	protected static long getValueByKey(long uda, String key, int priority) {
		long found = 0;
		for (long value : values()) {
			Engine.Obj v = Engine.obj(value);
			if (v.s("key").equals(key) && (v.i("priority") == priority || priority == 0 && (found == 0 || v.i("priority") > Engine.obj(found).i("priority")))) {
				found = value;
			}
		}
		long copy = Engine.newObj();
		if (found != 0) {
			Engine.obj(copy).putAll(Engine.obj(found));
		}
		return copy;
	}

	/** Stores a copy of the entry; it replaces the one of the same key and priority. */
	@Implementation
	protected static void addValueByKey(long uda, long value) {
		Engine.Obj v = Engine.obj(value);
		List<Long> values = values();
		for (int i = values.size() - 1; i >= 0; i--) {
			Engine.Obj old = Engine.obj(values.get(i));
			if (old.s("key").equals(v.s("key")) && old.i("priority") == v.i("priority")) {
				values.remove(i);
			}
		}
		long copy = Engine.newObj();
		Engine.obj(copy).putAll(v);
		values.add(copy);
	}

	/**
	 * Stores a copy of the station as the most recent destination (the navigation service calls
	 * this for a target it calculates a route to). A destination of the same name and position is
	 * the same one: it moves to the front, keeps its marks and gives the station its id.
	 */
	public static void rememberDestination(long station) {
		Long stored = find(station);
		Engine.Obj s = Engine.obj(station);
		if (stored != null) {
			Engine.Obj d = Engine.obj(stored);
			s.put("id", d.get("id"));
			for (String mark : new String[] { "favorite", "home", "office" }) {
				s.put(mark, s.b(mark) || d.b(mark));
			}
			if (s.s("favoriteName").isEmpty()) {
				s.put("favoriteName", d.s("favoriteName"));
			}
			destinations().remove(stored);
		}
		destinations().add(0, ShadowStationJNI.copy(station));
	}

	/** The address parts chosen in the address search, for the autosuggest. */
	static List<Long> inputSearchResults() {
		return Engine.obj(ShadowKernelJNI.USER_DATA_ACCESS).list("inputs");
	}

	private static List<Long> destinations() {
		return Engine.obj(ShadowKernelJNI.USER_DATA_ACCESS).list("destinations");
	}

	private static List<Long> values() {
		return Engine.obj(ShadowKernelJNI.USER_DATA_ACCESS).list("values");
	}

	private static List<Long> favorites() {
		List<Long> favorites = new ArrayList<Long>();
		for (long d : destinations()) {
			if (Engine.obj(d).b("favorite")) {
				favorites.add(d);
			}
		}
		return favorites;
	}

	private static long marked(String mark) {
		for (long d : destinations()) {
			if (Engine.obj(d).b(mark)) {
				return ShadowStationJNI.copy(d);
			}
		}
		return ShadowStationJNI.newStation();
	}

	/** The stored destination of the station: the one with its id, else the one of its name and position. */
	private static Long find(long station) {
		Engine.Obj s = Engine.obj(station);
		for (long d : destinations()) {
			if (Engine.obj(d).l("id") == s.l("id")) {
				return d;
			}
		}
		for (long d : destinations()) {
			Engine.Obj o = Engine.obj(d);
			if (o.s("name").equals(s.s("name")) && samePosition(o.l("position"), s.l("position"))) {
				return d;
			}
		}
		return null;
	}

	private static boolean samePosition(long a, long b) {
		if (a == 0 || b == 0) {
			return a == b;
		}
		return Engine.obj(a).i("x") == Engine.obj(b).i("x") && Engine.obj(a).i("y") == Engine.obj(b).i("y");
	}

	// --- settings ---

	// --- downloads ---

	// --- route and assistants ---

	// --- remote interface ---

	// --- speech ---
}
