package com.garteren.navigation.sdk;

import java.security.InvalidParameterException;

public class NavigationInformation extends LibraryLoader {
    private long jniCPtr;
    private boolean jniCMemOwn;

    /**
     * Default constructor, creates a new native navigation information object.
     */
    public NavigationInformation() {
        this(NavigationInformationJNI.newNavigationInformation(), true);
    }

    /**
     * internal use only
     * @param cPtr
     * @param cMemoryOwn
     */
    @SuppressWarnings("synthetic-access")
    public NavigationInformation(long cPtr, boolean cMemoryOwn) {
        // This constructor is public. With cMemoryOwn true, this instance frees the pointer, so
        // never pass true for memory another owner also frees.
        this.jniCMemOwn = cMemoryOwn;
        this.jniCPtr = cPtr;
    }

    /**
     * Returns the C pointer of the given instance, or 0 for null.
     * @param obj
     * @return the C pointer
     */
    public static long getCPtr(NavigationInformation obj) {
        return (obj == null) ? 0 : obj.jniCPtr;
    }

    @Override
    protected void finalize() throws Throwable {
        delete();
        super.finalize();
    }

    /**
     * method that deletes this instance.
     * The native object is only freed when this instance owns it.
     */
    @SuppressWarnings("synthetic-access")
    public synchronized void delete() {
        // Idempotent: a second delete() or the finalizer after an explicit delete() frees nothing.
        if (this.jniCPtr != 0) {
            if (this.jniCMemOwn) {
                this.jniCMemOwn = false;
                NavigationInformationJNI.deleteNavigationInformation(this.jniCPtr);
            }
            this.jniCPtr = 0;
        }
    }

    public Position getPos() {
        long addrPos = NavigationInformationJNI.getPos(this.jniCPtr);
        // The returned Position does not own its memory and refers into this object; do not use it
        // after this object is deleted.
        return (addrPos == 0) ? null : new Position(addrPos, false);
    }

    public void setPos(Position position) {
        // A null position is sent to the native side as pointer 0.
        long addrPos = Position.getCPtr(position);
        NavigationInformationJNI.setPos(this.jniCPtr, addrPos);
    }

    public Position getPosOnRoute() {
        long addrPos = NavigationInformationJNI.getPosOnRoute(this.jniCPtr);
        return (addrPos == 0) ? null : new Position(addrPos, false);
    }

    public void setPosOnRoute(Position posOnRoute) {
        long addrPos = Position.getCPtr(posOnRoute);
        NavigationInformationJNI.setPosOnRoute(this.jniCPtr, addrPos);
    }

    public Position getCorrectedPosOnRoute() {
        long addrPos = NavigationInformationJNI.getCorrectedPosOnRoute(this.jniCPtr);
        return (addrPos == 0) ? null : new Position(addrPos, false);
    }

    public void setCorrectedPosOnRoute(Position correctedPosOnRoute) {
        long addrPos = Position.getCPtr(correctedPosOnRoute);
        NavigationInformationJNI.setCorrectedPosOnRoute(this.jniCPtr, addrPos);
    }

    /**
     * Return the driving direction as angle in degrees (north = 0).
     */
    public int getCourse() {
        return NavigationInformationJNI.getCourse(this.jniCPtr);
    }

    public void setCourse(int course) {
        NavigationInformationJNI.setCourse(this.jniCPtr, course);
    }

    /**
     * Return the angle in degrees of the piece of the route in front of the car. North = 0
     */
    public int getCourseOnRoute() {
        return NavigationInformationJNI.getCourseOnRoute(this.jniCPtr);
    }

    public void setCourseOnRoute(int courseOnRoute) {
        NavigationInformationJNI.setCourseOnRoute(this.jniCPtr, courseOnRoute);
    }

    /**
     * Return the actual speed limit.
     */
    public int getSpeedLimit() {
        return NavigationInformationJNI.getSpeedLimit(this.jniCPtr);
    }

    public void setSpeedLimit(int speedLimit) {
        NavigationInformationJNI.setSpeedLimit(this.jniCPtr, speedLimit);
    }

    /**
     * Return the actual special speed limit for rain.
     */
    public int getSpeedLimitRain() {
        return NavigationInformationJNI.getSpeedLimitRain(this.jniCPtr);
    }

    public void setSpeedLimitRain(int speedLimitRain) {
        NavigationInformationJNI.setSpeedLimitRain(this.jniCPtr, speedLimitRain);
    }

