/*
 * Vehicle types with ids 0 to 3 for car, truck, bicycle and pedestrian; ERROR holds -1.
 */
package com.garteren.navigation.sdk;

/**
 * Vehicle the route is planned for; ERROR stands for an unknown native id.
 */
public enum RoutingVehicleType {
	ERROR(-1),
	CAR(0),
	TRUCK(1),
	BICYCLE(2),
	PEDESTRIAN(3);

	private final int id;

	private RoutingVehicleType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
