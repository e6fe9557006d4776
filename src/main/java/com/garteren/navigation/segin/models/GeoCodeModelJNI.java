/*
 * Static native functions for forward geocoding. newGeoCodeModel yields the pointer, search takes
 * the address parts as strings, and the two getters return raw pointers to the position and
 * address found.
 */
package com.garteren.navigation.segin.models;

/**
 * Native entry points for GeoCodeModel. Every cPtr argument is the pointer held by a live
 * GeoCodeModel; the search reports its end to the process observer whose pointer is passed.
 */
public class GeoCodeModelJNI {
	public final static native long newGeoCodeModel();

	public final static native void deleteGeoCodeModel(long cPtr);

	public final static native void search(long cPtr, String country, boolean ptv, String postcode, String town, String thoroughfare,
			String housenumber, long observer);

	public final static native long getPositionResult(long cPtr);

	public final static native long getAddressResult(long cPtr);
}
