// Stand-in for the native GPS data record (see Engine): a value object holding its own
// geographic position (and the mercator one the GPS service adds).
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.GPSDataJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fields live in an Engine object by name; newGPSData attaches a fresh geo position object, and
 * setGPSPosition copies lat and lon into it instead of storing the given handle, so later edits to
 * that handle are not seen.
 */
@Implements(GPSDataJNI.class)
public class ShadowGPSDataJNI {
	@Implementation protected static long newGPSData() { return Engine.put(new Engine.Obj().with("geo", Engine.newObj())); }
	@Implementation protected static long getGPSPosition(long p) { return Engine.obj(p).l("geo"); }
	@Implementation protected static long getGPSPositionMerc(long p) { return Engine.obj(p).l("merc"); }
	@Implementation protected static int getAltitude(long p) { return Engine.obj(p).i("altitude"); }
	@Implementation protected static void setAltitude(long p, int v) { Engine.obj(p).put("altitude", v); }
	@Implementation protected static int getVelocity(long p) { return Engine.obj(p).i("velocity"); }
	@Implementation protected static void setVelocity(long p, int v) { Engine.obj(p).put("velocity", v); }
	@Implementation protected static int getCourse(long p) { return Engine.obj(p).i("course"); }
	@Implementation protected static void setCourse(long p, int v) { Engine.obj(p).put("course", v); }
	@Implementation protected static int getQuality(long p) { return Engine.obj(p).i("quality"); }
	@Implementation protected static void setQuality(long p, int v) { Engine.obj(p).put("quality", v); }
	@Implementation protected static short getNoSats(long p) { return (short) Engine.obj(p).i("noSats"); }
	@Implementation protected static short getNoSatsInView(long p) { return (short) Engine.obj(p).i("noSatsInView"); }
	@Implementation protected static void setNoSatsInView(long p, short v) { Engine.obj(p).put("noSatsInView", v); }
	@Implementation protected static short getFix(long p) { return (short) Engine.obj(p).i("fix"); }
	@Implementation protected static void setFix(long p, short v) { Engine.obj(p).put("fix", v); }
	@Implementation protected static long getDate(long p) { return Engine.obj(p).l("date"); }
	@Implementation protected static void setDate(long p, long v) { Engine.obj(p).put("date", v); }
	@Implementation protected static long getTime(long p) { return Engine.obj(p).l("time"); }
	@Implementation protected static void setTime(long p, long v) { Engine.obj(p).put("time", v); }

	/** Keeps its own copy of the position. */
	@Implementation
	protected static void setGPSPosition(long p, long geo) {
		Engine.Obj g = Engine.obj(geo);
		Engine.obj(Engine.obj(p).l("geo")).with("lat", g.i("lat")).with("lon", g.i("lon"));
	}
}
