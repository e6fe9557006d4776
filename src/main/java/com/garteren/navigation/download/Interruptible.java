/*
 * A single polled flag; true tells the worker to stop.
 */
package com.garteren.navigation.download;

/**
 * Something long-running that can be asked to stop; workers check it between steps.
 */
public interface Interruptible {
	boolean isInterrupted();
}
