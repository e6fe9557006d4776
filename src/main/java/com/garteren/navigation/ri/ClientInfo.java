/*
 * Tracks one remote client: the messenger to reply through and the set of event types it asked
 * for.
 */
package com.garteren.navigation.ri;

import android.os.Messenger;

import java.util.HashSet;
import java.util.Set;

/**
 * A client of the remote interface that registered for events: its messenger and the event types
 * it wants to receive.
 */
public class ClientInfo {

	private final Messenger messenger;
	/**
	 * A set, so registering a type twice stores it once and a single removeEvent unregisters it.
	 */
	private final Set<Integer> events = new HashSet<Integer>();

	public ClientInfo(Messenger messenger) {
		this.messenger = messenger;
	}

	public Messenger getMessenger() {
		return messenger;
	}

	public void addEvent(int type) {
		events.add(type);
	}

	public void removeEvent(int type) {
		events.remove(type);
	}

	public boolean hasEventsRegistered() {
		// False once the last type has been removed, so the client then wants no events.
		return !events.isEmpty();
	}

	public boolean isEventRegistered(int type) {
		return events.contains(type);
	}
}
