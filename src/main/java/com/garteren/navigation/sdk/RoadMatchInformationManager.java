/*
 * Result manager that exposes its native result struct as a cached RoadMatchInformation.
 */
package com.garteren.navigation.sdk;

public class RoadMatchInformationManager extends ResultManager {
	private RoadMatchInformation resultBuffer;

	protected RoadMatchInformationManager(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	public RoadMatchInformation getRoadMatchInformation() {
		long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);
		// Reuses the cached wrapper while the native address is unchanged; a new address, or no
		// cache yet, builds a fresh one.
		if (resultBuffer == null || RoadMatchInformation.getCPtr(resultBuffer) != addressOfStruct) {
			resultBuffer = new RoadMatchInformation(addressOfStruct, true);
		}
		return resultBuffer;
	}

}
