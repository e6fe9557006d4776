/*
 * Native entry points behind GeoPosition. Coordinates travel as scaled ints, and toPosition
 * returns a handle to a newly projected position.
 */
package com.garteren.navigation.sdk;

public class GeoPositionJNI
{
	public static native long newGeoPosition();
	public static native void deleteGeoPosition(long jarg1);
	public static native int getLatitude(long jarg1);
	public static native void setLatitude(long jarg1, int jarg2);
	public static native int getLongitude(long jarg1);
	public static native void setLongitude(long jarg1, int jarg2);
	public static native long toPosition(long jarg1);
}
