// Stand-in for the native address search result (see Engine): a value object that keeps what is
// set and gives it back. A new result lies at (0,0), as the seed of an address search does.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.SearchResultJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SearchResultJNI.class)
public class ShadowSearchResultJNI {
	@Implementation protected static long newSearchResult() { return Engine.put(new Engine.Obj().with("position", ShadowPositionJNI.at(0, 0))); }
	@Implementation protected static int getKind(long p) { return Engine.obj(p).i("kind"); }
	@Implementation protected static void setKind(long p, int v) { Engine.obj(p).put("kind", v); }
	@Implementation protected static String getName(long p) { return Engine.obj(p).s("name"); }
	@Implementation protected static void setCC(long p, int v) { Engine.obj(p).put("cc", v); }
	@Implementation protected static long getPosition(long p) { return Engine.obj(p).l("position"); }

	/** A new result of a search: kind, name, country and position, plus the map record it stands for. */
	static long result(int kind, String name, int cc, double lat, double lon, String[] record) {
		return Engine.put(new Engine.Obj().with("kind", kind).with("name", name).with("cc", cc)
				.with("position", ShadowPositionJNI.at(Engine.mercX(lon), Engine.mercY(lat))).with("record", record));
	}

	/** A copy of a result with its own position, as the search history keeps it. */
	static long copy(long p) {
		Engine.Obj copy = new Engine.Obj();
		copy.putAll(Engine.obj(p));
		copy.put("position", ShadowPositionJNI.copy(copy.l("position")));
		return Engine.put(copy);
	}
}
