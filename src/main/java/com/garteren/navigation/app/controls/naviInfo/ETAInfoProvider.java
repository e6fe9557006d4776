/*
 * Shows the clock time at which the destination is expected, and is unavailable in tracking mode.
 * Each navigation update fixes the arrival instant as a Calendar, and both the main text and the
 * unit are formatted from that stored instant.
 */
package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.Kernel;

import java.util.Calendar;

/**
 * Innerhalb dieser Klasse wird ermittelt, welche Informationen
 * in den verschiedenen Kontrollen angezeigt werden
 */
public class ETAInfoProvider extends NaviInfoProvider {
	private Calendar currentCalendar;

	@Override
	public boolean getAvailability() {
		// Im Tracking gibt es keine absolute Ankunftszeit, nur Navigation zeigt ETE
		return !Kernel.getInstance().getNavigationService().isTrackingMode();
	}

	@Override
	public String getDescription(Context context) {
		return context.getResources().getString(R.string.dlg_navigation_info_eta);
	}

	@Override
	public String getMainText(Context context) {
		return currentCalendar == null ? "" : DateTimeFormatter.formatTime(currentCalendar.getTime());
	}

	@Override
	public void setCurrentInfo(NavigationInformation value) {
		super.setCurrentInfo(value);

		// A null update still reaches the superclass but leaves currentCalendar unchanged, so the
		// last arrival time keeps showing.
		if (value != null) {
			// Arrival is the current time plus the remaining seconds: at 14:00:00 with 90 seconds
			// left, the calendar becomes 14:01:30.
			currentCalendar = Calendar.getInstance();
			currentCalendar.add(Calendar.SECOND, (int) getCurrentInfo().getTimeToDestination() + 0);
		}
	}

	@Override
	public String getUnit(Context context) {
		return currentCalendar == null ? "" : DateTimeFormatter.formatTimeUnit(currentCalendar.getTime());
	}
}
