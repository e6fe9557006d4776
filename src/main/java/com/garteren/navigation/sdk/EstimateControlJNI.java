/*
 * Declares the native functions behind EstimateControl: newEstimateControl returns a new record's
 * address, deleteEstimateControl frees it, and the rest read or write one integer field at that
 * address.
 */
package com.garteren.navigation.sdk;

public class EstimateControlJNI {
	static public native long newEstimateControl();
	static public native void deleteEstimateControl(long jarg1);
	static public native int getLength(long jarg1);
	static public native void setLength(long jarg1, int jarg2);
	static public native int getDuration(long jarg1);
	static public native void setDuration(long jarg1, int jarg2);
	static public native int getLengthTolerance(long jarg1);
	static public native void setLengthTolerance(long jarg1, int jarg2);
	static public native int getDurationTolerance(long jarg1);
	static public native void setDurationTolerance(long jarg1, int jarg2);
}
