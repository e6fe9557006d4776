/*
 * ListPreference that refreshes its summary from getEntry every time a value is set. The label
 * therefore follows both a choice in the dialog and the value the preference sets while
 * initialising.
 */
package com.garteren.navigation.segin.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list preference whose summary shows the entry currently chosen.
 */
public class SummaryUpdatingListPreference extends ListPreference {

	public SummaryUpdatingListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		setSummary(getEntry());
	}
}
