/*
 * Java handle for a native guidance service. It routes navigation listeners, keyed by their getId
 * value, and process observers, keyed by native pointer, to GuidanceInfoServiceJNI, and it exposes
 * the current navigation information. It holds no ownership flag and never frees its native
 * pointer.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.NavigationInformation;

public class GuidanceInfoService {
  private long jniCPtr;
  private NavigationInformation navigationInformation;




  public GuidanceInfoService(long cPtr) {
    jniCPtr = cPtr;
  }

  public static long getCPtr(GuidanceInfoService obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  public void addNavigationListener(NavigationListener aListener) {
    // Registration passes the listener object together with its id, while removal and lookup match
    // by id alone.
    GuidanceInfoServiceJNI.addNavigationListener(jniCPtr, aListener, aListener.getId());
  }

  public void removeNavigationListener(NavigationListener aListener) {
    GuidanceInfoServiceJNI.removeNavigationListener(jniCPtr, aListener.getId());
  }

  public boolean hasNavigationListener(NavigationListener aListener) {
    return GuidanceInfoServiceJNI.hasNavigationListener(jniCPtr, aListener.getId());
  }

  public void registerProcessObserver(ProcessObserver observer) {
    GuidanceInfoServiceJNI.registerProcessObserver(jniCPtr, ProcessObserver.getCPtr(observer));
  }

  public void unregisterProcessObserver(ProcessObserver observer) {
    GuidanceInfoServiceJNI.unregisterProcessObserver(jniCPtr, ProcessObserver.getCPtr(observer));
  }

  public NavigationInformation getNavigationInformation() {
      long addr = GuidanceInfoServiceJNI.getNavigationInformation(jniCPtr);
      // One non-owning wrapper is reused while the native address stays the same; a new address
      // replaces it, and an address of 0 yields null.
      if (NavigationInformation.getCPtr(navigationInformation) == addr) {
          return navigationInformation;
      } else if (addr != 0) {


          navigationInformation = new NavigationInformation(addr, false);
          return navigationInformation;
      } else {



          return null;
      }
  }


  public void hideJunctionView(){
       GuidanceInfoServiceJNI.hideJunctionView(jniCPtr);
  }
  
  public void setDistanceSeparator(char separator){
      GuidanceInfoServiceJNI.setDistanceSeparator(jniCPtr, separator);
  }
  
  public void forceRerouting()
  {
      GuidanceInfoServiceJNI.forceRerouting(jniCPtr);
  }

}
