/*
 * Native calls used by SVPWaypointArray; each takes the array's address first, then an element
 * index or element address.
 */
package com.garteren.navigation.sdk;

public class SVPWaypointArrayJNI {

	public static native long newSVPWaypointArray(int length);

	public static native long getSVPWaypointAt(long jarg1, int jarg2);

	public static native void deleteSVPWaypointArray(long jarg1);

	public static native void setSVPWaypointAt(long jarg1, long jarg2,
			int jarg3);
}
