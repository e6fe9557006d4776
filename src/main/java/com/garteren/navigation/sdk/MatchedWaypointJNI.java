/*
 * Native entry points for one matched waypoint: allocate, free, report the native struct size, and
 * get or set x, y, course and retraction through the waypoint's raw pointer.
 */
package com.garteren.navigation.sdk;

public class MatchedWaypointJNI {
    public static native long newMatchedWayPoint();

    public static native void deleteMatchedWayPoint(long matchedWayPointCPtr);

    /**
     * Reports the byte size of the native struct; MatchedWayPoint.getSize returns it unchanged.
     */
    public static native int getSize();

    public static native int getX(long matchedWayPointCPtr);

    public static native int getY(long matchedWayPointCPtr);

    public static native short getCourse(long matchedWayPointCPtr);

    public static native short getRetraction(long matchedWayPointCPtr);

    public static native void setX(long matchedWayPointCPtr, int x);

    public static native void setY(long matchedWayPointCPtr, int y);

    public static native void setCourse(long matchedWayPointCPtr, short course);

    public static native void setRetraction(long matchedWayPointCPtr, short retraction);
}
