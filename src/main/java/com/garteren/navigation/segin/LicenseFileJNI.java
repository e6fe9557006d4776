/*
 * Static native functions behind LicenseFile: one frees the file, the other reads the licensee
 * address as a string.
 */
package com.garteren.navigation.segin;

/**
 * Native calls of the licence file the engine was registered with. The first argument is the
 * native licence file pointer.
 */
public class LicenseFileJNI {
  public final static native void deleteLicenseFile(long jarg1);
  public final static native String getAddress(long jarg1);
}
