/*
 * Static native functions for reverse geocoding. The pointer from newInverseGeoCodeModel goes into
 * search together with a position's raw pointer, and the getters then return raw pointers to the
 * results.
 */
package com.garteren.navigation.segin.models;

/**
 * Native entry points for InverseGeoCodeModel. Every cPtr argument is the pointer held by a live
 * InverseGeoCodeModel; the search reports its end to the process observer whose pointer is passed.
 */
public class InverseGeoCodeModelJNI {
	public final static native long newInverseGeoCodeModel();

	public final static native void deleteInverseGeoCodeModel(long cPtr);

	public final static native void search(long cPtr, long position, long observer);

	public final static native long getPositionResult(long cPtr);

	public final static native long getAddressResult(long cPtr);
}
