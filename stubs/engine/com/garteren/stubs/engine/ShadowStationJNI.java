// Stand-in for the native station, a stop of a route or a saved destination (see Engine): a
// value object that holds its own copy of the position set.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.StationJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(StationJNI.class)
public class ShadowStationJNI {
	private static long nextId = 1;

	@Implementation protected static long newStation() { return Engine.put(new Engine.Obj().with("id", nextId++)); }
	@Implementation protected static String getName(long p) { return Engine.obj(p).s("name"); }
	@Implementation protected static void setName(long p, String v) { Engine.obj(p).put("name", v); }
	@Implementation protected static boolean isFavorite(long p) { return Engine.obj(p).b("favorite"); }
	@Implementation protected static void setIsFavorite(long p, boolean v) { Engine.obj(p).put("favorite", v); }
	@Implementation protected static String getFavoriteName(long p) { return Engine.obj(p).s("favoriteName"); }
	@Implementation protected static void setFavoriteName(long p, String v) { Engine.obj(p).put("favoriteName", v); }
	@Implementation protected static String getImage(long p) { return Engine.obj(p).s("image"); }
	@Implementation protected static void setImage(long p, String v) { Engine.obj(p).put("image", v); }
	@Implementation protected static boolean isOffice(long p) { return Engine.obj(p).b("office"); }
	@Implementation protected static void setIsOffice(long p, boolean v) { Engine.obj(p).put("office", v); }
	@Implementation protected static boolean isHome(long p) { return Engine.obj(p).b("home"); }
	@Implementation protected static void setIsHome(long p, boolean v) { Engine.obj(p).put("home", v); }
	@Implementation protected static void setHasUserImage(long p, boolean v) { Engine.obj(p).put("userImage", v); }
	@Implementation protected static int getCourse(long p) { return Engine.obj(p).i("course"); }
	@Implementation protected static void setCourse(long p, int v) { Engine.obj(p).put("course", v); }
	@Implementation protected static boolean isVisited(long p) { return Engine.obj(p).b("visited"); }
	@Implementation protected static void setVisited(long p, boolean v) { Engine.obj(p).put("visited", v); }

	@Implementation
	protected static long getPosition(long p) {
		Object pos = Engine.obj(p).get("position");
		return pos == null ? 0 : (Long) pos;
	}

	@Implementation
	protected static void setPosition(long p, long position) {
		Engine.Obj station = Engine.obj(p);
		if (position == 0) {
			station.remove("position");
		} else {
			station.put("position", ShadowPositionJNI.copy(position));
		}
	}

	/** A copy of a native station, with its own position. */
	public static long copy(long p) {
		long copy = Engine.put(new Engine.Obj());
		Engine.obj(copy).putAll(Engine.obj(p));
		setPosition(copy, getPosition(p));
		return copy;
	}
}
