/*
 * Native getter and setter pairs for each field of a POI warner peer, keyed by the address
 * POIWarnerInfo holds; values pass straight through with no range checks on the Java side.
 */
package com.garteren.navigation.sdk;

public class POIWarnerInfoJNI {

	public native static long newPOIWarnerInfo();
	public native static void deletePOIWarnerInfo (long cPtr);

	public native static int getDistFar (long cPtr);
	public native static void setDistFar (long cPtr, int distFar);
	public native static int getDistNear (long cPtr);
	public native static void setDistNear (long cPtr, int distNear);
	public native static int getType (long cPtr);
	public native static void setType (long cPtr, int type);
	public native static int getVelocity (long cPtr);
	public native static void setVelocity (long cPtr, int velocity);
	public native static int getDistance (long cPtr);
	public native static void setDistance (long cPtr, int distance);
	public native static boolean getPoiChanged (long cPtr);
	public native static void setPoiChanged (long cPtr, boolean poiChanged);
	/**
	 * POIWarnerInfo.toString leaves out zone type and zone length, while it prints the other six
	 * fields.
	 */
	public native static int getZoneType (long cPtr);
	public native static void setZoneType (long cPtr, int zoneType);
	public native static int getZoneLength (long cPtr);
	public native static void setZoneLength (long cPtr, int zoneLength);
}
