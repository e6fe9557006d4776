package com.garteren.navigation.sdk;

/**
 * Managing class for an array of positions.
 *
 */
public class PositionArrayManager extends ResultManager {

	/**
	 * Buffer for positionArray result data.
	 *
	 */
	private PositionArray resultBuffer;

	/**
	 * @see com.garteren.navigation.sdk.ResultManager
	 * @param cPtr pointer to C++ object
	 * @param cMemoryOwn flag indicating if this object is responsible for releasing C++ data
	 */
	protected PositionArrayManager(final long cPtr, final boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	/**
	 * get positionArray
	 *
	 * @return requested position array
	 */
	public PositionArray getPositionArray() {
		long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);

		// The wrapper is rebuilt only when the struct address changes; a changed length at the
		// same address keeps the old length.
		if(resultBuffer == null || PositionArray.getCPtr(resultBuffer) != addressOfStruct) {
			int length = getLength();
			// The wrapper takes ownership and carries the length reported by the manager for
			// bounds checks.
			resultBuffer = new PositionArray(addressOfStruct, true, length);
		}

		return resultBuffer;
	}
}
