/*
 * Maps the native stage ids 0 to 3 onto enum constants. fromId scans values() in order, so id 2
 * gives HNR and id 7 gives null.
 */
package com.garteren.navigation.segin.models;

/**
 * The stages of an address search: town (by name or postcode), street, house number, and house
 * number after a six-character postcode.
 */
public enum SearchModelType {
	TOWN(0),
	STREET(1),
	HNR(2),
	PLZ6_HNR(3);

	private final int id;

	private SearchModelType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * The type of a native id; an unknown id gives null.
	 */
	public static SearchModelType fromId(int id) {
		for (SearchModelType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return null;
	}
}
