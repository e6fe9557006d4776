package com.garteren.navigation.sdk;

/**
 * Wrapper around native information about the loaded global map.
 */
public class GlobalMapInformation extends LibraryLoader {
  private long jniCPtr;
  private boolean jniCMemOwn;

  /**
   * creates a new GlobalMapInformation object providing information about the global map
   */
  public GlobalMapInformation() {
    this(GlobalMapInformationJNI.newGlobalMapInformation(), true);
  }

  public GlobalMapInformation(long cPtr, boolean cMemoryOwn) {
    jniCPtr = cPtr;
    jniCMemOwn = cMemoryOwn;
  }

  public static long getCPtr(GlobalMapInformation obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  @Override
  protected void finalize() throws Throwable {
  	delete();
  	super.finalize();
  }

  /**
   * Idempotent: ownership is cleared before freeing and the pointer zeroed, so no double free
   * occurs.
   */
  public synchronized void delete() {
  	if (jniCPtr != 0) {
  		if (jniCMemOwn) {
			  jniCMemOwn = false;
			  GlobalMapInformationJNI.deleteGlobalMapInformation(jniCPtr);
      }
  		jniCPtr = 0;
  	}
  }

  /**
   * checks whether toll is available for the map
   * @return true if toll is available
   */
  public boolean isTollAvailable() {
    return GlobalMapInformationJNI.isTollAvailable(jniCPtr);
  }

  /**
   * checks whether truck toll is available for the map
   * @return true if truck toll is available
   */
  public boolean isTruckTollAvailable() {
    return GlobalMapInformationJNI.isTruckTollAvailable(jniCPtr);
  }
}
