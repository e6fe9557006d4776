/*
 * Guidance kinds with fixed integer ids from 0 to 4, plus ERROR at -1; getId returns the id.
 */
package com.garteren.navigation.sdk;

/**
 * Kind of guidance for a manoeuvre; ERROR stands for an unknown native id.
 */
public enum GuidanceKind {
	ERROR(-1),
	NONE(0),
	NORMAL(1),
	ROUNDABOUT(2),
	MOTORWAY(3),
	DESTINATION(4);

	private final int id;

	private GuidanceKind(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
