package com.garteren.navigation.sdk;

/**
 * Enumeration of all supported search types by the SDK.
 */
public enum SearchType {

	/**
	 * ERROR uses -1, outside the native range of 1 to 8, and setSearchType refuses to store it.
	 */
	ERROR(-1),
	
	TOWNBYNAME(1),
	TOWNBYNAME_SORTED(2),
	TOWNBYPOSTCODE(3),
	STREETBYNAME(4),
	HOUSENUMBER(5),
	CROSSING(6),
	NEARESTTOWN(7),
	INTERNALSEARCH(8);
	
	private int id;
	
	private SearchType(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
}
