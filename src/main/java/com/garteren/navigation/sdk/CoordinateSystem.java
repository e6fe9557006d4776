/*
 * Gives each coordinate system a fixed integer id, which getId returns.
 */
package com.garteren.navigation.sdk;

/**
 * Coordinate systems between which MapView.transformCoordinates converts.
 */
public enum CoordinateSystem {
	PIXEL(0),
	MERCATOR(1);

	private final int id;

	private CoordinateSystem(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
