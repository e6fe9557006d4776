/*
 * Failure after a download, while adding the feature to the navigator. It extends
 * WebServiceException directly rather than DownloadException, so a catch of DownloadException
 * misses it, and it brings its own integration-failed hint.
 */
package com.garteren.navigation.download.webInterface;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.exception.WebServiceException;

/**
 * A downloaded feature could not be integrated into the navigator.
 */
public class IntegrationFailedException extends WebServiceException {
	private static final long serialVersionUID = 1L;

	public IntegrationFailedException(String detailMessage) {
		super(detailMessage);
	}

	public IntegrationFailedException(String detailMessage, Exception e) {
		super(detailMessage, e);
	}

	@Override
	protected int getUserHintResource() {
		return R.string.error_integration_failed;
	}
}
