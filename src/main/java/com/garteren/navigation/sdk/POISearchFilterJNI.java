/*
 * Native calls behind POISearchFilter: create and free the peer, and read or write its layer ID
 * array by address.
 */
package com.garteren.navigation.sdk;

public class POISearchFilterJNI {

	public native static long newPOISearchFilter();
	public native static void deletePOISearchFilter (long cPtr);

	public native static int setLayerIDs (long cPtr, int[] layerIDs);
	public native static int[] getLayerIDs (long cPtr);

	public native static int getSize();
}
