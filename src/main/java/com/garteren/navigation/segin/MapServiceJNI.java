/*
 * Declares the native calls behind MapService. Each takes the service address first, and positions
 * are passed as native addresses. The two info getters return an address, and MapService treats a
 * zero address as absent.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.NoMapException;

public class MapServiceJNI {
  public final static native void deleteMapService(long jarg1);
  public final static native void initialize(long jarg1) throws NoMapException;
  public final static native void restoreMap(long jarg1, int jarg2);
  public final static native void saveMap(long jarg1, int jarg2);
  public final static native String getMapCopyRight(long jarg1);
  public final static native void changeMapByPosition(long jarg1, long jarg2) throws NoMapException;
  public final static native boolean isPositionInCurrentMap(long jarg1, long jarg2);
  public final static native long getMapInfoOfCurentMap(long jarg1);
  public final static native long getGlobalMapInfo(long jarg1);
}
