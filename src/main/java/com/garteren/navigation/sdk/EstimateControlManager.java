/*
 * Presents a result manager's native result struct as an EstimateControl, caching the wrapper
 * until the struct's address changes.
 */
package com.garteren.navigation.sdk;

public class EstimateControlManager extends ResultManager {
	private EstimateControl resultBuffer;
	/**
	 * Ownership given to each new wrapper; the two-argument constructor leaves it true, and the
	 * three-argument one lets the caller pass false so that wrappers never free the struct.
	 */
	private boolean ownsMemory = true;
	
	protected EstimateControlManager(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
		ownsMemory = true;
	}
	
	protected EstimateControlManager(long cPtr, boolean cMemoryOwn, boolean ownsMemory) {
		super(cPtr, cMemoryOwn);
		this.ownsMemory = ownsMemory;
	}
	
	public EstimateControl getEstimateControl() {
		long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);

		if ((resultBuffer == null) || ((EstimateControl.getCPtr(resultBuffer)) != (addressOfStruct))) {
			resultBuffer = new EstimateControl(addressOfStruct, ownsMemory);
		}

		return resultBuffer;
	}
}
