/*
 * Native accessors for a POI search request peer; position and context cross as raw addresses, and
 * the kind crosses as a POISearchType id.
 */
package com.garteren.navigation.sdk;

public class POISearchRequestJNI {

	public native static long newPOISearchRequest();
	public native static void deletePOISearchRequest (long cPtr);

	public native static String getRequest (long cPtr);
	public native static void setRequest (long cPtr, String request);
	/**
	 * A zero result makes POISearchRequest.getPosition return null; any other address is wrapped
	 * without ownership.
	 */
	public native static long getPosition (long cPtr);
	public native static void setPosition (long cPtr, long position);
	public native static int getRadius (long cPtr);
	public native static void setRadius (long cPtr, int radius);
	public native static long getContext (long cPtr);
	public native static void setContext (long cPtr, long context);
	public native static int getKind (long cPtr);
	public native static void setKind (long cPtr, int kind);

}
