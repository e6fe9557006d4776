/*
 * SeginException for a missing map. It is built from the native code and message, or by default
 * from ERR_NO_MAP and a fixed text.
 */
package com.garteren.navigation.segin.exception;

import com.garteren.navigation.segin.ErrorCode;

/**
 * Thrown by the native engine: No map is installed.
 */
public class NoMapException extends SeginException {
	private static final long serialVersionUID = 1L;

	public NoMapException(int error, String message) {
		super(error, message);
	}

	public NoMapException() {
		this(ErrorCode.ERR_NO_MAP.getId(), "No map is installed");
	}
}
