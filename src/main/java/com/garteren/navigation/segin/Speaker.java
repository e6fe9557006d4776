/*
 * Holds a speaker's language, lingware location, name and engine type, all set once in the
 * constructor. Ordering compares the iso code, then the name, then the lingware path, with nulls
 * first. The lingware file name and engine type play no part, so two speakers that differ only
 * there compare as 0.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.segin.SpeakerEngineManager.SpeakerEngineType;

/**
 * A voice of a speech engine: its language, its name, and the lingware file in its folder.
 * Speakers sort by language, then name, then folder.
 */
public class Speaker implements Comparable<Speaker> {

	private Language language;
	private String lingwarePath;
	private String lingwareFileName;
	private String name;
	private SpeakerEngineType engineType;

	public Speaker(Language language, String lingwarePath, String lingwareFileName, String name, SpeakerEngineType engineType) {
		this.language = language;
		this.lingwarePath = lingwarePath;
		this.lingwareFileName = lingwareFileName;
		this.name = name;
		this.engineType = engineType;
	}

	public Language getLanguage() {
		return language;
	}

	public String getName() {
		return name;
	}

	public String getLingwareFileName() {
		return lingwareFileName;
	}

	public String getLingwarePath() {
		return lingwarePath;
	}

	@Override
	public int compareTo(Speaker other) {
		int c = compare(language.getIsoCode(), other.language.getIsoCode());
		if (c == 0) {
			c = compare(name, other.name);
		}
		if (c == 0) {
			c = compare(lingwarePath, other.lingwarePath);
		}
		return c;
	}

	private static int compare(String a, String b) {
		if (a == null || b == null) {
			// Nulls sort first. With a null and b "x" the result is 0 - 1 = -1, and two nulls give
			// 0.
			return (a == null ? 0 : 1) - (b == null ? 0 : 1);
		}
		return a.compareTo(b);
	}
}
