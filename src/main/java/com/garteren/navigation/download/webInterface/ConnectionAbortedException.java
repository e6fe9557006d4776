/*
 * Download failure for a lost or disallowed connection; the two-argument constructor keeps the
 * underlying exception as the cause.
 */
package com.garteren.navigation.download.webInterface;

/**
 * The connection was lost or is not allowed for downloads.
 */
public class ConnectionAbortedException extends DownloadException {
	private static final long serialVersionUID = 1L;

	public ConnectionAbortedException(String detailMessage) {
		super(detailMessage);
	}

	public ConnectionAbortedException(String detailMessage, Exception e) {
		super(detailMessage, e);
	}
}
