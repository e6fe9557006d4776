/*
 * Native accessors for a road-match record addressed by cPtr: allocation returns a new address,
 * deletion frees one, and each get/set pair reads or writes a single field.
 */
package com.garteren.navigation.sdk;

public class RoadMatchInformationJNI {

	public final static native long newRoadMatchInformation();

	public final static native void deleteRoadMatchInformation(long cPtr);

	public final static native long getRoadType(long cPtr);

	public final static native void setRoadType(long cPtr, long value);

	public final static native long getCat(long cPtr);

	public final static native void setCat(long cPtr, long value);

	/**
	 * Position is exchanged as an address, which the Java wrapper turns into a Position or null.
	 */
	public final static native long getPosOnRoad(long cPtr);

	public final static native void setPosOnRoad(long cPtr, long value);

	public final static native int getDistToRoad(long cPtr);

	public final static native void setDistToRoad(long cPtr, int value);

	public final static native String getCurrentStreetName(long cPtr);

	public final static native void setCurrentStreetName(long cPtr, String value);
}
