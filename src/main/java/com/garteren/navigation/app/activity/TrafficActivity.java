/*
 * Shows the traffic events on the route through an adapter that is registered as a traffic
 * listener while the screen is in front. A data-set observer recomputes the total delay every time
 * the adapter changes, so the list and the header stay in step. The listener is added in onResume
 * and removed in onPause under one fixed id, and the adapter's own lifecycle runs from
 * onAfterKernelCheck to onDestroy.
 */
package com.garteren.navigation.app.activity;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TrafficOnRouteAdapter;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.TrafficInfoService;

/**
 * The traffic events on the route, each with its distance ahead, delay and length, and the
 * whole delay they cause.
 */
public class TrafficActivity extends BaseActivity {

	/** The client data id the adapter registers with when navigation starts. */
	private static final long TRAFFIC_LISTENER_ID = 345353L;

	/**
	 * Created only once the kernel check passes, so it can be null in onDestroy.
	 */
	private TrafficOnRouteAdapter adapter;
	private TrafficInfoService trafficService;

	public TrafficActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		setContentView(R.layout.traffic);
		initActionBar();

		trafficService = Kernel.getInstance().getTrafficInfoService();
		adapter = new TrafficOnRouteAdapter(this);
		// follows the position on the route
		adapter.onCreate();

		ListView list = (ListView) findViewById(R.id.trafficList);
		list.setEmptyView(findViewById(R.id.trafficEmpty));
		list.setAdapter(adapter);
		// Every notifyDataSetChanged, including the one in onResume, now also refreshes the delay
		// text.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				showDelay();
			}
		});
		// Shown once directly, because no data-set change has happened yet at this point.
		showDelay();
	}

	@Override
	protected void initActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		getSupportActionBar().setTitle(R.string.dlg_traffic_title);
	}

	private void showDelay() {
		// The result is formatted as value and unit; the value gets a leading "+" because it is a
		// delay added to the trip.
		int delay = trafficService.getTrafficInfoDelayOnRoute(true);
		((TextView) findViewById(R.id.trafficDelayOnRoute)).setText(getString(R.string.dlg_traffic_delay_on_route,
				"+" + DateTimeFormatter.formatTimeSpanInMinutesAndHoursValue(delay) + " "
						+ DateTimeFormatter.formatTimeSpanInMinutesAndHoursUnit(delay, this)));
	}

	/**
	 * The adapter listens to traffic changes only from the start of a navigation, which has
	 * already started when this screen opens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is not added in tracking mode; notifyDataSetChanged still runs in both
		// cases.
		if (!Kernel.getInstance().getNavigationService().isTrackingMode()) {
			trafficService.addTrafficInfoServiceListener(adapter, TRAFFIC_LISTENER_ID);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removed with the same id it was added under, so the pair stays matched across every
		// pause and resume.
		trafficService.removeTrafficInfoServiceListener(adapter, TRAFFIC_LISTENER_ID);
	}

	@Override
	protected void onDestroy() {
		// Null when the kernel check failed and onAfterKernelCheck never ran.
		if (adapter != null) {
			adapter.onDestroy();
		}
		super.onDestroy();
	}
}
