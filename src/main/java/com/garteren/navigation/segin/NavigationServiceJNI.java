/*
 * Declares the native entry points behind NavigationService. Every method takes the native service
 * handle as its first argument; station and observer arguments are native handles obtained through
 * the getCPtr helpers, which give 0 for null. Methods returning long hand back native handles, and
 * the wrapper treats 0 as no result.
 */
package com.garteren.navigation.segin;

/**
 * The Class NavigationServiceJNI.
 */
public class NavigationServiceJNI {
      
    
    public native static void calculateRoute(long cPtr);
    public native static void addTargetStation(long cPtr,long ptr);
    public native static void insertBeforeCurrentTarget(long cPtr,long ptr);
    public native static boolean addBCRStations(long cPtr, String filename);
    public native static boolean removeAllBCRStations(long cPtr);
    public native static long getCurrentTargetStation(long cPtr);
    public native static long getTargetStationAt(long cPtr,int index);
    /**
     * Returns a long, but the wrapper discards it and swallows any exception.
     */
    public native static long hilightTargetStationAt(long cPtr,int index,int duration);
    public native static long getRemainingTargetAt(long cPtr,int index);
    public native static long getStartStation(long cPtr);
    public native static void setStartStation(long cPtr,long start);
    public native static void clearTargetStations(long cPtr);
    public native static boolean isTrackingMode(long cPtr);
    public native static void stopNavigation(long cPtr);
    public native static void stopTour(long cPtr);
    public native static void registerProcessObserver(long cPtr, long observer);
    public native static void unregisterProcessObserver(long cPtr, long observer);
    public native static void skipCurrentTargetStation(long cPtr);
    public native static boolean allDestinationsReached(long cPtr);
    /**
     * The wrapper passes its id argument here as the flags value; a 0 result means no route
     * information.
     */
    public native static long getRouteInformation(long cPtr,
            int routeInformationFlags);
    public native static int getNumberOfTargetStations(long cPtr);
    public native static int getNumberOfRemainingTargetStations(long cPtr);
    public native static void removeStationImages(long cPtr);
    
}
