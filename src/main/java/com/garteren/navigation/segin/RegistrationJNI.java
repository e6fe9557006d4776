/*
 * Static natives behind Registration: free it, get the licence file pointer (0 when there is none)
 * and read the fleet flag.
 */
package com.garteren.navigation.segin;

/**
 * Native calls of the engine's registration. The first argument is the native registration
 * pointer.
 */
public class RegistrationJNI {
  public final static native void deleteRegistration(long jarg1);
  public final static native long getLicenseFile(long jarg1);
  public final static native boolean isFleetNavigator(long jarg1);
}
