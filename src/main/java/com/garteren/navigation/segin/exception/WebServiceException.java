/*
 * Web service failure whose user hint comes from a string resource when a subclass supplies one,
 * and otherwise from the localized message.
 */
package com.garteren.navigation.segin.exception;

import android.content.Context;

/**
 * A failed call to a web service. getUserHint gives the text to show the user.
 */
public class WebServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public WebServiceException(String message) {
		super(message);
	}

	public WebServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public WebServiceException(Throwable cause) {
		super(cause);
	}

	/**
	 * @return the string resource that explains this failure to the user, 0 for none
	 */
	protected int getUserHintResource() {
		return 0;
	}

	public String getUserHint(Context context) {
		int resource = getUserHintResource();
		// With the default resource 0, the hint is the message. For the cause-only constructor,
		// that message is the cause's toString.
		return resource != 0 ? context.getString(resource) : getLocalizedMessage();
	}
}
