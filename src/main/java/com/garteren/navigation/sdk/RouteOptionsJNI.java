/*
 * Native accessors for a routing-options record addressed by cPtr, with one get/set pair per
 * RouteOptions field plus allocation and release. Values cross as Java primitives, as short arrays
 * for the speed tables, and as an int id for the routing vehicle, which RouteOptions maps to
 * RoutingVehicleType.
 */
package com.garteren.navigation.sdk;

public class RouteOptionsJNI {

	/**
	 * Returns the address of a new record, which RouteOptions then owns.
	 */
	public final static native long newRouteOptions();

	/**
	 * Frees the record at cPtr; RouteOptions calls it only when it owns the memory and the pointer
	 * is non-zero.
	 */
	public final static native void deleteRouteOptions(long cPtr);

	/**
	 * The toll factor is an int and the toll-layer switch a boolean.
	 */
	public final static native int getTollFactor(long cPtr);

	public final static native void setTollFactor(long cPtr, int value);

	public final static native boolean getUseTollLayer(long cPtr);

	public final static native void setUseTollLayer(long cPtr, boolean value);

	/**
	 * The dangerous-goods class crosses as a Java short in both directions.
	 */
	public final static native short getClassOfDangerousGoods(long cPtr);

	public final static native void setClassOfDangerousGoods(long cPtr,
	        short value);

	/**
	 * The RRT layers, MR routing and NiceTransit settings are boolean switches.
	 */
	public final static native boolean getUseRRTLayers(long cPtr);

	public final static native void setUseRRTLayers(long cPtr, boolean value);

	public final static native boolean getForceMRRouting(long cPtr);

	public final static native void setForceMRRouting(long cPtr, boolean value);

	public final static native boolean getNiceTransit(long cPtr);

	public final static native void setNiceTransit(long cPtr, boolean value);

	public final static native boolean getLorry(long cPtr);

	public final static native void setLorry(long cPtr, boolean value);

	/**
	 * The Rescrictions spelling is part of the native method names, so the Java wrapper keeps it.
	 */
	public final static native boolean getViolateLorryRescrictions(long cPtr);

	public final static native void setViolateLorryRescrictions(long cPtr,
	        boolean value);

	public final static native boolean getPremisesRouting(long cPtr);

	public final static native void setPremisesRouting(long cPtr, boolean value);

	/**
	 * The pedestrian, tunnel, motorway and ferry options each have separate start and destination
	 * accessors.
	 */
	public final static native boolean getPedestrianRoutingToDestination(
	        long cPtr);

	public final static native void setPedestrianRoutingToDestination(long cPtr,
	        boolean value);

	public final static native boolean getPedestrianRoutingFromStart(long cPtr);

	public final static native void setPedestrianRoutingFromStart(long cPtr,
	        boolean value);

	public final static native boolean getAvoidPedestrianZoneOnDestination(
	        long cPtr);

	public final static native void setAvoidPedestrianZoneOnDestination(
	        long cPtr, boolean value);

	public final static native boolean getAvoidPedestrianZoneOnStart(long cPtr);

	public final static native void setAvoidPedestrianZoneOnStart(long cPtr,
	        boolean value);

	public final static native boolean getAvoidTunnelOnDestination(long cPtr);

	public final static native void setAvoidTunnelOnDestination(long cPtr,
	        boolean value);

	public final static native boolean getAvoidTunnelOnStart(long cPtr);

	public final static native void setAvoidTunnelOnStart(long cPtr,
	        boolean value);

	public final static native boolean getAvoidMotorwayOnDestination(long cPtr);

	public final static native void setAvoidMotorwayOnDestination(long cPtr,
	        boolean value);

	public final static native boolean getAvoidMotorwayOnStart(long cPtr);

	public final static native void setAvoidMotorwayOnStart(long cPtr,
	        boolean value);

	public final static native boolean getAvoidFerryOnDestination(long cPtr);

	public final static native void setAvoidFerryOnDestination(long cPtr,
	        boolean value);

	public final static native boolean getAvoidFerryOnStart(long cPtr);

	public final static native void setAvoidFerryOnStart(long cPtr, boolean value);

	/**
	 * Match distances are ints for start and destination alike.
	 */
	public final static native int getMatchDistDestination(long cPtr);

	public final static native void setMatchDistDestination(long cPtr, int value);

	public final static native int getMatchDistStart(long cPtr);

	public final static native void setMatchDistStart(long cPtr, int value);

	/**
	 * The vehicle is an int id; RouteOptions never passes the id of the ERROR constant to the
	 * setter.
	 */
	public final static native int getRoutingVehicle(long cPtr);

	public final static native void setRoutingVehicle(long cPtr, int value);

	/**
	 * UTurnMalus is an int, like the other malus field.
	 */
	public final static native int getUTurnMalus(long cPtr);

	public final static native void setUTurnMalus(long cPtr, int value);

	/**
	 * Speed tables are exchanged as whole short arrays rather than element by element.
	 */
	public final static native short[] getSpeedTable_RouteList(long cPtr);

	public final static native void setSpeedTable_RouteList(long cPtr,
	        short[] value);

	public final static native short[] getSpeedTable_Calc(long cPtr);

	public final static native void setSpeedTable_Calc(long cPtr, short[] value);

	/**
	 * The Ferry and Autoroute exclusions are single flags without start or destination variants.
	 */
	public final static native boolean getRouteWithoutFerry(long cPtr);

	public final static native void setRouteWithoutFerry(long cPtr, boolean value);

	public final static native boolean getRouteWithoutAutoroute(long cPtr);

	public final static native void setRouteWithoutAutoroute(long cPtr,
	        boolean value);

	/**
	 * AltRouteMalus, AltRoute and TimeFactor are plain int fields.
	 */
	public final static native int getAltRouteMalus(long cPtr);

	public final static native void setAltRouteMalus(long cPtr, int value);

	public final static native int getAltRoute(long cPtr);

	public final static native void setAltRoute(long cPtr, int value);

	public final static native int getTimeFactor(long cPtr);

	public final static native void setTimeFactor(long cPtr, int value);
}
