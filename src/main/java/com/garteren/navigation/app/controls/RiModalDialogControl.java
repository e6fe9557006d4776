/*
 * Asks UserHintHelper for a pending modal dialog on every GPS fix and on resume, and shows
 * whatever it returns on the map screen. onDestroy drops the activity reference, after which both
 * triggers return at once.
 */
package com.garteren.navigation.app.controls;

import android.app.AlertDialog;

import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.Kernel;

/**
 * Shows the modal dialog another app asked for through the remote interface
 * (UserHintHelper.setModal), on the next GPS tick while the map screen runs.
 */
public class RiModalDialogControl extends NavigationControl implements ActivityLifecycleListener, GPSListener {
	private MainActivity mainActivity;

	public RiModalDialogControl(MainActivity activity) {
		super(activity);
		this.mainActivity = activity;
	}

	@Override
	public void onGPS(GPSData gps) {
		showPendingDialog();
	}

	private void showPendingDialog() {
		// No dialog is attached to an activity that is gone or finishing.
		if (mainActivity == null || mainActivity.isFinishing()) {
			return;
		}
		// A null result means there is nothing to show.
		AlertDialog dialog = Kernel.getInstance().getUserHintHelper().showModal(mainActivity);
		if (dialog != null) {
			// The activity is told of the dialog before it is shown.
			mainActivity.addDialog(dialog);
			dialog.show();
		}
	}

	@Override
	public String getName() {
		return "RiModalDialogControl";
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
		showPendingDialog();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		mainActivity = null;
	}
}
