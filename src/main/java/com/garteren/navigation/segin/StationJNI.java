/*
 * Declares the static native entry points behind Station. Each method takes the native station
 * handle as its first argument. newStation and getPosition return raw handles, which Station
 * wraps, with 0 meaning none.
 */
package com.garteren.navigation.segin;

/**
 * This class performs all NDK calls that are related to the Station class. The methods
 * of the StationJNI class are equivalent with the ones implemented in the Station
 * class.
 */
public class StationJNI {
  /**
   * Returns a handle to a newly created native station; Station's no-argument constructor takes
   * ownership of it.
   */
  public final static native long newStation();
  /**
   * Frees the native station; Station.delete calls it only for owned handles and clears ownership
   * first.
   */
  public final static native void deleteStation(long jarg);
  public final static native String getName(long jarg);
  public final static native void  setName(long jarg, String jarg2);
  public final static native boolean isFavorite(long jarg);
  public final static native void setIsFavorite(long jarg, boolean jarg2);
  public final static native String getFavoriteName(long jarg);
  public final static native void setFavoriteName(long jarg, String jarg2);
  public final static native String getImage(long jarg);
  public final static native void setImage(long jarg, String jarg2);
  public final static native boolean isOffice(long jarg);
  public final static native void  setIsOffice(long jarg, boolean jarg2);
  public final static native boolean isHome(long jarg);
  public final static native void setIsHome(long jarg, boolean jarg2);
  public final static native void setHasUserImage(long jarg, boolean jarg2);
  /**
   * Returns a Position handle, which Station wraps without ownership or maps to null when 0.
   */
  public final static native long getPosition(long jarg);
  /**
   * The second argument is a Position handle, 0 when Station.setPosition receives null.
   */
  public final static native void setPosition(long jarg, long jarg2);
  public final static native int getCourse(long jarg);
  public final static native void setCourse(long jarg, int jarg2);
  public final static native boolean isVisited(long jarg);
  public final static native void setVisited(long jarg, boolean jarg2);
  public final static native long getId(long jarg);
  public final static native int getGuidanceType(long jarg);
  /**
   * Returns the raw int that Station converts through RetractionReason.fromNative.
   */
  public final static native int getRetractionReason(long jarg);
}
