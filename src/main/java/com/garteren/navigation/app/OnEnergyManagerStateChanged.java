/*
 * A callback without arguments; it tells listeners only that the mode changed.
 */
package com.garteren.navigation.app;

/**
 * Told by EnergyManagerLifecycle when the background running mode changes.
 */
public interface OnEnergyManagerStateChanged {
	public void onEnergyManagerStateChanged();
}
