/*
 * Static native functions behind Country. Each takes the pointer the wrapper holds, and
 * deleteCountry is called only by Country.delete for an owning wrapper.
 */
package com.garteren.navigation.segin;

/**
 * Native accessors for a country of the country model. The first argument is always the native
 * country pointer.
 */
public class CountryJNI {
  public final static native void deleteCountry(long jarg1);
  public final static native int getPtvCode(long jarg1);
  public final static native String getStringId(long jarg1);
  public final static native boolean isMajorRoad(long jarg1);
  public final static native String getIso3166a2(long jarg1);
}
