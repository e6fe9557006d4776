/*
 * Two levels, each paired with a fixed number: DEMO is 1 and FULL is 2.
 */
package com.garteren.navigation.download;

/**
 * Level of a licence the licence service creates: a time-limited demo or the full version.
 */
public enum LicenseLevel {
	DEMO(1), FULL(2);

	private int levelValue;

	LicenseLevel(int levelValue) {
		this.levelValue = levelValue;
	}

	/**
	 * @return the value the licence service knows the level by
	 */
	public int getLevelValue() {
		return levelValue;
	}
}
