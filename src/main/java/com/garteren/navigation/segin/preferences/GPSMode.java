/*
 * Converts between the enum and the stored preference string. Lookup is an exact, case-sensitive
 * equals over values(), so null or an unlisted string such as "REAL_GPS_NMEA" gives UNKNOWN.
 */
package com.garteren.navigation.segin.preferences;

/**
 * Source of the GPS positions, stored as the value of the preference "navigation_gps_mode".
 */
public enum GPSMode {
	UNKNOWN("unknown"),
	REAL_GPS_LOCATION("real_gps_location"),
	REAL_GPS_NMEA("real_gps_nmea"),
	SIM_REMOTE("sim_remote"),
	SIM_FILE_LOCATION("sim_file_location");

	private final String value;

	private GPSMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the mode of a stored value, UNKNOWN for an unknown one
	 */
	public static GPSMode getFromValue(String value) {
		for (GPSMode mode : values()) {
			if (mode.value.equals(value)) {
				return mode;
			}
		}
		return UNKNOWN;
	}
}
