/*
 * Native calls behind TargetDescription: allocation returns a pointer, deletion frees it, and the
 * accessors take that pointer to read or write the isotrop flag and the bitmap name.
 */
package com.garteren.navigation.sdk;

public class TargetDescriptionJNI {
  public static native long newTargetDescription();
  public static native void deleteTargetDescription(long jarg1);
  
  public static native boolean getIsotrop(long jarg1);
  public static native void setIsotrop(long jarg1, boolean jarg2);  
  public static native String getBitmapName(long jarg1);
  public static native void setBitmapName(long jarg1, String jarg2);
}
