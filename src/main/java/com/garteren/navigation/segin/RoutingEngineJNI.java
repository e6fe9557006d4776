/*
 * Single native function that frees a routing engine, called from RoutingEngine.delete.
 */
package com.garteren.navigation.segin;

/**
 * Native entry points for RoutingEngine.
 */
public class RoutingEngineJNI {
	public final static native void deleteRoutingEngine(long cPtr);
}
