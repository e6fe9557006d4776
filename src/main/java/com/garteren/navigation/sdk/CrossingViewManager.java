/*
 * Presents a result manager's native result struct as a CrossingView, caching the wrapper and
 * rebuilding it, marked as owner, only when the struct's address changes.
 */
package com.garteren.navigation.sdk;

public class CrossingViewManager extends ResultManager {
	private CrossingView resultBuffer;
	
	protected CrossingViewManager(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}
	
	public CrossingView getCrossingView() {
		long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);

		if ((resultBuffer == null) || ((CrossingView.getCPtr(resultBuffer)) != (addressOfStruct))) {
			resultBuffer = new CrossingView(addressOfStruct, true);
		}

		return resultBuffer;
	}
}
