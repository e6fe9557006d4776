/*
 * Static native functions behind POILineSearchService. Each takes the service pointer first, then
 * a layer id, filter id or layer name; activate also takes the corridor width and length.
 */
package com.garteren.navigation.segin;

/**
 * Native entry points of the POI line search service, the search for POIs along the route.
 */
public class POILineSearchServiceJNI {
  public final static native void deletePOILineSearchService(long jarg1);
  public final static native void activate(long jarg1, int jarg2, int jarg3, int jarg4);
  public final static native void deactivate(long jarg1, int jarg2);
  public final static native void setActiveFilterId(long jarg1, int jarg2);
  public final static native int getLayerID(long jarg1, String jarg2);
}
