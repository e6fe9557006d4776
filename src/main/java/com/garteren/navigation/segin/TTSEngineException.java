/*
 * Carries an ErrorCode. The plain message is the code's name, such as "NO_LINGWARE", while
 * getLocalizedMessage looks up the code's string resource through the application context on every
 * call.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;

/**
 * A failure of a speech engine, sent to the main thread with Kernel.sendExceptionMessage; its
 * localized message is what the user is shown.
 */
public class TTSEngineException extends Exception {

	private static final long serialVersionUID = 1L;

	public enum ErrorCode {
		GENERAL_FAILURE(R.string.tts_error_general_failure),
		LICENSE_NOT_FOUND(R.string.tts_error_license_not_found),
		LICENSE_CORRUPT(R.string.tts_error_license_corrupt),
		LICENSE_EXPIRED(R.string.tts_error_license_expired),
		NO_LINGWARE(R.string.tts_error_no_lingware);

		/**
		 * String resource holding the user-facing text for this code.
		 */
		private final int messageId;

		ErrorCode(int messageId) {
			this.messageId = messageId;
		}
	}

	private ErrorCode errorCode;

	public TTSEngineException(ErrorCode errorCode) {
		// The enum name becomes getMessage(), so logs show the code rather than translated text.
		super(errorCode.name());
		this.errorCode = errorCode;
	}

	@Override
	public String getLocalizedMessage() {
		return Application.getContext().getString(errorCode.messageId);
	}
}
