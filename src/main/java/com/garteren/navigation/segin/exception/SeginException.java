/*
 * Checked exception for the segin layer that carries an ErrorCode looked up from an integer; the
 * integer constructors also log the message and code.
 */
package com.garteren.navigation.segin.exception;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Log;

public class SeginException extends Exception {
	private static final long	serialVersionUID	= -4162624595775726672L;
	private ErrorCode			error;

	public SeginException(int error, String message) {
		super(message);
		this.error = ErrorCode.getErrorCodeFromInt(error);
		Log.e("SeginException", "SeginException occured: " + message + "| Error: " + error);
	}

	public SeginException(int error) {
		this(error, getMessageFromInt(error));
	}

	/**
	 * The Throwable-based constructors leave error unset, so getError returns null for them.
	 */
	public SeginException(Throwable e) {
		super(e);
	}

	public SeginException(String message, Throwable e) {
		super(message, e);
	}

	public ErrorCode getError() {
		return error;
	}

	private static String getMessageFromInt(int error) {
		String msg = "";
		switch(ErrorCode.getErrorCodeFromInt(error)) {
		}
		return msg;
	}
}
