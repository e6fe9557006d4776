/*
 * Holds a language's iso code and name, both set only in the constructor.
 */
package com.garteren.navigation.segin;

/**
 * A speaker's language: its iso code "xx-XX" (language and country, e.g. "en-GB") and its name as
 * the speaker files give it.
 */
public class Language {

	private String isoCode;
	private String name;

	public Language(String isoCode, String name) {
		this.isoCode = isoCode;
		this.name = name;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public String getName() {
		return name;
	}

	/**
	 * The country part of the iso code in lower case, e.g. "gb" for "en-GB"; it names the speaker
	 * icons (menue_download_speaker_gb).
	 */
	public String getCountryCode() {
		// For "en-GB", indexOf gives 2, substring(3) is "GB" and the result is "gb". A code
		// without '-' gives indexOf -1, so the whole code is lower-cased.
		return isoCode.substring(isoCode.indexOf('-') + 1).toLowerCase();
	}
}
