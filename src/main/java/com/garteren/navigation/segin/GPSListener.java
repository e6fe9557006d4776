/*
 * Single callback through which the GPS service delivers GPSData to a registered listener.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.GPSData;

/**
 * Receives the GPS data of the GPS service; registered through GPSService.addGPSListener with an
 * id of its own.
 */
public interface GPSListener {
	public void onGPS(GPSData gps);
}
