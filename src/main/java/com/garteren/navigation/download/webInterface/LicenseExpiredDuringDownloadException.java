/*
 * Download failure when the licence runs out mid-download; the user sees the inherited
 * download-failed hint.
 */
package com.garteren.navigation.download.webInterface;

/**
 * The licence of the feature expired during the download.
 */
public class LicenseExpiredDuringDownloadException extends DownloadException {
	private static final long serialVersionUID = 1L;

	public LicenseExpiredDuringDownloadException(String detailMessage) {
		super(detailMessage);
	}
}
