package com.garteren.navigation.segin;

/**
 * Told when the user starts moving the map and when the map goes back to following the position.
 */
public interface OnUserInteractionListener {
	public void userInteractionStart();

	public void userInteractionStop();
}
