/*
 * Declares the native functions behind CrossingView. newCrossingView returns the address of a new
 * record and deleteCrossingView frees one; every other function takes that address first and reads
 * or writes one field, with modes passed as their integer id.
 */
package com.garteren.navigation.sdk;

public class CrossingViewJNI {
	static public native long newCrossingView();
	static public native void deleteCrossingView(long jarg1);
	static public native int getMode(long jarg1);
	static public native void setMode(long jarg1, int jarg2);
	static public native int getStreetLeavingCount(long jarg1);
	static public native void setStreetLeavingCount(long jarg1, int jarg2);
	static public native int[] getExitAnglesFixed(long jarg1);
	static public native void setExitAnglesFixed(long jarg1, int[] jarg2);
	static public native int[] getStreetLeaving(long jarg1);
	static public native void setStreetLeaving(long jarg1, int[] jarg2);
	static public native short[] getOneWayStreet(long jarg1);
	static public native void setOneWayStreet(long jarg1, short[] jarg2);
	static public native boolean getDrivingRHS(long jarg1);
	static public native void setDrivingRHS(long jarg1, boolean jarg2);
	static public native int[] getRoundaboutExitPoints(long jarg1);
	static public native void setRoundaboutExitPoints(long jarg1, int[] jarg2);
}
