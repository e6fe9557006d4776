/*
 * Native getters and setters for a POI search result peer, each keyed by the address
 * POISearchResult keeps; positions pass as addresses and the kind passes as a POISearchType id.
 */
package com.garteren.navigation.sdk;

public class POISearchResultJNI {

	public native static long newPOISearchResult();
	public native static void deletePOISearchResult (long cPtr);

	public native static int getKind (long cPtr);
	public native static void setKind (long cPtr, int kind);
	public native static String getName (long cPtr);
	/**
	 * Reached from POISearchResult.setName only for names of at most 127 characters; longer names
	 * throw before this call.
	 */
	public native static void setName (long cPtr, String name);
	public native static String getDescription (long cPtr);
	/**
	 * Reached from setDescription only for descriptions of at most 511 characters.
	 */
	public native static void setDescription (long cPtr, String description);
	public native static long getPos (long cPtr);
	public native static void setPos (long cPtr, long pos);
	public native static long getPosLotPoint (long cPtr);
	public native static void setPosLotPoint (long cPtr, long pos);
	public native static int getDistance (long cPtr);
	public native static void setDistance (long cPtr, int distance);
	public native static int getDistanceStartToLotPoint (long cPtr);
	public native static void setDistanceStartToLotPoint (long cPtr, int distanceStartToLotPoint);
	public native static int getDistanceLotPointToPOI (long cPtr);
	public native static void setDistanceLotPointToPOI (long cPtr, int distanceLotPointToPOI);
	public native static int getLayerId (long cPtr);
	public native static void setLayerId (long cPtr, int layerId);
	public native static String getIconName (long cPtr);
}
