/*
 * A single-method callback that takes the received message as a string.
 */
package com.garteren.navigation.debug;

/**
 * Receives each message that arrives on the SocketHandler's port.
 */
public interface SocketHandlerListener {
	public void onReceiveMessage(String message);
}
