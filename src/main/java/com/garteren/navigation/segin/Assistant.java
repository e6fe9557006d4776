/*
 * Immutable triple for one selectable split-screen assistant: value is what the preference stores,
 * name is only shown, and icon names a drawable resource.
 */
package com.garteren.navigation.segin;

/**
 * A split-screen assistant as offered for choice: its shown name, the name of its icon drawable and
 * its value for the preference "active_splitscreen_assistant".
 */
public class Assistant {
	private final String name;
	private final String icon;
	private final String value;

	public Assistant(String name, String icon, String value) {
		this.name = name;
		this.icon = icon;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getValue() {
		return value;
	}
}
