/*
 * Shows a text prompt for a favorite's name. On OK it marks the given Station as a favorite,
 * stores it through the Kernel's user data access and updates its state; cancel does nothing. The
 * AddressSearchMode decides what follows a save: in defineFavoriteDestination mode the activity
 * reports RESULT_OK and finishes, otherwise it stays open.
 */
package com.garteren.navigation.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.AddressSearchMode;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.exception.DiskFullException;

/**
 * Asks for the name of a new favorite and saves the station under it. When the screen was opened to
 * define a favorite, it is closed with RESULT_OK once the favorite is saved.
 */
public class NewFavoriteDialog {

	/**
	 * The input filter stops the text at this many characters, whether typed or pasted.
	 */
	private static final int MAX_NAME_LENGTH = 50;

	private final Activity activity;
	private final AddressSearchMode mode;
	private final Station station;

	public NewFavoriteDialog(Activity activity, AddressSearchMode mode, Station station) {
		this.activity = activity;
		this.mode = mode;
		this.station = station;
	}

	public void show() {
		AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(activity,
				R.string.contextmenu_search_newFavoriteNameHeader, R.string.contextmenu_search_newFavoriteName);
		final EditText text = new EditText(activity);
		text.setSelected(true);
		text.setId(R.id.newFavoriteName);
		text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_NAME_LENGTH) });
		alert.setView(text);
		alert.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The text is passed on exactly as typed, without trimming.
				saveFavorite(text.getText().toString());
			}
		});
		alert.setNegativeButton(R.string.general_cancel, null);
		final AlertDialog alertDialog = alert.create();
		text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Once the field has focus, the dialog's window asks for the soft keyboard to
					// stay visible.
					alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		alertDialog.show();
	}

	private void saveFavorite(String name) {
		boolean defineFavorite = mode == AddressSearchMode.defineFavoriteDestination;
		station.setIsFavorite(true);
		station.setFavoriteName(name);
		try {
			// The destination is added first and its state changed after that; if either call
			// throws DiskFullException, the activity is not finished.
			Kernel.getInstance().getUserDataAccess().addDestination(station);
			Kernel.getInstance().getUserDataAccess().modifyDestinationState(station);
			if (defineFavorite) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		} catch (DiskFullException e) {
			// Only a BaseActivity can report the error, and it is told whether the screen was
			// defining a favorite.
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).handleDiskFullError(R.string.popup_app_newFavouriteFailed_title, defineFavorite);
			}
		}
	}
}
