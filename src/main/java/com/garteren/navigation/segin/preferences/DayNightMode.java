/*
 * Converts between the enum and its stored string. getFromValue compares with equals against each
 * constant's value, so null or a misspelt value such as "Night" falls back to AUTO.
 */
package com.garteren.navigation.segin.preferences;

/**
 * Day or night colours, stored as the value of the preference "map_day_night"; AUTO follows the
 * kernel's time of day.
 */
public enum DayNightMode {
	AUTO("auto"),
	DAY("day"),
	NIGHT("night");

	private final String value;

	private DayNightMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the mode of a stored value, AUTO for an unknown one
	 */
	public static DayNightMode getFromValue(String value) {
		for (DayNightMode mode : values()) {
			if (mode.value.equals(value)) {
				return mode;
			}
		}
		return AUTO;
	}
}
