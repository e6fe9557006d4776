/*
 * Reduces an engine street name to its first part, with bracketed text removed and surrounding
 * whitespace trimmed.
 */
package com.garteren.navigation.app.util;

/**
 * Formats engine texts for the guidance controls.
 */
public class StringFormatter {

	/**
	 * @return the street name alone, without district, town and zip code
	 */
	public static String formatStreetName(String streetName) {
		return StringUtils.compactifyAndNormalizeStreetName(streetName, true, true).trim();
	}
}
