/*
 * Gives names to the integers the engine reports for the kinds of warned POI that this app tells
 * apart.
 */
package com.garteren.navigation.app.controls;

/**
 * Kind of a warned POI, compared with POIWarnerInfo.getType(); other values (1 and up to the
 * engine) are warned POIs such as speed cameras.
 */
public enum POIWarnerType {
	NONE(0),
	RED_LIGHT(2),
	ZONE(3);

	private final int value;

	private POIWarnerType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
