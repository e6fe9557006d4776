/*
 * Download failure for a block whose hash check failed; as a DownloadException it shows the
 * download-failed hint.
 */
package com.garteren.navigation.download.webInterface;

/**
 * A downloaded block does not match its hash.
 */
public class BlockVerificationFailedException extends DownloadException {
	private static final long serialVersionUID = 1L;

	public BlockVerificationFailedException(String detailMessage) {
		super(detailMessage);
	}
}
