package com.garteren.navigation.segin;

/**
 * Static native entry points behind GuidanceInfoService. The first argument of each is the
 * service's native pointer; listeners are keyed by a long id and observers by their native
 * address.
 */
public class GuidanceInfoServiceJNI
{
    public static native void addNavigationListener(long jarg1, NavigationListener aListener, long aId);

    public static native void removeNavigationListener(long jarg1, long aId);

    public static native boolean hasNavigationListener(long jarg1, long aId);

    public static native void registerProcessObserver(long jarg1, long addr);

    public static native void unregisterProcessObserver(long jarg1, long addr);

    public static native long getNavigationInformation(long jarg1);

    public static native void hideJunctionView(long jarg1);
    
    public static native void setDistanceSeparator(long jarg1, char aSeperator);
    
    public static native void forceRerouting(long jarg1);

}
