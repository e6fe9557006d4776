/*
 * A single-flag callback: true when the keyboard opened, false when it closed.
 */
package com.garteren.navigation.app.view;

/**
 * Told by MeasurerRelativeLayout when the soft keyboard opens or closes.
 */
public interface OnKeyboardListener {
	public void keyboardOpened(boolean open);
}
