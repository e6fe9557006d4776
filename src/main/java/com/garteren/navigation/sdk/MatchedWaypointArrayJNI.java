/*
 * Native entry points that create, free, read and write elements of a native matched-waypoint
 * array, each addressed by raw pointer.
 */
package com.garteren.navigation.sdk;

public class MatchedWaypointArrayJNI {
    public static native long newMatchedWayPointArray(int length);

    public static native void deleteMatchedWayPointArray(long arrayCPtr);

    public static native long getMatchedWayPointAt(long arrayCPtr, int pos);

    public static native void setMatchedWayPointAt(long arrayCPtr, long matchedWayPointCPtr, int pos);
}
