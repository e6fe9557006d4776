package com.garteren.navigation.segin.models;

/**
 * Native entry points for POILineSearchModel. getResult and getResultAhead return POISearchResult
 * pointers owned by the caller.
 */
public class POILineSearchModelJNI {
	public final static native long newPOILineSearchModel(long filterCPtr);

	public final static native void deletePOILineSearchModel(long cPtr);

	public final static native int getFilterId(long cPtr);

	public final static native int countAhead(long cPtr);

	public final static native long getResult(long cPtr, int position);

	public final static native long getResultAhead(long cPtr, int position);
}
