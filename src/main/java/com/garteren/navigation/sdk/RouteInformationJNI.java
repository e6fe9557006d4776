/*
 * Native accessors for a route summary addressed by cPtr, matching RouteInformation one to one:
 * allocate, free, and a get/set pair per field.
 */
package com.garteren.navigation.sdk;

public class RouteInformationJNI {

	public final static native long newRouteInformation();

	public final static native void deleteRouteInformation(long cPtr);

	public final static native long getLength(long cPtr);

	public final static native void setLength(long cPtr, long value);

	public final static native long getDuration(long cPtr);

	public final static native void setDuration(long cPtr, long value);

	/**
	 * RouteInformation turns a zero result from this getter into null.
	 */
	public final static native long getTollInformation(long cPtr);

	public final static native void setTollInformation(long cPtr, long value);

	/**
	 * Restriction flags use the has prefix for reads and the set prefix for writes, each taking
	 * the record pointer first.
	 */
	public final static native boolean hasRestrictionsOnRoute(long cPtr);

	public final static native void setRestrictionsOnRoute(long cPtr,
	        boolean value);

	public final static native boolean hasRestrictionsAtStart(long cPtr);

	public final static native void setRestrictionsAtStart(long cPtr,
	        boolean value);

	public final static native boolean hasRestrictionsAtDestination(long cPtr);

	public final static native void setRestrictionsAtDestination(long cPtr,
	        boolean value);

	public final static native boolean hasLegalRestrictions(long cPtr);

	public final static native void setLegalRestrictions(long cPtr, boolean value);
}
