/*
 * SeginException that GPSServiceJNI.handleNewGPSMode declares. It is built from the native code
 * and message, or by default from ERR_GPS_LOG_NOT_FOUND and a fixed text.
 */
package com.garteren.navigation.segin.exception;

import com.garteren.navigation.segin.ErrorCode;

/**
 * Thrown by the native engine: The GPS simulation file was not found.
 */
public class NoGPSLogFileException extends SeginException {
	private static final long serialVersionUID = 1L;

	public NoGPSLogFileException(int error, String message) {
		super(error, message);
	}

	public NoGPSLogFileException() {
		this(ErrorCode.ERR_GPS_LOG_NOT_FOUND.getId(), "The GPS simulation file was not found");
	}
}
