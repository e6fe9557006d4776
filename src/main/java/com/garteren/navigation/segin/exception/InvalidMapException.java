/*
 * SeginException for an invalid map. The native engine supplies the code and message, or the
 * no-argument constructor uses ERR_INVALID_MAP and a fixed text.
 */
package com.garteren.navigation.segin.exception;

import com.garteren.navigation.segin.ErrorCode;

/**
 * Thrown by the native engine: A map is not valid.
 */
public class InvalidMapException extends SeginException {
	private static final long serialVersionUID = 1L;

	public InvalidMapException(int error, String message) {
		super(error, message);
	}

	public InvalidMapException() {
		this(ErrorCode.ERR_INVALID_MAP.getId(), "A map is not valid");
	}
}
