/*
 * A single helper that swaps the separators, picks the parts to keep and strips bracketed text.
 */
package com.garteren.navigation.app.util;

/**
 * Street names come from the engine as "street#district#...#town[zip]"; these helpers turn them
 * into display text.
 */
public class StringUtils {

	/**
	 * Replaces the '#' separators with '/'. Compacting keeps the first and the last part without
	 * their zip codes in brackets; removing the district keeps the first part only.
	 */
	public static String compactifyAndNormalizeStreetName(String streetName, boolean compact, boolean removeDistrict) {
		String normalized = streetName.replace('#', '/');
		String[] parts = normalized.split("/");
		String result = normalized;
		if (removeDistrict) {
			result = parts[0];
		} else if (compact && parts.length > 1) {
			// E.g. "A St#Mitte#Berlin[10115]" becomes "A St/Berlin[10115]" here, and "A St/Berlin"
			// after the bracket removal below.
			result = parts[0] + "/" + parts[parts.length - 1];
		}
		// Brackets are stripped only when compact is true, so removeDistrict alone keeps a
		// bracketed zip code.
		return compact ? result.replaceAll("\\[[^\\]]*\\]", "") : result;
	}
}
