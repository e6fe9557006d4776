/*
 * Signals the server's maintenance mode and gives the user the maintenance hint instead of the
 * general web-service error.
 */
package com.garteren.navigation.download.webInterface;

import com.garteren.navigation.app.R;

/**
 * The server answered that it is in maintenance mode (HTTP 503).
 */
public class MaintenanceException extends WebServiceTaskException {
	private static final long serialVersionUID = 1L;

	public MaintenanceException(Object caller, String detailMessage, Exception e) {
		super(caller, detailMessage, e);
	}

	@Override
	protected int getUserHintResource() {
		return R.string.error_web_service_maintenance;
	}
}
