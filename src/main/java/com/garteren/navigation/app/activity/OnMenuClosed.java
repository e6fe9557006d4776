/*
 * Defines the single callback a screen runs when its menu close button is pressed.
 */
package com.garteren.navigation.app.activity;

/**
 * Screens that can be closed back to the map from their menu, also on request of the remote
 * interface.
 */
public interface OnMenuClosed {
	public void onMenuCloseButtonClicked();
}
