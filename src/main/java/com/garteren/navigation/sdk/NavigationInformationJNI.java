/*
 * Declares the Java side of a set of navigation values whose methods are all static and native, so
 * their bodies are supplied through JNI and the class keeps no fields of its own. Instead of an
 * object reference, every method takes a long handle as its first parameter.
 * newNavigationInformation produces such a handle, most of the remaining methods are setter and
 * getter pairs that take it along with one value, and deleteNavigationInformation takes it back at
 * the end.
 */
package com.garteren.navigation.sdk;

public class NavigationInformationJNI {
    /**
     * The returned long is the only link the Java caller has to the native values, so it has to be
     * kept and passed unchanged to every other method here.
     */
    public static native long newNavigationInformation();
    /**
     * Nothing on the Java side clears or marks the handle after this call, so the caller has to
     * stop passing the same value to the other methods afterwards.
     */
    public static native void deleteNavigationInformation(long obj);

    public static native void setSegmentBorderPassed(long obj, boolean s);
    public static native boolean getSegmentBorderPassed(long obj);
    public static native void setManoverPointPassed(long obj, boolean m);
    public static native boolean getManoverPointPassed(long obj);

    /**
     * Positions, like several other values in this class, cross the boundary as plain long
     * numbers, so any structure behind them is handled by the native implementation rather than by
     * Java types.
     */
    public static native void setPos(long obj, long t);
    public static native long getPos(long obj);

    public static native void setCourse(long obj, int c);
    public static native int getCourse(long obj);
    
    public static native void setWrongRoad(long obj, boolean w);
    public static native boolean getWrongRoad(long obj);
    
    public static native void setInTunnel(long obj, boolean i);
    public static native boolean getInTunnel(long obj);
	
    public static native void setOnBridge(long obj, boolean o);
    public static native boolean getOnBridge(long obj);
    
    public static native void setGuidanceKind(long obj, int g);
    public static native int getGuidanceKind(long obj);
    
    public static native void setCorrectedPosOnRoute(long obj, long p);
    public static native long getCorrectedPosOnRoute(long obj);

    /**
     * Two route positions are kept apart, the corrected one above and this one, each with its own
     * setter and getter pair.
     */
    public static native void setPosOnRoute(long obj, long p);
    public static native long getPosOnRoute(long obj);

    public static native void setRoadType(long obj, int r);
    public static native int getRoadType(long obj);

    public static native void setCategory(long obj, int c);
    public static native int getCategory(long obj);

    public static native void setMissRouting(long obj, boolean m);
    public static native boolean getMissRouting(long obj);

    public static native void setCrowFlightDistToDestination(long obj, long c);
    public static native long getCrowFlightDistToDestination(long obj);
    
    public static native void setCrowFlightGPSDistToDestination(long obj, long c);
    public static native long getCrowFlightGPSDistToDestination(long obj);
    
    public static native void setDistToDestination(long obj, long d);
    public static native long getDistToDestination(long obj);

    public static native void setTimeToDestination(long obj, long t);
    public static native long getTimeToDestination(long obj);

    public static native void setDestinationReached(long obj, boolean r);
    public static native boolean getDestinationReached(long obj);

    public static native void setSpeedLimit(long obj, int s);
    public static native int getSpeedLimit(long obj);
    public static native void setSpeedLimitRain(long obj, int s);
    public static native int getSpeedLimitRain(long obj);

    /**
     * Truck warnings for the current and next segment also travel as long values.
     */
    public static native void setTruckWarningsCurrentSegment(long obj, long t);
    public static native long getTruckWarningsCurrentSegment(long obj);
    
    /**
     * This pair lists its getter before its setter, which changes nothing, because JNI matches
     * native methods by name and signature, not by order.
     */
    public static native long getTruckWarningsNextSegment(long obj);
    public static native void setTruckWarningsNextSegment(long obj, long t);

    public static native void setDistToNextManover(long obj, long d);
    public static native long getDistToNextManover(long obj);

    public static native void setRouteLengthToNextManover(long obj, long r);
    public static native long getRouteLengthToNextManover(long obj);

    public static native void setTimeToNextManover(long obj, long t);
    public static native long getTimeToNextManover(long obj);

    public static native void setNextManover(long obj, long m );
    public static native long getNextManover(long obj);

    public static native void setNextManoverCrossingView(long obj, long m);
    public static native long getNextManoverCrossingView(long obj);

    public static native void setSecondNextManover(long obj, long m );
    public static native long getSecondNextManover(long obj);

    public static native void setSecondNextManoverCrossingView(long obj, long m);
    public static native long getSecondNextManoverCrossingView(long obj);

    /**
     * Rounded distances take int while the unrounded distances above take long, so a long distance
     * needs an explicit cast before it can be passed here.
     */
    public static native void setRoundedDistToNextManover(long obj,int r);
    public static native int getRoundedDistToNextManover(long obj); 
    
    public static native void setRoundedDistFromNextToSecondNextManover(long obj,int r);
    public static native int getRoundedDistFromNextToSecondNextManover(long obj); 

    public static native void setNoTownUntilNextManover(long obj, boolean n);
    public static native boolean getNoTownUntilNextManover(long obj);

    public static native void setNextCrossingInTown(long obj, boolean n);
    public static native boolean getNextCrossingInTown(long obj);

    public static native void setNextGuidanceKind(long obj, int m);
    public static native int getNextGuidanceKind(long obj);

    public static native void setDistToNextStation(long obj,long d);
    public static native long getDistToNextStation(long obj);

    public static native void setTimeToNextStation(long obj, long t);
    public static native long getTimeToNextStation(long obj);

    public static native void setNextSpeedLimit(long obj, int s);
    public static native int getNextSpeedLimit(long obj);

    public static native void setRoadTypeOfNextSpeedLimit(long obj, int r);
    public static native int getRoadTypeOfNextSpeedLimit(long obj);

    public static native void setDistToNextSpeedLimit(long obj, long n);
    public static native long getDistToNextSpeedLimit(long obj);

    public static native void setClosedArea(long obj, boolean c);
    public static native boolean getClosedArea(long obj);

    /**
     * Unlike the other accessors, the street name crosses the boundary as a Java String rather
     * than a number or flag.
     */
    public static native void setCurrentStreetName(long obj, String s);
    public static native String getCurrentStreetName(long obj);

    /**
     * In this pair both directions use short, so an int value has to be cast down before it can be
     * stored.
     */
    public static native short getVoiceOutputManoverHint(long obj);
    public static native void setVoiceOutputManoverHint(long obj, short h);

    public static native void setCourseOnRoute(long obj, int c);
    public static native int getCourseOnRoute(long obj);
    
    public static native void setCrowFlightDirection(long obj, int c);
    /**
     * The setter takes int but the getter returns short, so callers reading the value get a short
     * and must widen it themselves if they need an int.
     */
    public static native short getCrowFlightDirection(long obj);
    
    /**
     * This value has no setter, and the boolean chooses whether the delay is given without rain,
     * so one stored state can yield two results.
     */
    public static native int getTrafficDelayOnRoute(long obj, boolean withoutRain);

    public static native void setReRouteStatus(long obj, int r);
    public static native int getReRouteStatus(long obj);
}
