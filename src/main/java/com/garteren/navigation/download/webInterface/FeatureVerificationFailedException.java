/*
 * Download failure when the downloaded files disagree with the database; it inherits the
 * download-failed hint.
 */
package com.garteren.navigation.download.webInterface;

/**
 * The downloaded files do not match the database.
 */
public class FeatureVerificationFailedException extends DownloadException {
	private static final long serialVersionUID = 1L;

	public FeatureVerificationFailedException(String detailMessage) {
		super(detailMessage);
	}
}
