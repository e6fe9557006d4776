/*
 * Presents the struct at ResultManager's result address as a POISearchResult, caching the wrapper
 * until that address changes.
 */
package com.garteren.navigation.sdk;

public class POISearchResultManager extends ResultManager {
	
	private POISearchResult resultBuffer;

	protected POISearchResultManager(final long cPtr, final boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	public POISearchResult getPOISearchResult() {
		long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);

		if(resultBuffer == null || POISearchResult.getCPtr(resultBuffer) != addressOfStruct) {
			// The wrapper is created as owner, so its delete frees this struct.
			resultBuffer = new POISearchResult(addressOfStruct, true);
		}

		return resultBuffer;
	}
}
