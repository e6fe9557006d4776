/*
 * Base of the web-service task failures. It records the object that raised it, so one callback
 * serving several tasks can tell which one failed, and by default it offers the general
 * web-service hint.
 */
package com.garteren.navigation.download.webInterface;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.exception.WebServiceException;

/**
 * A failure of a web service task, carrying the task (or other object) it occurred in.
 */
public class WebServiceTaskException extends WebServiceException {
	private static final long serialVersionUID = 1L;

	/**
	 * The caller is transient, so it is not serialized and a deserialized exception returns null
	 * from getCaller.
	 */
	private transient Object caller;

	public WebServiceTaskException(Object caller, String detailMessage) {
		super(detailMessage);
		this.caller = caller;
	}

	public WebServiceTaskException(Object caller, String detailMessage, Exception e) {
		super(detailMessage, e);
		this.caller = caller;
	}

	public WebServiceTaskException(Object caller, Exception e) {
		super(e);
		this.caller = caller;
	}

	public Object getCaller() {
		return caller;
	}

	@Override
	protected int getUserHintResource() {
		return R.string.error_web_service_general;
	}
}
