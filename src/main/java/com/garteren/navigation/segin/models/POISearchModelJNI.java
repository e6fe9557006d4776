/*
 * Static native functions behind POISearchModel. search takes the layer index plus the raw
 * pointers of the position and the observer; the other calls read or change results by int
 * position.
 */
package com.garteren.navigation.segin.models;

/**
 * Native entry points for POISearchModel. Every cPtr argument is the pointer held by a live
 * POISearchModel.
 */
public class POISearchModelJNI {
	public final static native void deletePOISearchModel(long cPtr);

	public final static native void search(long cPtr, int layerId, long position, long observer);

	public final static native int count(long cPtr);

	public final static native long getResult(long cPtr, int position);

	public final static native void select(long cPtr, int position);

	public final static native void deleteSearchResult(long cPtr);
}
