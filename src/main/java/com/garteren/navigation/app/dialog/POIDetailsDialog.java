/*
 * A single-button alert: the title is the POI's name, and the message combines the description
 * with a formatted total distance.
 */
package com.garteren.navigation.app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.POISearchResult;

/**
 * Shows a POI an assistant found along the route: its name, its description and how far it is.
 */
public class POIDetailsDialog extends AlertDialog {

	public POIDetailsDialog(MainActivity activity, POISearchResult item) {
		super(activity);
		setTitle(item.getName());
		// The distance is the sum of two legs, start to lot point and lot point to POI, so it
		// covers the whole way to the POI through the lot point.
		String distance = DateTimeFormatter.formatDistance(item.getDistanceStartToLotPoint() + item.getDistanceLotPointToPOI(), false);
		setMessage(activity.getString(R.string.dlg_poi_details_message, item.getDescription(), distance));
		// A null listener is enough, because the dialog closes itself when OK is pressed.
		setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.general_ok), (DialogInterface.OnClickListener) null);
	}
}
