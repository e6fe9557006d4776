package com.garteren.navigation.sdk;

import android.util.Log;

/**
 * Subclasses get the native library loaded by this static initializer before their first native
 * call.
 */
class LibraryLoader {
  static {
    try {
      // the wrapper library is only loaded here if the Kernel class is not available
      Class.forName("com.garteren.navigation.segin.Kernel");
    } catch (ClassNotFoundException e1) {
      try {
        System.loadLibrary("NavigationSDKWrapper");
      } catch (UnsatisfiedLinkError e) {
        Log.e("NavigationSDKLibraryLoader", "UnsatisfiedLinkError: Unable to load NavigationSDK shared object library: " + e.getMessage());
        // Rethrown so that class initialization fails instead of later native calls failing
        // silently.
        throw e;
      } catch (SecurityException e) {
        Log.e("NavigationSDKLibraryLoader", "SecurityException: Unable to load NavigationSDK shared object library: " + e.getMessage());
        throw e;
      }
    }
  }
}
