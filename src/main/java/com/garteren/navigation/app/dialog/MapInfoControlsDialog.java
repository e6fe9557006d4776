/*
 * Builds a single-choice list of the NaviInfoType values whose providers report themselves
 * available, with the field's current type checked. A tap hands the chosen type to the
 * NaviInfoControl, either as its tracking type or as its navigation type. Only the navigation type
 * is written to the preference the control names, under the type's id. However the dialog closes,
 * the activity is enabled again.
 */
package com.garteren.navigation.app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.controls.naviInfo.NaviInfoControl;
import com.garteren.navigation.app.controls.naviInfo.NaviInfoType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose what a navigation info field shows, out of the values available now. The
 * choice for navigation is kept in the field's preference; the one for tracking holds until the
 * screen is built anew.
 */
public class MapInfoControlsDialog extends BaseAlertDialog {

	/**
	 * Filled in step with the shown names, so row i maps to types.get(i).
	 */
	private final List<NaviInfoType> types = new ArrayList<NaviInfoType>();

	public MapInfoControlsDialog(final Activity activity, NaviInfoType current, final NaviInfoControl control, final boolean tracking) {
		super(activity);
		setTitle(R.string.dlg_map_info_controls_title);

		List<String> names = new ArrayList<String>();
		// The index in the filtered list, not the enum ordinal; e.g. with only DISTANCE and SPEED
		// available and current SPEED, the second row is checked. It stays -1 when the current
		// type isn't available, and then no row is checked.
		int checked = -1;
		for (NaviInfoType type : NaviInfoType.values()) {
			// getProvider creates the provider on first use, so opening the dialog creates one for
			// every type.
			if (type.getProvider().getAvailability()) {
				if (type == current) {
					checked = types.size();
				}
				types.add(type);
				names.add(activity.getString(type.getNameId()));
			}
		}

		final ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, names));
		if (checked >= 0) {
			list.setItemChecked(checked, true);
		}
		list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
				NaviInfoType type = types.get(position);
				if (tracking) {
					control.setTrackingType(type);
				} else {
					control.setNavigationType(type);
					// commit writes synchronously, so the value is stored before the dialog
					// closes.
					PreferenceManager.getDefaultSharedPreferences(activity).edit()
							.putInt(control.getPreferenceName(), type.getId()).commit();
				}
				dismiss();
			}
		});
		setView(list);

		// The cancel button has no listener; it only closes the dialog, and the dismiss listener
		// still runs.
		setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.general_cancel), (DialogInterface.OnClickListener) null);
		// the field disabled the screen while the dialog is open
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				BaseActivity.enableDisableActivity(activity, true);
			}
		});
	}
}