    /**
     * Return the next speed limit.
     */
    public int getNextSpeedLimit() {
        return NavigationInformationJNI.getNextSpeedLimit(this.jniCPtr);
    }

    public void setNextSpeedLimit(int nextSpeedLimit) {
        NavigationInformationJNI.setNextSpeedLimit(this.jniCPtr, nextSpeedLimit);
    }

    /**
     * Return the distance to the next speed limit.
     */
    public long getDistToNextSpeedLimit() {
        return NavigationInformationJNI.getDistToNextSpeedLimit(this.jniCPtr);
    }

    public void setDistToNextSpeedLimit(long distToNextSpeedLimit) {
        NavigationInformationJNI.setDistToNextSpeedLimit(this.jniCPtr, distToNextSpeedLimit);
    }

    /**
     * Return the road type ( see {@link RoadClass} ) of the next speed limit.
     */
    public int getRoadTypeOfNextSpeedLimit() {
        return NavigationInformationJNI.getRoadTypeOfNextSpeedLimit(this.jniCPtr);
    }

    public void setRoadTypeOfNextSpeedLimit(int roadTypeOfNextSpeedLimit) {
        NavigationInformationJNI.setRoadTypeOfNextSpeedLimit(this.jniCPtr, roadTypeOfNextSpeedLimit);
    }

    /**
     * Return the routing category.
     */
    public int getCategory() {
        return NavigationInformationJNI.getCategory(this.jniCPtr);
    }

    public void setCategory(int category) {
        NavigationInformationJNI.setCategory(this.jniCPtr, category);
    }

    /**
     * Returns the road type of the actual segment. see table in class {@link RoadClass}
     */
    public int getRoadType() {
        return NavigationInformationJNI.getRoadType(this.jniCPtr);
    }

    public void setRoadType(int roadType) {
        NavigationInformationJNI.setRoadType(this.jniCPtr, roadType);
    }

    /**
     * Return true, if the car has just passed a county or country border
     */
    public boolean getSegmentBorderPassed() {
        return NavigationInformationJNI.getSegmentBorderPassed(this.jniCPtr);
    }

    public void setSegmentBorderPassed(boolean passed) {
        NavigationInformationJNI.setSegmentBorderPassed(this.jniCPtr, passed);
    }

    /**
     * Returns true, if the car has just passed a manover point.
     */
    public boolean getManoverPointPassed() {
        return NavigationInformationJNI.getManoverPointPassed(this.jniCPtr);
    }

    public void setManoverPointPassed(boolean passed) {
        NavigationInformationJNI.setManoverPointPassed(this.jniCPtr, passed);
    }

    /**
     * Returns true, if the next crossing is located in a town or village.
     */
    public boolean getNextCrossingInTown() {
        return NavigationInformationJNI.getNextCrossingInTown(this.jniCPtr);
    }

    public void setNextCrossingInTown(boolean nextCrossingInTown) {
        NavigationInformationJNI.setNextCrossingInTown(this.jniCPtr, nextCrossingInTown);
    }

    /**
     * Returns true, if there is no town or village between the actual position and the next manover point.
     */
    public boolean getNoTownUntilNextManover() {
        return NavigationInformationJNI.getNoTownUntilNextManover(this.jniCPtr);
    }

    public void setNoTownUntilNextManover(boolean noTownUntilNextManover) {
        NavigationInformationJNI.setNoTownUntilNextManover(this.jniCPtr, noTownUntilNextManover);
    }

    /**
     * Returns the distance to the next manover point.
     */
    public long getDistToNextManover() {
        return NavigationInformationJNI.getDistToNextManover(this.jniCPtr);
    }

    public void setDistToNextManover(long distance) {
        NavigationInformationJNI.setDistToNextManover(this.jniCPtr, distance);
    }

    /**
     * Returns the time to reach the next manover point.
     */
    public long getTimeToNextManover() {
        return NavigationInformationJNI.getTimeToNextManover(this.jniCPtr);
    }

    public void setTimeToNextManover(long time) {
        NavigationInformationJNI.setTimeToNextManover(this.jniCPtr, time);
    }

    /**
     * Returns the route length between the actual segment and the next manover point.
     */
    public long getRouteLengthToNextManover() {
        return NavigationInformationJNI.getRouteLengthToNextManover(this.jniCPtr);
    }

