package com.garteren.navigation.sdk;

/**
 * Managing class for a position result.
 *
 */
public class PositionManager extends ResultManager {

	/**
	 * Buffer for position result data.
	 *
	 */
	private Position resultBuffer;

	protected PositionManager(final long cPtr, final boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	/**
	 * get position
	 *
	 * @return requested position
	 */
	public Position getPosition() {
		// Reading the address each call detects when the native result struct has been replaced.
		long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);

		if(resultBuffer == null || Position.getCPtr(resultBuffer) != addressOfStruct) {
			// The new Position owns the struct and frees it on delete or finalization.
			resultBuffer = new Position(addressOfStruct, true);
		}

		return resultBuffer;
	}
}
