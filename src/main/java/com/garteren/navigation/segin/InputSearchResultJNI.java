/*
 * Native free function, called only from InputSearchResult.delete for an owning wrapper.
 */
package com.garteren.navigation.segin;

/**
 * Native calls of InputSearchResult.
 */
public class InputSearchResultJNI {
  public final static native void deleteInputSearchResult(long jarg1);
}
