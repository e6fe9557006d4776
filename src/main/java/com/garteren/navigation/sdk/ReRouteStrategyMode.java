/*
 * Reroute strategies with ids 0 to 2; ERROR (-1) covers any unrecognised value.
 */
package com.garteren.navigation.sdk;

/**
 * When the engine reroutes; ERROR stands for an unknown native id.
 */
public enum ReRouteStrategyMode {
	ERROR(-1),
	AUTOMATIC(0),
	ASK(1),
	NEVER(2);

	private final int id;

	private ReRouteStrategyMode(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
