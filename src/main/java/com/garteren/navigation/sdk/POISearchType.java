package com.garteren.navigation.sdk;

/**
 * @brief This enum indicating the POI search type.
 *
 *
 *
 */
public enum POISearchType {
	/**
	 * ERROR is the Java-side fallback for unmatched native ids and is never sent to native
	 * setters.
	 */
	ERROR (-1),
	NEAREST (1),
	CIRCUIT (2),
	NAME (3),
	GLOBAL (4);

	private int id;

	POISearchType (int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
