/*
 * adaptView picks a text resource for each listed GPS mode and shows it, and hides the view for
 * any other mode. dismiss hides it regardless of mode.
 */
package com.garteren.navigation.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.preferences.GPSMode;

/**
 * A line on the map screen telling that the positions do not come from the device's GPS
 * receiver (NMEA, a remote simulation or a simulation file); hidden for real GPS locations and
 * while GPS is stopped.
 */
public class GPSDebugView extends TextView {

	public GPSDebugView(Context context) {
		super(context);
	}

	public GPSDebugView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the GPS mode unless it is the plain GPS location.
	 */
	public void adaptView(GPSMode gpsMode) {
		int text;
		switch (gpsMode) {
		case REAL_GPS_NMEA:
			text = R.string.gps_debug_nmea;
			break;
		case SIM_REMOTE:
			text = R.string.gps_debug_sim_remote;
			break;
		case SIM_FILE_LOCATION:
			text = R.string.gps_debug_sim_file;
			break;
		// The default branch covers the plain GPS location and every unlisted mode, so a new enum
		// value stays hidden until it gets a case here.
		default:
			setVisibility(View.GONE);
			return;
		}
		setText(text);
		setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		setVisibility(View.GONE);
	}
}
