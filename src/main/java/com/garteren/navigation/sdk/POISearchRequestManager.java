/*
 * Exposes the result struct held by ResultManager as a POISearchRequest, reusing one wrapper while
 * the struct's address stays the same.
 */
package com.garteren.navigation.sdk;

public class POISearchRequestManager extends ResultManager {
	
	private POISearchRequest resultBuffer;

	protected POISearchRequestManager(final long cPtr, final boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	public POISearchRequest getPOISearchRequest() {
		long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);

		// The wrapper is rebuilt only when the native address differs from the cached one's.
		if(resultBuffer == null || POISearchRequest.getCPtr(resultBuffer) != addressOfStruct) {
			resultBuffer = new POISearchRequest(addressOfStruct, true);
		}

		return resultBuffer;
	}
}
