/*
 * Static native entry points for WayPointArray; the first long of each element call is the array's
 * native pointer.
 */
package com.garteren.navigation.sdk;

public class WaypointArrayJNI
{
    public static native long newWayPointArray(int len);
    public static native long getWayPointAt(long jarg1, int jarg2);
    public static native void setWayPointAt(long jarg1, long jarg2, int jarg3);
    public static native void deleteWayPointArray(long jarg1);
}
