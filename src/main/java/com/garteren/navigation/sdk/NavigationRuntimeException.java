package com.garteren.navigation.sdk;

/**
* Exception that will be used for errors that happen at runtime.
*/
public class NavigationRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 2955555846399376194L;
	/**
	 * Stays 0 unless the constructor sets it.
	 */
	private int m_errorCode = 0;

  	/**
     * Constructor.
     *
     * @param message		String that describes the reason of the exception.
     * @param errorCode		Error code of the exception.
     */
	public NavigationRuntimeException(String message, int errorCode) {
		super(message);
		m_errorCode = errorCode;
	}

	/**
     * Returns the error code that occurred.
     *
     * @return				Error ID.
     */
	public int getErrorCode() {
		return m_errorCode;
	}

	/**
     * Returns the navigation library error that occurred.
     *
     * @return				SDKErrorCode matching the error code, or SDKErrorCode.Unknown.
     */
	public SDKErrorCode getError() {
		// This is a linear search that copies values() on each use. That is acceptable because it
		// only runs when an error is looked up.
		for (int i = 0; i < SDKErrorCode.values().length; i++) {
			if (m_errorCode == SDKErrorCode.values()[i].getId()) {
				return SDKErrorCode.values()[i];
			}
		}
		// Codes with no matching id map to Unknown instead of throwing, so callers always get a
		// non-null value.
		return SDKErrorCode.Unknown;
	}
}
