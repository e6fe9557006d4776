/*
 * Static native functions for the POI layer list. The model is created for a locale string, then
 * counted and read by int position, with activation per position and one selected position.
 */
package com.garteren.navigation.segin.models;

/**
 * Native entry points for POILayerModel. Every cPtr argument is the pointer held by a live
 * POILayerModel.
 */
public class POILayerModelJNI {
	public final static native long newPOILayerModel(String locale);

	public final static native void deletePOILayerModel(long cPtr);

	public final static native int count(long cPtr);

	public final static native void activatePOILayer(long cPtr, int position, boolean activate);

	public final static native int getSelected(long cPtr);

	public final static native void select(long cPtr, int position);

	public final static native String getPOILayer(long cPtr, int position);

	public final static native String getPOILayerImage(long cPtr, int position);
}
