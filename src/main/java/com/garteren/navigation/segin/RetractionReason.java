/*
 * fromNative scans the constants for a matching native id. Id 0 gives NONE, and any id without a
 * constant, such as 7, also falls back to NONE.
 */
package com.garteren.navigation.segin;

/**
 * Why the native side took a station back from the route. Only the native id is known; an id
 * without a constant gives NONE.
 */
public enum RetractionReason {
	NONE(0);

	private final int id;

	private RetractionReason(int id) {
		this.id = id;
	}

	public static RetractionReason fromNative(int id) {
		for (RetractionReason reason : values()) {
			if (reason.id == id) {
				return reason;
			}
		}
		return NONE;
	}
}
