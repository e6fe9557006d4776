/*
 * Callback pair for a map view's start-up: onInitialize when the native side is ready, then
 * onFirstTimeDrawn after the first drawing.
 */
package com.garteren.navigation.sdk;

/**
 * Told when a MapView's native side is ready, the time to start the drawing that calls update(),
 * and when the map was drawn for the first time.
 */
public interface OnInitializeListener {
	public void onInitialize();

	public void onFirstTimeDrawn();
}
