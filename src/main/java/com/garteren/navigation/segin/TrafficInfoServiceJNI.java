/*
 * Declares the static native methods behind TrafficInfoService. Every method takes the native
 * service handle first. The result getters return raw handles, which the wrapper turns into owning
 * TrafficSearchResult objects or null for 0. The listener methods pass the Java listener object
 * itself into native code together with a client data id.
 */
package com.garteren.navigation.segin;

/**
 * This class performs all NDK calls that are related to the TrafficInfoService class. The methods
 * of the TrafficInfoServiceJNI class are equivalent with the ones implemented in the TrafficInfoService
 * class.
 */
public class TrafficInfoServiceJNI {
  public final static native long newTrafficInfoService();
  public final static native void deleteTrafficInfoService(long jarg);
  public final static native int initialize(long jarg);
  public final static native int getTrafficInfoResultCount(long jarg);
  public final static native int getTrafficInfoResultCountForBar(long jarg);
  public final static native int getTrafficSituationOnRoute(long jarg);
  /**
   * Returns the delay that the wrapper treats as seconds, replacing any value outside 0 to 86400
   * with 0.
   */
  public final static native int getTrafficInfoDelayOnRoute(long jarg, boolean wholeRoute);
  public final static native void addTrafficInfoServiceListener(long jarg, TrafficInfoServiceListener listener, long clientDataId);
  public final static native void removeTrafficInfoServiceListener(long jarg, TrafficInfoServiceListener listener, long clientDataId);
  /**
   * The second argument is a Position handle, 0 for a null position.
   */
  public final static native int updateTrafficInfos(long jarg, long jarg1);
  public final static native void setDistance(long jarg, int jarg1);
  public final static native void setType(long jarg, int jarg1);
  public final static native void setLanguageCode(long jarg, int jarg1);
  /**
   * Returns 0 or a handle that the wrapper wraps as an owning TrafficSearchResult.
   */
  public final static native long getTrafficInfoResult(long jarg, int jarg1);
  public final static native long getTrafficInfoResultForBar(long jarg, int jarg1);
  public final static native void enable(long jarg);
  public final static native void disable(long jarg);
  public final static native boolean isTrafficInfoAllowed(long jarg);
  public final static native boolean isEnabled(long jarg);
}
