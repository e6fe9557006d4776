/*
 * Thin handle over a native service that reports whether a navigation can be resumed, resumes it,
 * or resets that state.
 */
package com.garteren.navigation.segin;

public class CrashBootService {
  private long jniCPtr;
  private boolean jniCMemOwn;

  public CrashBootService(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public static long getCPtr(CrashBootService obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  public boolean isNavigationResumeable()
  {
    return CrashBootServiceJNI.isNavigationResumeable(jniCPtr);
  }

  public void resumeNavigation()
  {
    CrashBootServiceJNI.resumeNavigation(jniCPtr);
  }

  public void reset()
  {   
      // Reset first removes all stations from the kernel's navigation service, then resets the
      // native state.
      Kernel.getInstance().getNavigationService().removeAllBCRStations();
      
    CrashBootServiceJNI.reset(jniCPtr); 
  }
  
}
