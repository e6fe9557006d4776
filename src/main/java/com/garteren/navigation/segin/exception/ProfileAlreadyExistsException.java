/*
 * SeginException raised when a profile name is taken. It is built from the native code and
 * message, or by default from ERR_PROFILE_ALREADY_EXISTS and a fixed text.
 */
package com.garteren.navigation.segin.exception;

import com.garteren.navigation.segin.ErrorCode;

/**
 * Thrown by the native engine: A profile of that name exists.
 */
public class ProfileAlreadyExistsException extends SeginException {
	private static final long serialVersionUID = 1L;

	public ProfileAlreadyExistsException(int error, String message) {
		super(error, message);
	}

	public ProfileAlreadyExistsException() {
		this(ErrorCode.ERR_PROFILE_ALREADY_EXISTS.getId(), "A profile of that name exists");
	}
}
