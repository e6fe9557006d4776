// Stand-in for the native GPS service (see Engine, Guidance): keeps a copy of the GPS data the app
// pushes (as GPSData, or as NMEA RMC sentences), adds the mercator position, and hands it to the
// GPS listeners on the next Kernel.update().
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.GPSServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(GPSServiceJNI.class)
public class ShadowGPSServiceJNI {

	@Resetter
	public static void reset() {
		Guidance.reset();
	}

	@Implementation
	protected static void addGPSListener(long p, GPSListener listener, long id) {
		for (Object[] l : Guidance.gpsListeners) {
			if (l[0] == listener && (Long) l[1] == id) {
				return;
			}
		}
		Guidance.gpsListeners.add(new Object[] { listener, id });
	}

	@Implementation
	protected static void removeGPSListener(long p, GPSListener listener, long id) {
		for (Object[] l : Guidance.gpsListeners) {
			if (l[0] == listener && (Long) l[1] == id) {
				Guidance.gpsListeners.remove(l);
				return;
			}
		}
	}

	/** Takes a copy of the data with the mercator position added. */
	@Implementation
	protected static void pushGPSData(long p, long data) {
		if (data == 0) {
			return;
		}
		Engine.Obj copy = new Engine.Obj();
		copy.putAll(Engine.obj(data));
		Engine.Obj geo = Engine.obj(copy.l("geo"));
		long geoCopy = Engine.put(new Engine.Obj().with("lat", geo.i("lat")).with("lon", geo.i("lon")));
		copy.put("geo", geoCopy);
		copy.put("merc", ShadowGeoPositionJNI.toPosition(geoCopy));
		long handle = Engine.put(copy);
		Guidance.currentGps = handle;
		if (copy.i("fix") > 0) {
			Guidance.lastValidGps = handle;
		}
		Guidance.pushed = true;
	}

	/**
	 * Takes the position, speed (knots) and course of an RMC sentence, e.g.
	 * "$GPRMC,123519,A,4900.414,N,00824.222,E,022.4,084.4,230394,003.1,W*6A".
	 */
	@Implementation
	protected static void pushNMEA(long p, String nmea) {
		String[] f = nmea.trim().split("[,*]");
		if (f.length < 10 || !f[0].endsWith("RMC") || !f[2].equals("A")) {
			return;
		}
		double lat = degrees(f[3], 2) * (f[4].equals("S") ? -1 : 1);
		double lon = degrees(f[5], 3) * (f[6].equals("W") ? -1 : 1);
		double knots = f[7].isEmpty() ? 0 : Double.parseDouble(f[7]);
		double bearing = f[8].isEmpty() ? 0 : Double.parseDouble(f[8]);
		long data = ShadowGPSDataJNI.newGPSData();
		Engine.Obj d = Engine.obj(data);
		Engine.obj(d.l("geo")).with("lat", (int) (lat * Engine.GEO_FACTOR)).with("lon", (int) (lon * Engine.GEO_FACTOR));
		d.put("velocity", (int) (knots * 1.852));
		d.put("course", ((450 - (int) bearing) % 360));
		d.put("fix", (short) 1);
		d.put("time", Long.parseLong(f[1].replace(".", "").substring(0, 6)) * 100);
		d.put("date", Long.parseLong(f[9]));
		pushGPSData(p, data);
	}

	private static double degrees(String value, int degreeDigits) {
		return Integer.parseInt(value.substring(0, degreeDigits)) + Double.parseDouble(value.substring(degreeDigits)) / 60;
	}

	/** The service always holds a record: before the first push an empty one (no fix, date 0). */
	@Implementation
	protected static long getCurrentGPSPos(long p) {
		return Guidance.currentGps != 0 ? Guidance.currentGps : empty();
	}

	@Implementation
	protected static long getLastGPSData(long p) {
		return getCurrentGPSPos(p);
	}

	@Implementation
	protected static long getLastValidGPSPos(long p) {
		return Guidance.lastValidGps != 0 ? Guidance.lastValidGps : empty();
	}

	private static long empty() {
		if (Guidance.emptyGps == 0) {
			Guidance.emptyGps = Engine.put(new Engine.Obj().with("geo", Engine.newObj()).with("merc", ShadowPositionJNI.at(0, 0)));
		}
		return Guidance.emptyGps;
	}

	@Implementation
	protected static String getGPSMode(long p) {
		return Guidance.gpsMode;
	}

	@Implementation
	protected static void handleNewGPSMode(long p, String mode) {
		Guidance.gpsMode = mode;
	}
}