    public void setRouteLengthToNextManover(long routeLength) {
        NavigationInformationJNI.setRouteLengthToNextManover(this.jniCPtr, routeLength);
    }

    /**
     * Returns the remaining distance to the route destination.
     */
    public long getDistToDestination() {
        return NavigationInformationJNI.getDistToDestination(this.jniCPtr);
    }

    public void setDistToDestination(long distToDestination) {
        NavigationInformationJNI.setDistToDestination(this.jniCPtr, distToDestination);
    }

    /**
     * Returns the time to reach the route destination.
     */
    public long getTimeToDestination() {
        return NavigationInformationJNI.getTimeToDestination(this.jniCPtr);
    }

    public void setTimeToDestination(long time) {
        NavigationInformationJNI.setTimeToDestination(this.jniCPtr, time);
    }

    /**
     * Returns the distance between actual position and the route destination in a straight line.
     */
    public long getCrowFlightDistToDestination() {
        return NavigationInformationJNI.getCrowFlightDistToDestination(this.jniCPtr);
    }

    public void setCrowFlightDistToDestination(long distance) {
        NavigationInformationJNI.setCrowFlightDistToDestination(this.jniCPtr, distance);
    }

    /**
     * Returns the distance to the next station ( e.g. fuel ).
     */
    public long getDistToNextStation() {
        return NavigationInformationJNI.getDistToNextStation(this.jniCPtr);
    }

    public void setDistToNextStation(long distance) {
        NavigationInformationJNI.setDistToNextStation(this.jniCPtr, distance);
    }

    /**
     * Returns the time to reach the next station ( e.g. fuel ).
     */
    public long getTimeToNextStation() {
        return NavigationInformationJNI.getTimeToNextStation(this.jniCPtr);
    }

    public void setTimeToNextStation(long time) {
        NavigationInformationJNI.setTimeToNextStation(this.jniCPtr, time);
    }

    /**
     * Returns the voice output hint for the next manover.
     */
    public short getVoiceOutputManoverHint() {
        return NavigationInformationJNI.getVoiceOutputManoverHint(this.jniCPtr);
    }

    public void setVoiceOutputManoverHint(short voiceOutputManoverHint) {
        NavigationInformationJNI.setVoiceOutputManoverHint(this.jniCPtr, voiceOutputManoverHint);
    }

    /**
     * Return the name of the actual street.
     */
    public String getCurrentStreetName() {
        return NavigationInformationJNI.getCurrentStreetName(this.jniCPtr);
    }

    public void setCurrentStreetName(String streetName) {
        // More than 127 characters is rejected before the native call. A null name throws
        // NullPointerException here.
        if (streetName.length() > 127)
            throw new InvalidParameterException("Current street name " + streetName + " too long.");
        NavigationInformationJNI.setCurrentStreetName(this.jniCPtr, streetName);
    }

    /**
     * Returns the description of the next maneuver, or null if there is none.
     */
    public ManoverDescription getNextManover() {
        long cPtr = NavigationInformationJNI.getNextManover(this.jniCPtr);
        // A 0 pointer means no next maneuver. Otherwise the wrapper borrows memory held by this
        // object.
        return (cPtr == 0) ? null : new ManoverDescription(cPtr, false);
    }

    public void setNextManover(ManoverDescription nextManover) {
        long cPtr = ManoverDescription.getCPtr(nextManover);
        NavigationInformationJNI.setNextManover(this.jniCPtr, cPtr);
    }

    /**
     * Returns the description of the second next maneuver, or null if there is none.
     */
    public ManoverDescription getSecondNextManover() {
        long cPtr = NavigationInformationJNI.getSecondNextManover(this.jniCPtr);
        return (cPtr == 0) ? null : new ManoverDescription(cPtr, false);
    }

    public void setSecondNextManover(ManoverDescription manover) {
        long cPtr = ManoverDescription.getCPtr(manover);
        NavigationInformationJNI.setSecondNextManover(this.jniCPtr, cPtr);
    }

    /**
     * Returns a view of the crossing, where the next maneuver starts.
     */
    public CrossingView getNextManoverCrossingView() {
        long cPtr = NavigationInformationJNI.getNextManoverCrossingView(this.jniCPtr);
        // The returned view is borrowed from this object and becomes invalid once this object is
        // deleted.
        return (cPtr == 0) ? null : new CrossingView(cPtr, false);
    }

