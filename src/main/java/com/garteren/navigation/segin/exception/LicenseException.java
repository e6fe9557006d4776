/*
 * SeginException for a licence failure. It is built from the native code and message, or by
 * default from ERR_LICENSE_INVALID and a fixed text.
 */
package com.garteren.navigation.segin.exception;

import com.garteren.navigation.segin.ErrorCode;

/**
 * Thrown by the native engine: No valid licence.
 */
public class LicenseException extends SeginException {
	private static final long serialVersionUID = 1L;

	public LicenseException(int error, String message) {
		super(error, message);
	}

	public LicenseException() {
		this(ErrorCode.ERR_LICENSE_INVALID.getId(), "No valid licence");
	}
}
