package com.garteren.navigation.sdk;

/** Provides results for the map information request */
public class MapInformationManager extends ResultManager {
	/**
	 * Cached wrapper, reused while the native result struct keeps the same address.
	 */
	private MapInformation resultBuffer;

	/**
	 * Internal.
	 */
	protected MapInformationManager(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	/**
	 * Get the requested MapInformation object.
	 */
	public MapInformation getMapInformation() {
		long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);
		// A new wrapper is built only when the result struct has moved, so repeated calls on one
		// result return the same object.
		if (resultBuffer == null || MapInformation.getCPtr(resultBuffer) != addressOfStruct) {
			resultBuffer = new MapInformation(addressOfStruct, true);
		}

		return resultBuffer;
	}
}
