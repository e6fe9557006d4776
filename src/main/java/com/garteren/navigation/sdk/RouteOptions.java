/*
 * Java view of a native routing-options record: the pointer and ownership flag select the record,
 * and every accessor forwards one field to RouteOptionsJNI. The public constructor allocates and
 * owns a fresh record, and the protected one wraps an existing address. Most fields pass through
 * unchecked; only the routing vehicle is translated between RoutingVehicleType and its integer id.
 * delete, also run from finalize, frees owned memory once.
 */
package com.garteren.navigation.sdk;

public class RouteOptions extends LibraryLoader {
	private long jniCPtr;
	private boolean jniCMemOwn;

	/**
	 * Pass cMemoryOwn false when another object owns the record, so delete leaves it allocated.
	 */
	protected RouteOptions(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public RouteOptions() {
		this(RouteOptionsJNI.newRouteOptions(), true);
	}

	/**
	 * Returns 0 for null, letting callers pass an absent options object as a zero pointer.
	 */
	public static long getCPtr(RouteOptions obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		// delete runs before super.finalize, so owned native memory is released when the wrapper
		// is collected.
		delete();
		super.finalize();
	}

	public synchronized void delete() {
		if (jniCPtr != 0) {
			// Ownership is cleared before the native delete and the pointer zeroed after it, so
			// repeated delete calls never free the record twice.
			if (jniCMemOwn) {
				jniCMemOwn = false;
				RouteOptionsJNI.deleteRouteOptions(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * The toll factor is an int forwarded unchanged; no range is checked on the Java side.
	 */
	public int getTollFactor() {
		return RouteOptionsJNI.getTollFactor(jniCPtr);
	}

	public void setTollFactor(int tollFactor) {
		RouteOptionsJNI.setTollFactor(jniCPtr, tollFactor);
	}

	public boolean getUseTollLayer() {
		return RouteOptionsJNI.getUseTollLayer(jniCPtr);
	}

	public void setUseTollLayer(boolean useTollLayer) {
		RouteOptionsJNI.setUseTollLayer(jniCPtr, useTollLayer);
	}

	/**
	 * The dangerous-goods class is a short, matching the native signature, so callers must cast
	 * int literals.
	 */
	public short getClassOfDangerousGoods() {
		return RouteOptionsJNI.getClassOfDangerousGoods(jniCPtr);
	}

	public void setClassOfDangerousGoods(short classOfDangerousGoods) {
		RouteOptionsJNI.setClassOfDangerousGoods(jniCPtr, classOfDangerousGoods);
	}

	/**
	 * UseRRTLayers and ForceMRRouting are plain flags forwarded unchanged.
	 */
	public boolean getUseRRTLayers() {
		return RouteOptionsJNI.getUseRRTLayers(jniCPtr);
	}

	public void setUseRRTLayers(boolean useRRTLayers) {
		RouteOptionsJNI.setUseRRTLayers(jniCPtr, useRRTLayers);
	}

	public boolean getForceMRRouting() {
		return RouteOptionsJNI.getForceMRRouting(jniCPtr);
	}

	public void setForceMRRouting(boolean forceMRRouting) {
		RouteOptionsJNI.setForceMRRouting(jniCPtr, forceMRRouting);
	}

	public boolean getNiceTransit() {
		return RouteOptionsJNI.getNiceTransit(jniCPtr);
	}

	public void setNiceTransit(boolean niceTransit) {
		RouteOptionsJNI.setNiceTransit(jniCPtr, niceTransit);
	}

	/**
	 * The lorry flags and the routing flags that follow are plain booleans written straight to
	 * native fields.
	 */
	public boolean getLorry() {
		return RouteOptionsJNI.getLorry(jniCPtr);
	}

	public void setLorry(boolean lorry) {
		RouteOptionsJNI.setLorry(jniCPtr, lorry);
	}

	/**
	 * The name keeps the Rescrictions spelling of its native accessor.
	 */
	public boolean getViolateLorryRescrictions() {
		return RouteOptionsJNI.getViolateLorryRescrictions(jniCPtr);
	}

	public void setViolateLorryRescrictions(boolean violateLorryRescrictions) {
		RouteOptionsJNI.setViolateLorryRescrictions(jniCPtr,
		        violateLorryRescrictions);
	}

	public boolean getPremisesRouting() {
		return RouteOptionsJNI.getPremisesRouting(jniCPtr);
	}

	public void setPremisesRouting(boolean premisesRouting) {
		RouteOptionsJNI.setPremisesRouting(jniCPtr, premisesRouting);
	}

	/**
	 * Start and destination variants of each pedestrian and avoidance option are separate native
	 * fields, each with its own accessor pair.
	 */
	public boolean getPedestrianRoutingToDestination() {
		return RouteOptionsJNI.getPedestrianRoutingToDestination(jniCPtr);
	}

	public void setPedestrianRoutingToDestination(
	        boolean pedestrianRoutingToDestination) {
		RouteOptionsJNI.setPedestrianRoutingToDestination(jniCPtr,
		        pedestrianRoutingToDestination);
	}

	public boolean getPedestrianRoutingFromStart() {
		return RouteOptionsJNI.getPedestrianRoutingFromStart(jniCPtr);
	}

	public void setPedestrianRoutingFromStart(boolean pedestrianRoutingFromStart) {
		RouteOptionsJNI.setPedestrianRoutingFromStart(jniCPtr,
		        pedestrianRoutingFromStart);
	}

	public boolean getAvoidPedestrianZoneOnDestination() {
		return RouteOptionsJNI.getAvoidPedestrianZoneOnDestination(jniCPtr);
	}

	public void setAvoidPedestrianZoneOnDestination(
	        boolean avoidPedestrianZoneOnDestination) {
		RouteOptionsJNI.setAvoidPedestrianZoneOnDestination(jniCPtr,
		        avoidPedestrianZoneOnDestination);
	}

	public boolean getAvoidPedestrianZoneOnStart() {
		return RouteOptionsJNI.getAvoidPedestrianZoneOnStart(jniCPtr);
	}

	public void setAvoidPedestrianZoneOnStart(
	        boolean avoidPedestrianZoneOnStart) {
		RouteOptionsJNI.setAvoidPedestrianZoneOnStart(jniCPtr,
		        avoidPedestrianZoneOnStart);
	}

	public boolean getAvoidTunnelOnDestination() {
		return RouteOptionsJNI.getAvoidTunnelOnDestination(jniCPtr);
	}

	public void setAvoidTunnelOnDestination(boolean avoidTunnelOnDestination) {
		RouteOptionsJNI.setAvoidTunnelOnDestination(jniCPtr,
		        avoidTunnelOnDestination);
	}

	public boolean getAvoidTunnelOnStart() {
		return RouteOptionsJNI.getAvoidTunnelOnStart(jniCPtr);
	}

	public void setAvoidTunnelOnStart(boolean avoidTunnelOnStart) {
		RouteOptionsJNI.setAvoidTunnelOnStart(jniCPtr, avoidTunnelOnStart);
	}

	public boolean getAvoidMotorwayOnDestination() {
		return RouteOptionsJNI.getAvoidMotorwayOnDestination(jniCPtr);
	}

	public void setAvoidMotorwayOnDestination(boolean avoidMotorwayOnDestination) {
		RouteOptionsJNI.setAvoidMotorwayOnDestination(jniCPtr,
		        avoidMotorwayOnDestination);
	}

	public boolean getAvoidMotorwayOnStart() {
		return RouteOptionsJNI.getAvoidMotorwayOnStart(jniCPtr);
	}

	public void setAvoidMotorwayOnStart(boolean avoidMotorwayOnStart) {
		RouteOptionsJNI.setAvoidMotorwayOnStart(jniCPtr, avoidMotorwayOnStart);
	}

	public boolean getAvoidFerryOnDestination() {
		return RouteOptionsJNI.getAvoidFerryOnDestination(jniCPtr);
	}

	public void setAvoidFerryOnDestination(boolean avoidFerryOnDestination) {
		RouteOptionsJNI.setAvoidFerryOnDestination(jniCPtr,
		        avoidFerryOnDestination);
	}

	public boolean getAvoidFerryOnStart() {
		return RouteOptionsJNI.getAvoidFerryOnStart(jniCPtr);
	}

	public void setAvoidFerryOnStart(boolean avoidFerryOnStart) {
		RouteOptionsJNI.setAvoidFerryOnStart(jniCPtr, avoidFerryOnStart);
	}

	/**
	 * Match distances for start and destination are independent ints, forwarded without
	 * validation.
	 */
	public int getMatchDistDestination() {
		return RouteOptionsJNI.getMatchDistDestination(jniCPtr);
	}

	public void setMatchDistDestination(int matchDistDestination) {
		RouteOptionsJNI.setMatchDistDestination(jniCPtr, matchDistDestination);
	}

	public int getMatchDistStart() {
		return RouteOptionsJNI.getMatchDistStart(jniCPtr);
	}

	public void setMatchDistStart(int matchDistStart) {
		RouteOptionsJNI.setMatchDistStart(jniCPtr, matchDistStart);
	}

	public RoutingVehicleType getRoutingVehicle() {
		// Compares the native id against each RoutingVehicleType id, calling native code again on
		// every iteration; an id that matches no constant returns ERROR.
		for (int i = 0; i < RoutingVehicleType.values().length; i++) {
			if (RouteOptionsJNI.getRoutingVehicle(jniCPtr) == RoutingVehicleType
			        .values()[i].getId()) {
				return RoutingVehicleType.values()[i];
			}
		}
		return RoutingVehicleType.ERROR;
	}

	public void setRoutingVehicle(RoutingVehicleType routingVehicle) {
		// ERROR is never written, so passing it leaves the stored vehicle as it was; a null
		// argument throws NullPointerException on getId.
		if (routingVehicle != RoutingVehicleType.ERROR) {
			RouteOptionsJNI.setRoutingVehicle(jniCPtr, routingVehicle.getId());
		}
	}

	public int getUTurnMalus() {
		return RouteOptionsJNI.getUTurnMalus(jniCPtr);
	}

	public void setUTurnMalus(int uTurnMalus) {
		RouteOptionsJNI.setUTurnMalus(jniCPtr, uTurnMalus);
	}

	/**
	 * Returns the short array produced by the native side; no length is enforced here.
	 */
	public short[] getSpeedTable_RouteList() {
		return RouteOptionsJNI.getSpeedTable_RouteList(jniCPtr);
	}

	/**
	 * The array is handed to native code as-is; no null or length check is done here.
	 */
	public void setSpeedTable_RouteList(short[] speedTable_RouteList) {
		RouteOptionsJNI.setSpeedTable_RouteList(jniCPtr, speedTable_RouteList);
	}

	public short[] getSpeedTable_Calc() {
		return RouteOptionsJNI.getSpeedTable_Calc(jniCPtr);
	}

	/**
	 * Same pass-through as the route-list table, for the calc table.
	 */
	public void setSpeedTable_Calc(short[] speedTable_Calc) {
		RouteOptionsJNI.setSpeedTable_Calc(jniCPtr, speedTable_Calc);
	}

	/**
	 * The Ferry and Autoroute exclusion flags are single booleans, separate from the start and
	 * destination avoidance flags above.
	 */
	public boolean getRouteWithoutFerry() {
		return RouteOptionsJNI.getRouteWithoutFerry(jniCPtr);
	}

	public void setRouteWithoutFerry(boolean routeWithoutFerry) {
		RouteOptionsJNI.setRouteWithoutFerry(jniCPtr, routeWithoutFerry);
	}

	public boolean getRouteWithoutAutoroute() {
		return RouteOptionsJNI.getRouteWithoutAutoroute(jniCPtr);
	}

	public void setRouteWithoutAutoroute(boolean routeWithoutAutoroute) {
		RouteOptionsJNI.setRouteWithoutAutoroute(jniCPtr, routeWithoutAutoroute);
	}

	/**
	 * AltRouteMalus and AltRoute are ints forwarded unchanged with no range check.
	 */
	public int getAltRouteMalus() {
		return RouteOptionsJNI.getAltRouteMalus(jniCPtr);
	}

	public void setAltRouteMalus(int altRouteMalus) {
		RouteOptionsJNI.setAltRouteMalus(jniCPtr, altRouteMalus);
	}

	public int getAltRoute() {
		return RouteOptionsJNI.getAltRoute(jniCPtr);
	}

	public void setAltRoute(int altRoute) {
		RouteOptionsJNI.setAltRoute(jniCPtr, altRoute);
	}

	/**
	 * The time factor, like the toll factor, is an int passed through without bounds checks.
	 */
	public int getTimeFactor() {
		return RouteOptionsJNI.getTimeFactor(jniCPtr);
	}

	public void setTimeFactor(int timeFactor) {
		RouteOptionsJNI.setTimeFactor(jniCPtr, timeFactor);
	}

}
