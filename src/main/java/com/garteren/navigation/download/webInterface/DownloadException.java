/*
 * Base of the feature download failures. Every subclass that doesn't override getUserHintResource
 * shows the user the download-failed string resource rather than the general web-service hint.
 */
package com.garteren.navigation.download.webInterface;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.exception.WebServiceException;

/**
 * A feature download failed.
 */
public class DownloadException extends WebServiceException {
	private static final long serialVersionUID = 1L;

	public DownloadException(String detailMessage) {
		super(detailMessage);
	}

	public DownloadException(String detailMessage, Exception e) {
		super(detailMessage, e);
	}

	@Override
	protected int getUserHintResource() {
		return R.string.error_download_failed;
	}
}
