/*
 * Shows the route's target stations from the navigation service in a list and offers to skip the
 * current one. The skip button's visibility is decided once, at creation, from the number of
 * remaining stations. After the user confirms, the station is dropped and the kernel is asked for
 * the map view to go on navigating.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.StationAdapter;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.StateID;

/**
 * The target stations of the route, the visited ones checked. The current station can be
 * skipped while another one remains; navigation then goes on to the next.
 */
public class StationsActivity extends BaseActivity {

	/**
	 * Taken from the kernel in onAfterKernelCheck; the skip dialog uses the same instance.
	 */
	private NavigationService navigationService;

	public StationsActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		setContentView(R.layout.stations);
		initActionBar();

		navigationService = Kernel.getInstance().getNavigationService();
		ListView list = (ListView) findViewById(R.id.stationsList);
		list.setAdapter(new StationAdapter(this, R.layout.row_station, navigationService));

		// With one remaining station (or none) the button is removed, because skipping would leave
		// nothing to navigate to; e.g. 1 < 2 gives GONE.
		if (navigationService.getNumberOfRemainingTargetStations() < 2) {
			findViewById(R.id.stationsSkip).setVisibility(View.GONE);
		}
	}

	@Override
	protected void initActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		getSupportActionBar().setTitle(R.string.dlg_stations_title);
	}

	public void onStationsSkipClick(View view) {
		// Ignores clicks while BaseActivity reports this screen as disabled.
		if (!BaseActivity.isActivityEnabled(this))
			return;
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.dlg_skip_station_title);
		alert.setMessage(R.string.dlg_skip_station_msg);
		alert.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The station is skipped before the map view is requested, so the navigation
				// started there already sees the shortened list.
				navigationService.skipCurrentTargetStation();
				// navigation goes on to the next station on the map
				Kernel.getInstance().RequestAction(StateID.StateMapView, StationsActivity.this, "startNavigationNoOverview");
			}
		});
		// No listener is given, so "no" only closes the dialog.
		alert.setNegativeButton(R.string.general_no, null);
		// The shown dialog is handed to BaseActivity's dialog tracking.
		addDialog(alert.show());
	}
}
