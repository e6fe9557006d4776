/*
 * Static native functions of the isochrone service. newIsochroneService returns the pointer that
 * the other calls take first, and deleteIsochroneService frees it.
 */
package com.garteren.navigation.segin;

/**
 * Native entry points of the isochrone service (the area reachable with the current battery).
 * Position arguments are native Position pointers; getCurrentTrace returns a Trace pointer that
 * the service keeps.
 */
public class IsochroneServiceJNI {
  public final static native long newIsochroneService();
  public final static native void deleteIsochroneService(long jarg1);
  public final static native void update(long jarg1, long jarg2, boolean jarg3);
  public final static native long getCurrentTrace(long jarg1);
  public final static native void fetchIsochrones(long jarg1, long jarg2);
}
