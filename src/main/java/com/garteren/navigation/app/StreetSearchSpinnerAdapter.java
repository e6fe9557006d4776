/*
 * Shows the given strings in the sort spinner, one entry each and in array order, and adds no
 * behaviour to ArrayAdapter.
 */
package com.garteren.navigation.app;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Adapter of the street search's sort spinner: entry 0 sorts by distance, entry 1 by name.
 */
public class StreetSearchSpinnerAdapter extends ArrayAdapter<String> {

	public StreetSearchSpinnerAdapter(Context context, int textViewResourceId, String[] entries) {
		super(context, textViewResourceId, entries);
	}
}
