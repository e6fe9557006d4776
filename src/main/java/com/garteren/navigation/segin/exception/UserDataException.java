/*
 * SeginException for unreadable user data. It is built from the native code and message, or by
 * default from ERR_IO_OPEN_DATABASE and a fixed text.
 */
package com.garteren.navigation.segin.exception;

import com.garteren.navigation.segin.ErrorCode;

/**
 * Thrown by the native engine: The user data could not be read.
 */
public class UserDataException extends SeginException {
	private static final long serialVersionUID = 1L;

	public UserDataException(int error, String message) {
		super(error, message);
	}

	public UserDataException() {
		this(ErrorCode.ERR_IO_OPEN_DATABASE.getId(), "The user data could not be read");
	}
}
