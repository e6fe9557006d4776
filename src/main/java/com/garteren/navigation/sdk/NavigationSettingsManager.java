package com.garteren.navigation.sdk;

/**
 * Managing class for custom navigation settings data.
 *
 */
public class NavigationSettingsManager extends ResultManager {

	/**
	 * Buffer for navigationSettings result data.
	 *
	 */
	NavigationSettings resultBuffer;

	/**
	 * @see com.garteren.navigation.sdk.ResultManager
	 * @param cPtr pointer to C++ object
	 * @param cMemoryOwn flag indicating if this object is responsible for releasing C++ data
	 */
	protected NavigationSettingsManager(final long cPtr, final boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	/**
	 * get navigationSettings
	 *
	 * @return requested navigation settings
	 */
	public NavigationSettings getNavigationSettings() {
		// The result struct address is read on every call, so a buffer is reused only while the
		// native side still points at the same struct.
		long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);

		if(resultBuffer == null || NavigationSettings.getCPtr(resultBuffer) != addressOfStruct) {
			// The wrapper is created as owner of the struct, so it is released when this wrapper
			// is deleted or finalized.
			resultBuffer = new NavigationSettings(addressOfStruct, true);
		}

		return resultBuffer;
	}
}
