package com.garteren.navigation.sdk;

/**
 * Class for the handover of a POI search.
 * The functions return in most cases the required search result index.
 */
public class SearchPOIResult extends ErrorResultHandler {

	private long searchRequestIndex;
	private int foundSearchResult;
	
	/**
	 * Creates a container instance.
	 * 
	 * @param searchRequestIndex See {@link #getSearchRequestIndex()}.
	 * @param foundSearchResult See {@link #getFoundSearchResult()}.
	 * @param error See {@link ErrorResultHandler#error}.
	 * @see ErrorResultHandler
	 */
	public SearchPOIResult(long searchRequestIndex, int foundSearchResult, int error) {
		super(error);
		this.searchRequestIndex = searchRequestIndex;
		this.foundSearchResult = foundSearchResult;
	}

	/**
	 * Returns the search result index. Needed for walking results (C-Handover).
	 * 
	 * @return Return {@link #searchRequestIndex}
	 */
	public long getSearchRequestIndex() {
		return searchRequestIndex;
	}
	
	/**
	 * Returns the number of all search result.
	 * 
	 * @return {@link #foundSearchResult}
	 */
	public int getFoundSearchResult() {
		return foundSearchResult;
	}
	
	/**
	 * Must be called after walking POI search result through.
	 * 
	 * @throws NavigationException Thrown when a destroying problem occurs. For details look at {@link NavigationException#getMessage()}.
	 */
	public void destroyPOISearchResult() throws NavigationException {
		// The index and count are set to -1 only after the native destroy returns without
		// throwing.
		NavigationSDK.destroyPOISearchResult(searchRequestIndex);
		// A later call would pass -1 to the native destroy.
		searchRequestIndex = -1;
		foundSearchResult = -1;
	}
	
}
