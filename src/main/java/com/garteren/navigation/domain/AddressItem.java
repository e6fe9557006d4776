/*
 * Wraps a station and parses its name once, in the constructor, into town, postcode, street, house
 * number or POI name; the getters then only read those fields. getFormattedAddress builds a
 * one-line label from them, and getTitleString prefers a favourite's own name. A null station or
 * name becomes an empty name, which is not an address.
 */
package com.garteren.navigation.domain;

import com.garteren.navigation.segin.Station;

/**
 * The address of a station, read from the station's name. The screens name stations
 * "address:&lt;town part&gt;#&lt;street&gt;#&lt;house number&gt;", where the town part is
 * "[cc ][postcode ]town" and street and house number may be missing; a POI is named
 * "address:&lt;poi name with '|' for spaces&gt;#[postcode ]town". Any other name (a position
 * "x,y", a name given by another app) is not an address and is shown as it is.
 */
public class AddressItem {

	private static final String ADDRESS_PREFIX = "address:";

	private final Station station;
	/**
	 * All parts default to empty strings, never null, so the formatter can join and trim them
	 * safely.
	 */
	private String town = "";
	private String zipCode = "";
	private String street = "";
	private String houseNumber = "";
	private String poiName = "";
	private boolean notAnAddress;
	private final String name;

	public AddressItem(Station station) {
		this.station = station;
		String stationName = station == null ? null : station.getName();
		name = stationName == null ? "" : stationName;
		parse();
	}

	private void parse() {
		if (!name.startsWith(ADDRESS_PREFIX)) {
			notAnAddress = true;
			return;
		}
		// The limit -1 keeps trailing empty parts, so "address:Berlin##" gives three parts with an
		// empty street and house number.
		String[] parts = name.substring(ADDRESS_PREFIX.length()).split("#", -1);
		if (parts[0].contains("|")) {
			// a POI: its name, then where it is
			notAnAddress = true;
			// E.g. "address:Cafe|Central#76131 Karlsruhe" yields the POI name "Cafe Central",
			// postcode 76131 and town Karlsruhe.
			poiName = parts[0].replace('|', ' ').trim();
			if (parts.length > 1) {
				parseTownPart(parts[1]);
			}
			return;
		}
		parseTownPart(parts[0]);
		if (parts.length > 1) {
			street = parts[1].trim();
		}
		if (parts.length > 2) {
			houseNumber = parts[2].trim();
		}
	}

	/**
	 * Splits "[cc ][postcode ]town"; e.g. "DE 76131 Karlsruhe", "76131 Karlsruhe", "Karlsruhe".
	 */
	private void parseTownPart(String part) {
		String[] tokens = part.trim().split("\\s+");
		int i = 0;
		// The leading letters count as a country code only when a postcode-like token follows. So
		// in "DE 76131 Karlsruhe" DE is skipped, while "Bad Homburg" keeps "Bad" as part of the
		// town.
		if (tokens.length > 1 && tokens[0].matches("[A-Za-z]{1,3}") && tokens[1].matches("\\d[\\dA-Za-z-]*")) {
			i = 1; // country code
		}
		// A token must remain after the postcode, so a lone "76131" becomes the town, not the
		// postcode.
		if (i < tokens.length - 1 && tokens[i].matches("\\d[\\dA-Za-z-]*")) {
			zipCode = tokens[i];
			i++;
		}
		StringBuilder t = new StringBuilder();
		// The remaining tokens are rejoined with single spaces, so runs of whitespace collapse.
		for (; i < tokens.length; i++) {
			if (t.length() > 0) {
				t.append(' ');
			}
			t.append(tokens[i]);
		}
		town = t.toString();
	}

	public Station getStation() {
		return station;
	}

	public String getTown() {
		return town;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getStreet() {
		return street;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	/**
	 * @return true for a station whose name is not a street address (a POI, a position or a name
	 *         given by another app)
	 */
	public boolean isNotAnAddress() {
		return notAnAddress;
	}

	/**
	 * @return one line: "street number, postcode town"; a POI "name, postcode town"; any other name
	 *         as it is
	 */
	public String getFormattedAddress() {
		// Only a non-address name without a POI name is returned untouched; all others are
		// assembled from their parts.
		if (notAnAddress && poiName.isEmpty()) {
			return name;
		}
		// E.g. street "Kaiserstraße", number "12", postcode "76131" and town "Karlsruhe" give
		// "Kaiserstraße 12, 76131 Karlsruhe"; without a street only "76131 Karlsruhe" remains.
		String first = poiName.isEmpty() ? (street + " " + houseNumber).trim() : poiName;
		String second = (zipCode + " " + town).trim();
		if (first.isEmpty()) {
			return second;
		}
		return second.isEmpty() ? first : first + ", " + second;
	}

	/**
	 * @return the favourite name of a named favourite, else the formatted address
	 */
	public String getTitleString() {
		// An empty or null favourite name falls back to the formatted address.
		if (station != null && station.isFavorite()) {
			String favoriteName = station.getFavoriteName();
			if (favoriteName != null && favoriteName.length() > 0) {
				return favoriteName;
			}
		}
		return getFormattedAddress();
	}
}
