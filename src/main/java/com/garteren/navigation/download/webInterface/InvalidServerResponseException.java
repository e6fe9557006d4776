/*
 * Marks an unreadable 200 response body, optionally wrapping the parse exception; it keeps
 * WebServiceTaskException's caller and its general web-service hint.
 */
package com.garteren.navigation.download.webInterface;

/**
 * The server answered 200, but with a body that can't be read.
 */
public class InvalidServerResponseException extends WebServiceTaskException {
	private static final long serialVersionUID = 1L;

	public InvalidServerResponseException(Object caller, String detailMessage) {
		super(caller, detailMessage);
	}

	public InvalidServerResponseException(Object caller, String detailMessage, Exception e) {
		super(caller, detailMessage, e);
	}
}