    public void setNextManoverCrossingView(CrossingView view) {
        long cPtr = CrossingView.getCPtr(view);
        NavigationInformationJNI.setNextManoverCrossingView(this.jniCPtr, cPtr);
    }

    /**
     * Returns a view of the crossing of the following maneuver.
     */
    public CrossingView getSecondNextManoverCrossingView() {
        long cPtr = NavigationInformationJNI.getSecondNextManoverCrossingView(this.jniCPtr);
        return (cPtr == 0) ? null : new CrossingView(cPtr, false);
    }

    public void setSecondNextManoverCrossingView(CrossingView view) {
        long cPtr = CrossingView.getCPtr(view);
        NavigationInformationJNI.setSecondNextManoverCrossingView(this.jniCPtr, cPtr);
    }

    /**
     * Returns the rounded distance to the next maneuver point.
     */
    public int getRoundedDistToNextManover() {
        return NavigationInformationJNI.getRoundedDistToNextManover(this.jniCPtr);
    }

    public void setRoundedDistToNextManover(int distance) {
        NavigationInformationJNI.setRoundedDistToNextManover(this.jniCPtr, distance);
    }

    /**
     * Returns the rounded distance between the next maneuver and the second next maneuver point.
     */
    public int getRoundedDistFromNextToSecondNextManover() {
        return NavigationInformationJNI.getRoundedDistFromNextToSecondNextManover(this.jniCPtr);
    }

    public void setRoundedDistFromNextToSecondNextManover(int distance) {
        NavigationInformationJNI.setRoundedDistFromNextToSecondNextManover(this.jniCPtr, distance);
    }

    /**
     * Returns true, if the car drives actually through a tunnel.
     */
    public boolean getInTunnel() {
        return NavigationInformationJNI.getInTunnel(this.jniCPtr);
    }

    public void setInTunnel(boolean inTunnel) {
        NavigationInformationJNI.setInTunnel(this.jniCPtr, inTunnel);
    }

    /**
     * Returns true, if the car drives actually over a bridge.
     */
    public boolean getOnBridge() {
        return NavigationInformationJNI.getOnBridge(this.jniCPtr);
    }

    public void setOnBridge(boolean onBridge) {
        NavigationInformationJNI.setOnBridge(this.jniCPtr, onBridge);
    }

    public boolean getWrongRoad() {
        return NavigationInformationJNI.getWrongRoad(this.jniCPtr);
    }

    public void setWrongRoad(boolean wrongRoad) {
        NavigationInformationJNI.setWrongRoad(this.jniCPtr, wrongRoad);
    }

    /**
     * Returns true, if the car drives on a different route than the calculated route.
     */
    public boolean getMissRouting() {
        return NavigationInformationJNI.getMissRouting(this.jniCPtr);
    }

    public void setMissRouting(boolean missRouting) {
        NavigationInformationJNI.setMissRouting(this.jniCPtr, missRouting);
    }

    /**
     * Returns true, if the route destination is reached.
     */
    public boolean getDestinationReached() {
        return NavigationInformationJNI.getDestinationReached(this.jniCPtr);
    }

    public void setDestinationReached(boolean destinationReached) {
        NavigationInformationJNI.setDestinationReached(this.jniCPtr, destinationReached);
    }

    /**
     * Returns true, if actual route is affected by a closed area.
     */
    public boolean getClosedArea() {
        return NavigationInformationJNI.getClosedArea(this.jniCPtr);
    }

    public void setClosedArea(boolean closedArea) {
        NavigationInformationJNI.setClosedArea(this.jniCPtr, closedArea);
    }

    /**
     * Returns the actual reroute status.
     */
    public ReRouteMode getReRouteStatus() {
        ReRouteMode reRouteMode;
        for (int i = 0; i < ReRouteMode.values().length; i++) {
            // Calls the native getter once per enum constant; an id that no constant matches is
            // reported as ERROR.
            if (NavigationInformationJNI.getReRouteStatus(jniCPtr) == ReRouteMode.values()[i].getId()) {
                reRouteMode = ReRouteMode.values()[i];
                return reRouteMode;
            }
        }
        reRouteMode = ReRouteMode.ERROR;
        return reRouteMode;
    }

    public void setReRouteStatus(ReRouteMode reRouteState) {
        // ERROR only marks an id that could not be mapped and has no native value, so setting it
        // is silently ignored.
        if (reRouteState == ReRouteMode.ERROR) {
            return;
        }
        NavigationInformationJNI.setReRouteStatus(jniCPtr, reRouteState.getId());
    }

