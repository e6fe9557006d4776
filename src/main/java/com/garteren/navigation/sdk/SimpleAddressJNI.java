/*
 * Native entry points for a simple address record: newSimpleAddress returns its address as a long,
 * deleteSimpleAddress frees it, and every getter and setter takes that address as its first
 * argument to read or write one string field.
 */
package com.garteren.navigation.sdk;

public class SimpleAddressJNI {
  public static native long newSimpleAddress();
  public static native void deleteSimpleAddress(long jarg1);
  public static native String getTown(long jarg1);
  public static native void setTown(long jarg1, String jarg2);
  public static native String getPostcode(long jarg1);
  public static native void setPostcode(long jarg1, String jarg2);
  public static native String getStreet(long jarg1);
  public static native void setStreet(long jarg1, String jarg2);
  public static native String getHnr(long jarg1);
  public static native void setHnr(long jarg1, String jarg2);
  public static native String getCc(long jarg1);
  public static native void setCc(long jarg1, String jarg2);
}
