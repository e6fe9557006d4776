package com.garteren.navigation.sdk;

/**
 * This class hand over all numeric result parameter, which are produced by
 * a lot functions, like search functions.
 * With the result call of the function a valid result handle is given, which need to be given here.
 * {@link #getSearchResult()} returns a {@link SearchResult} for the current result struct,
 * containing the result values.
 * 
 */
public class SearchResultManager extends ResultManager {

	private SearchResult resultBuffer;
	
	protected SearchResultManager(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}
	
	/**
	 * Returns the numeric result of a search call.
	 * The wrapper is reused as long as the address of the result struct does not change.
	 * 
	 * @return the corresponding {@link SearchResult}
	 */
	public SearchResult getSearchResult() {
		// The address is fetched again on each call, and a new wrapper is built only when it has
		// changed.
		long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);
		if(resultBuffer == null || SearchResult.getCPtr(resultBuffer) != addressOfStruct)
			resultBuffer = new SearchResult(addressOfStruct, true);
		
		return resultBuffer;
	}
	
}
