/*
 * Rerouting states with fixed ids 0 to 2; ERROR at -1 marks a value outside them.
 */
package com.garteren.navigation.sdk;

/**
 * State of rerouting as the engine reports it; ERROR stands for an unknown native id.
 */
public enum ReRouteMode {
	ERROR(-1),
	NO_REROUTE(0),
	REROUTE_STARTED(1),
	REROUTE_FINISHED(2);

	private final int id;

	private ReRouteMode(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
