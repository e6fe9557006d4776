/*
 * Crossing view modes with their integer ids; ERROR's -1 lies outside the valid 0 to 2.
 */
package com.garteren.navigation.sdk;

/**
 * How a crossing is drawn; ERROR stands for an unknown native id.
 */
public enum CrossingViewMode {
	ERROR(-1),
	OFF(0),
	DAY(1),
	NIGHT(2);

	private final int id;

	private CrossingViewMode(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
