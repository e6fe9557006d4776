/*
 * Shows the clock time at which the next station is expected, and is unavailable in tracking mode.
 * Each navigation update fixes that instant as a Calendar, and both the main text and the unit are
 * formatted from it.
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
public class NextStationETAInfoProvider extends NaviInfoProvider {
	private Calendar currentCalendar;

	@Override
	public boolean getAvailability() {
		// Im Tracking gibt es keine absolute Ankunftszeit, nur Navigation zeigt ETE
		return !Kernel.getInstance().getNavigationService().isTrackingMode();
	}

	@Override
	public String getDescription(Context context) {
		return context.getResources().getString(R.string.dlg_navigation_info_next_station_eta);
	}

	@Override
	public String getMainText(Context context) {
		return currentCalendar == null ? "" : DateTimeFormatter.formatTime(currentCalendar.getTime());
	}

	@Override
	public void setCurrentInfo(NavigationInformation value) {
		super.setCurrentInfo(value);

		// A null update reaches the superclass but keeps currentCalendar, so the last computed
		// time stays on display.
		if (value != null) {
			// The instant is the current time plus the seconds to the next station: at 09:30:00
			// with 300 seconds left, it becomes 09:35:00.
			currentCalendar = Calendar.getInstance();
			currentCalendar.add(Calendar.SECOND, (int) getCurrentInfo().getTimeToNextStation() + 0);
		}
	}

	@Override
	public String getUnit(Context context) {
		return currentCalendar == null ? "" : DateTimeFormatter.formatTimeUnit(currentCalendar.getTime());
	}
}
