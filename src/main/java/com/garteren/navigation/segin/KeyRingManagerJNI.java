/*
 * Declares the native calls behind KeyRingManager. Each takes the manager's address first, and
 * each except deleteKeyRingManager can throw DiskFullException; the list queries return arrays of
 * item addresses.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.DiskFullException;

public class KeyRingManagerJNI {
  public final static native void addKeyRingItem(long jarg1, long jarg2) throws DiskFullException;
  public final static native void deleteKeyRingManager(long jarg1);
  public final static native long[] getAllValidKeyRingItems(long jarg1, String jarg2, int jarg3) throws DiskFullException;
  public final static native long[] getAllValidKeyRingItemsForFeatureVersionId(long jarg1, int jarg2, String jarg3, int jarg4) throws DiskFullException;
  public final static native int getExpirationDate(long jarg1, int jarg2) throws DiskFullException;
}
