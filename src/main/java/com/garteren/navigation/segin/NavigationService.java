package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.RouteInformation;

/**
 * Manages navigation tasks such as calculating routes and handling target
 * stations.
 */
public class NavigationService {
    
    /** The jni c ptr. */
    private long jniCPtr;

    /**
     * Instantiates a new navigation service.
     * 
     * @param cPtr
     *            the c ptr
     */
    public NavigationService(long cPtr) {
        // This class never frees the pointer; it has no delete or finalize.
        jniCPtr = cPtr;
    }

    /**
     * Gets the c ptr.
     * 
     * @param obj
     *            the obj
     * 
     * @return the c ptr
     */
    public static long getCPtr(NavigationService obj) {
        // A null service maps to pointer 0, which the native side receives as-is.
        return (obj == null) ? 0 : obj.jniCPtr;
    }

    /**
     * Calculates the route.
     */
    public void calculateRoute() {
        NavigationServiceJNI.calculateRoute(this.jniCPtr);
    }

    /**
     * Adds a target station.
     * 
     * @param destination
     *            the destination
     */
    public void addTargetStation(Station destination) {
        // A null destination is passed to native code as pointer 0.
        NavigationServiceJNI.addTargetStation(this.jniCPtr, Station.getCPtr(destination));
    }

    /**
     * Inserts a station before the current target.
     * 
     * @param destination
     *            the destination
     */
    public void insertBeforeCurrentTarget(Station destination) {
        NavigationServiceJNI.insertBeforeCurrentTarget(this.jniCPtr, Station.getCPtr(destination));
    }

    /**
     * Adds the BCR stations.
     * 
     * @param name
     *            the name
     * 
     * @return true, if successful
     */
    public boolean addBCRStations(String name) {
        return NavigationServiceJNI.addBCRStations(this.jniCPtr, name);
    }

    /**
     * Removes all BCR stations.
     * 
     * @return true, if successful
     */
    public boolean removeAllBCRStations() {
        return NavigationServiceJNI.removeAllBCRStations(this.jniCPtr);
    }

    /**
     * Gets the current target station.
     * 
     * @return the current target station or null
     */
    public Station getCurrentTargetStation() {
        long cPtr = NavigationServiceJNI.getCurrentTargetStation(this.jniCPtr);
        // A zero pointer is turned into null rather than a wrapper around nothing.
        return (cPtr == 0) ? null : new Station(cPtr, true);
    }

    /**
     * Gets the target station at the given position.
     * 
     * @param pos
     *            the position
     * 
     * @return the target station, or null if it could not be retrieved
     */
    public Station getTargetStationAt(int pos) {
        Station station = null;
        try {
            // Any exception from the native lookup, such as a bad index, is swallowed and yields
            // null.
            long cPtr = NavigationServiceJNI.getTargetStationAt(this.jniCPtr, pos);
            if (cPtr != 0) {
                // A zero pointer means no station at this position; the wrapper is built with
                // ownership set to true.
                station = new Station(cPtr, true);
            }
        } catch (Exception e) {}
        return station;
    }

    /**
     * Highlights the target station at the given position.
     * 
     * @param pos
     *            the position
     * @param duration
     *            the duration
     */
    public void hilightTargetStationAt(int pos, int duration) {
        try {
            // Exceptions are swallowed and the returned long is discarded, so callers get no
            // failure signal.
            NavigationServiceJNI.hilightTargetStationAt(this.jniCPtr, pos, duration);
        } catch (Exception e) {}
    }

    /**
     * Gets the remaining target at the given position.
     * 
     * @param pos
     *            the position
     * 
     * @return the remaining target, or null if it could not be retrieved
     */
    public Station getRemainingTargetAt(int pos) {
        Station station = null;
        try {
            // Same contract as getTargetStationAt: null on a zero pointer or on any exception.
            long cPtr = NavigationServiceJNI.getRemainingTargetAt(this.jniCPtr, pos);
            if (cPtr != 0) {
                station = new Station(cPtr, true);
            }
        } catch (Exception e) {}
        return station;
    }

    /**
     * Gets the start station.
     * 
     * @return the start station or null
     */
    public Station getStartStation() {
        long cPtr = NavigationServiceJNI.getStartStation(this.jniCPtr);
        return (cPtr == 0) ? null : new Station(cPtr, true);
    }

    /**
     * Sets the start station.
     * 
     * @param start
     *            the start station
     */
    public void setStartStation(Station start) {
        NavigationServiceJNI.setStartStation(this.jniCPtr, Station.getCPtr(start));
    }

    /**
     * Clears the target stations.
     */
    public void clearTargetStations() {
        NavigationServiceJNI.clearTargetStations(this.jniCPtr);
    }

    /**
     * Checks if tracking mode is active.
     * 
     * @return true, if tracking mode
     */
    public boolean isTrackingMode() {
        return NavigationServiceJNI.isTrackingMode(this.jniCPtr);
    }

    /**
     * Stops the navigation.
     */
    public void stopNavigation() {
        NavigationServiceJNI.stopNavigation(this.jniCPtr);
    }

    /**
     * Stops the tour.
     */
    public void stopTour() {
        NavigationServiceJNI.stopTour(this.jniCPtr);
    }

    /**
     * Registers a process observer.
     * 
     * @param observer
     *            the observer
     */
    public void registerProcessObserver(ProcessObserver observer) {
        // The observer's native pointer is passed, so the observer must not be deleted while
        // registered.
        NavigationServiceJNI.registerProcessObserver(this.jniCPtr, ProcessObserver.getCPtr(observer));
    }

    /**
     * Unregisters a process observer.
     * 
     * @param observer
     *            the observer
     */
    public void unregisterProcessObserver(ProcessObserver observer) {
        NavigationServiceJNI.unregisterProcessObserver(this.jniCPtr, ProcessObserver.getCPtr(observer));
    }

    /**
     * Skips the current target station.
     */
    public void skipCurrentTargetStation() {
        NavigationServiceJNI.skipCurrentTargetStation(this.jniCPtr);
    }

    /**
     * Checks if all destinations are reached.
     * 
     * @return true, if all destinations are reached
     */
    public boolean allDestinationsReached() {
        return NavigationServiceJNI.allDestinationsReached(this.jniCPtr);
    }

    /**
     * Gets the route information.
     * 
     * @param id
     *            the id
     * 
     * @return the route information or null
     */
    public RouteInformation getRouteInformation(int id) {
        long cPtr = NavigationServiceJNI.getRouteInformation(this.jniCPtr, id);
        // The id is forwarded as the native routeInformationFlags value.
        return (cPtr == 0) ? null : new RouteInformation(cPtr, true);
    }

    /**
     * Gets the number of target stations.
     * 
     * @return the number of target stations
     */
    public int getNumberOfTargetStations() {
        return NavigationServiceJNI.getNumberOfTargetStations(this.jniCPtr);
    }

    /**
     * Gets the number of remaining target stations.
     * 
     * @return the number of remaining target stations
     */
    public int getNumberOfRemainingTargetStations() {
        return NavigationServiceJNI.getNumberOfRemainingTargetStations(this.jniCPtr);
    }

    /**
     * Removes the station images.
     */
    public void removeStationImages() {
        NavigationServiceJNI.removeStationImages(this.jniCPtr);
    }
}