    /**
     * Returns the actual guidance kind.
     */
    public GuidanceKind getGuidanceKind() {
        GuidanceKind guidanceKind;
        for (int i = 0; i < GuidanceKind.values().length; i++) {
            // The native value is fetched on each iteration, and unknown ids map to ERROR.
            if (NavigationInformationJNI.getGuidanceKind(jniCPtr) == GuidanceKind.values()[i].getId()) {
                guidanceKind = GuidanceKind.values()[i];
                return guidanceKind;
            }
        }
        guidanceKind = GuidanceKind.ERROR;
        return guidanceKind;
    }

    public void setGuidanceKind(GuidanceKind guidanceKind) {
        // ERROR is never written to the native side; the previous value remains.
        if (guidanceKind == GuidanceKind.ERROR) {
            return;
        }
        NavigationInformationJNI.setGuidanceKind(jniCPtr, guidanceKind.getId());
    }

    /**
     * Returns the next guidance kind.
     */
    public GuidanceKind getNextGuidanceKind() {
        GuidanceKind nextGuidanceKind;
        for (int i = 0; i < GuidanceKind.values().length; i++) {
            if (NavigationInformationJNI.getNextGuidanceKind(jniCPtr) == GuidanceKind.values()[i].getId()) {
                nextGuidanceKind = GuidanceKind.values()[i];
                return nextGuidanceKind;
            }
        }
        nextGuidanceKind = GuidanceKind.ERROR;
        return nextGuidanceKind;
    }

    public void setNextGuidanceKind(GuidanceKind guidanceKind) {
        // Same rule as setGuidanceKind: ERROR is dropped without a native call.
        if (guidanceKind == GuidanceKind.ERROR)
            return;
        NavigationInformationJNI.setNextGuidanceKind(jniCPtr, guidanceKind.getId());
    }

    /**
     * Returns the crow flight direction from actual position to the route destination.
     */
    public short getCrowFlightDirection() {
        return NavigationInformationJNI.getCrowFlightDirection(this.jniCPtr);
    }

    public void setCrowFlightDirection(short direction) {
        NavigationInformationJNI.setCrowFlightDirection(this.jniCPtr, direction);
    }

    /**
     * Returns the crow flight distance between actual GPS position and the route destination.
     */
    public long getCrowFlightGPSDistToDestination() {
        return NavigationInformationJNI.getCrowFlightGPSDistToDestination(this.jniCPtr);
    }

    public void setCrowFlightGPSDistToDestination(long distance) {
        NavigationInformationJNI.setCrowFlightGPSDistToDestination(this.jniCPtr, distance);
    }

    /**
     * Returns the truck warnings for the current segment, or null if there are none.
     */
    public TruckWarnings getTruckWarningsCurrentSegment() {
        long cPtr = NavigationInformationJNI.getTruckWarningsCurrentSegment(this.jniCPtr);
        // A 0 pointer means no warnings. Otherwise the wrapper borrows memory and does not own it.
        return (cPtr == 0) ? null : new TruckWarnings(cPtr, false);
    }

    public void setTruckWarningsCurrentSegment(TruckWarnings truckWarnings) {
        long cPtr = TruckWarnings.getCPtr(truckWarnings);
        NavigationInformationJNI.setTruckWarningsCurrentSegment(this.jniCPtr, cPtr);
    }

    /**
     * Returns the truck warnings for the next segment, or null if there are none.
     */
    public TruckWarnings getTruckWarningsNextSegment() {
        long cPtr = NavigationInformationJNI.getTruckWarningsNextSegment(this.jniCPtr);
        return (cPtr == 0) ? null : new TruckWarnings(cPtr, false);
    }

    public void setTruckWarningsNextSegment(TruckWarnings truckWarnings) {
        long cPtr = TruckWarnings.getCPtr(truckWarnings);
        NavigationInformationJNI.setTruckWarningsNextSegment(this.jniCPtr, cPtr);
    }

    /**
     * Returns the traffic delay of the actual route.
     */
    public int getTrafficDelayOnRoute(boolean complete) {
        // The complete flag is passed straight to the native call and selects which delay value it
        // returns.
        return NavigationInformationJNI.getTrafficDelayOnRoute(this.jniCPtr, complete);
    }
}
