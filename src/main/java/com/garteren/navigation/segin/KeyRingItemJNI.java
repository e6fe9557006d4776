/*
 * Declares the native accessors behind KeyRingItem. newKeyRingItem returns the address of a fresh
 * record and deleteKeyRingItem frees it. Each remaining method gets or sets one field of the
 * record at the address passed as the first argument.
 */
package com.garteren.navigation.segin;

public class KeyRingItemJNI {
  public final static native long newKeyRingItem();
  public final static native void deleteKeyRingItem(long jarg1);
  public final static native int getCustomerID(long jarg1);
  public final static native void setCustomerID(long jarg1, int jarg2);
  public final static native int getFeatureVersionID(long jarg1);
  public final static native void setFeatureVersionID(long jarg1, int jarg2);
  public final static native int getLicenseID(long jarg1);
  public final static native void setLicenseID(long jarg1, int jarg2);
  public final static native String getDeviceID(long jarg1);
  public final static native void setDeviceID(long jarg1, String jarg2);
  /**
   * Expiry is a plain int here, and KeyRingItem stores -1 in it to mean no expiry date.
   */
  public final static native int getExpireDate(long jarg1);
  public final static native void setExpireDate(long jarg1, int jarg2);
  public final static native String getHash(long jarg1);
  public final static native void setHash(long jarg1, String jarg2);
  public final static native String getSignature(long jarg1);
  public final static native void setSignature(long jarg1, String jarg2);
  public final static native int getType(long jarg1);
  public final static native void setType(long jarg1, int jarg2);
}
