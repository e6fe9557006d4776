/*
 * One static call builds the dialog from its title and message resources and shows it over the
 * given activity; nothing keeps a reference to it.
 */
package com.garteren.navigation.app.activity;

import android.app.Activity;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.AlertDialogFactory;

/**
 * The copyright notices of the app, its map data and the libraries it uses, shown in a dialog.
 */
public class Copyrights {

	public static void show(Activity activity) {
		AlertDialogFactory.createAlertDialog(activity, R.string.dlg_copyrights_title, R.string.dlg_copyrights_message, false)
				.show();
	}
}
