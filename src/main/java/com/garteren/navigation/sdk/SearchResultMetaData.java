package com.garteren.navigation.sdk;

/**
 * Meta data of a search: number of results, result handle and error code.
 */
public class SearchResultMetaData {

	private int m_resultCount;
	private int m_searchResultHandle;
	private int m_errorcode;
	
	/**
	 * The constructor is private and no setter exists, so the fields are filled only from outside
	 * Java code.
	 */
	private SearchResultMetaData() {
	}
	
	/**
	 * Returns the number of all search result.
	 * @return {@link #m_resultCount}
	 */
	public int getResultCount() {
		return m_resultCount;
	}

	/**
	 * Returns the search result index. Needed for walking results (C-Handover).
	 * @return Return {@link #m_searchResultHandle}
	 */
	public int getSearchResultHandle() {
		return m_searchResultHandle;
	}

	/**
	 * Returns the corresponding {@link SDKErrorCode} to {@link #m_errorcode}.
	 * 
	 * @return the corresponding {@link SDKErrorCode}, in case of mismatch returns {@link SDKErrorCode#Unknown}.
	 */
	public SDKErrorCode getError() {
		// The error code is matched by numeric id; an unmatched value, including a positive one
		// other than 1 or 2, gives Unknown.
		for (int i = 0; i < SDKErrorCode.values().length; i++)
			if (m_errorcode == SDKErrorCode.values()[i].getId())
				return SDKErrorCode.values()[i];
		return SDKErrorCode.Unknown;
	}
	
}
