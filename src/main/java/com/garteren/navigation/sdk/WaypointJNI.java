/*
 * Static native entry points behind WayPoint. Each accessor takes the way point's native pointer
 * first, and getSize reports a size from native code for WayPoint.getSize.
 */
package com.garteren.navigation.sdk;

public class WaypointJNI
{
    public static native long newWayPoint();
    public static native void setX(long jarg1, int jarg2);
    public static native int getX(long jarg1);
    public static native void setY(long jarg1, int jarg2);
    public static native int getY(long jarg1);
    public static native void setCourse(long jarg1, short jarg2);
    public static native short getCourse(long jarg1);
    public static native void deleteWayPoint(long jarg1);
    public static native int getSize();
}
