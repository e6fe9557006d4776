package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.DiskFullException;

/**
 * This class performs all NDK calls that are related to the UserDataAccess class.
 * The methods of the UserDataAccessJNI class are equivalent with the ones implemented in the
 * UserDataAccess class.
 */
public class UserDataAccessJNI {
  public final static native void deleteUserDataAccess(long jarg1);
  public final static native long getDestinationCount(long jarg1);
  public final static native long getFavoriteDestinationCount(long jarg1);
  /**
   * Throws DiskFullException from native code when the data cannot be stored.
   */
  public final static native void addDestination(long jarg1, long jarg2) throws DiskFullException;
  public final static native long getHomeDestination(long jarg1);
  public final static native long getOfficeDestination(long jarg1);
  /**
   * Returns 0 when there is no destination at that position; otherwise the caller owns the
   * returned station.
   */
  public final static native long getDestination(long jarg1, int jarg2);
  public final static native long getFavoriteDestination(long jarg1, int jarg2);
  public final static native void modifyDestinationState(long jarg1, long jarg2);
  public final static native int getInputSearchResultCount(long jarg1, int jarg3, String jarg3b, String jarg4, String jarg5, String jarg6);
  /**
   * The index comes before the country, unlike getInputSearchResultCount.
   */
  public final static native long getInputSearchResult(long jarg1, int jarg2, int jarg7, String jarg3b, String jarg4, String jarg5, String jarg6);
  public final static native void addInputSearchResult(long jarg1, long jarg2) throws DiskFullException;
  public final static native void addValueByKey(long jarg1, long jarg2);
  public final static native long getValueByKey(long jarg1, String jarg2, int jarg3);
}
