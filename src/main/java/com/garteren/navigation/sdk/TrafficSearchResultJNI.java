/*
 * Native calls behind TrafficSearchResult: allocation and freeing, then getters only, each taking
 * the record address and returning a string or an int.
 */
package com.garteren.navigation.sdk;

public class TrafficSearchResultJNI {
  public static native long newTrafficSearchResult();
  public static native void deleteTrafficSearchResult(long jarg1);
  
  public static native String getDescription(long jarg1);
  public static native String getReportId(long jarg1);
  public static native String getProviderName(long jarg1);
  public static native String getStartTime(long jarg1);
  public static native String getEndTime(long jarg1);
  public static native int getCategory(long jarg1);
  /**
   * Returns the raw id that TrafficSearchResult.SimplifiedCategory.fromInt converts, with unknown
   * ids becoming Default.
   */
  public static native int getSimplifiedCategory(long jarg1);
  public static native int getEventLength(long jarg1);
  public static native int getEventLengthOnRoute(long jarg1);
  public static native int getDelay(long jarg1);
  public static native int getDelayOnRoute(long jarg1);
  public static native int getDelayOnOtherEvent(long jarg1);
  public static native int getDistanceFromStart(long jarg1);
}
