/*
 * Download failure for a single file whose hash check failed, optionally with the exception behind
 * it; it inherits the download-failed hint.
 */
package com.garteren.navigation.download.webInterface;

/**
 * A downloaded file does not match its hash.
 */
public class FileVerificationFailedException extends DownloadException {
	private static final long serialVersionUID = 1L;

	public FileVerificationFailedException(String detailMessage) {
		super(detailMessage);
	}

	public FileVerificationFailedException(String detailMessage, Exception e) {
		super(detailMessage, e);
	}
}
