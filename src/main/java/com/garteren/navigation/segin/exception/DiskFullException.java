/*
 * SeginException for a full disk. The int constructor takes the native error code and message; the
 * no-argument one fills in ERR_IO_DISK_FULL and a fixed text.
 */
package com.garteren.navigation.segin.exception;

import com.garteren.navigation.segin.ErrorCode;

/**
 * Thrown by the native engine: The storage is full.
 */
public class DiskFullException extends SeginException {
	private static final long serialVersionUID = 1L;

	public DiskFullException(int error, String message) {
		super(error, message);
	}

	public DiskFullException() {
		this(ErrorCode.ERR_IO_DISK_FULL.getId(), "The storage is full");
	}
}
