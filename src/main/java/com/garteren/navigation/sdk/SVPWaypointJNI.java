/*
 * Native calls that allocate and free one waypoint struct and read or write its x, y, direction
 * and type fields; every call except newSVPWaypoint and getSize takes the struct address first.
 */
package com.garteren.navigation.sdk;

public class SVPWaypointJNI {

	public static native long newSVPWaypoint();

	public static native void deleteSVPWaypoint(long jarg1);

	public static native int getSize();

	public static native int getX(long jarg1);

	public static native int getY(long jarg1);

	public static native short getDirection(long jarg1);

	public static native short getType(long jarg1);

	public static native void setX(long jarg1, int jarg2);

	public static native void setY(long jarg1, int jarg2);

	public static native void setDirection(long jarg1, short jarg2);

	public static native void setType(long jarg1, short jarg2);

}
