/*
 * Sets up a map view and fills the length and duration labels from route 0 of the navigation
 * service, hiding the traffic entry when traffic info is not allowed. The map calls back through
 * OnInitializeListener once it is ready, and only then is it put in overview mode and zoomed to
 * the route. The map is resumed before the base onResume and finished after the base onPause, and
 * its listener is removed on destroy. Each of the three click handlers asks the kernel to move to
 * another state.
 */
package com.garteren.navigation.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.OnInitializeListener;
import com.garteren.navigation.sdk.RouteInformation;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapView;
import com.garteren.navigation.segin.StateID;

/**
 * The calculated route on a map zoomed to the whole route, with its length and driving time;
 * from here the guidance on the map starts, and the stations and the traffic on the route can be
 * looked at.
 */
public class RouteOverviewActivity extends BaseActivity implements OnInitializeListener {

	private MapView mapView;

	public RouteOverviewActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		setContentView(R.layout.route_overview);
		initActionBar();

		mapView = (MapView) findViewById(R.id.route_overview_mapview);
		mapView.setOnInitializeListener(this);
		// Auto moving is switched off before the map is ready, so the view is placed only by
		// zoom2Route in onInitialize.
		mapView.setAutoMoveMap(false);

		// Only route index 0 is read; with no route, both labels keep their layout text.
		RouteInformation route = Kernel.getInstance().getNavigationService().getRouteInformation(0);
		// The duration is written as its value, then one space, then its unit word.
		if (route != null) {
			((TextView) findViewById(R.id.routeOverviewLength)).setText(DateTimeFormatter.formatDistance(route.getLength(), true));
			((TextView) findViewById(R.id.routeOverviewDuration)).setText(DateTimeFormatter.formatTimeSpan(route.getDuration()) + " "
					+ DateTimeFormatter.formatTimeSpanWithoutValue(route.getDuration(), this));
		}
		// The traffic entry is removed from the layout entirely, so its click handler cannot be
		// reached.
		if (!Kernel.getInstance().getTrafficInfoService().isTrafficInfoAllowed()) {
			findViewById(R.id.routeOverviewTraffic).setVisibility(View.GONE);
		}
	}

	@Override
	protected void initActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		getSupportActionBar().setTitle(R.string.dlg_route_overview_title);
	}

	@Override
	protected void onResume() {
		// Resuming the map before the base call and finishing it after the base pause keep the map
		// active only inside the base class's resumed span.
		mapView.resume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.finish();
	}

	@Override
	protected void onDestroy() {
		// mapView is still null if the screen is destroyed before onAfterKernelCheck has set it.
		if (mapView != null) {
			mapView.removeOnInitializeListener();
		}
		super.onDestroy();
	}

	/**
	 * The map shows the whole route.
	 */
	@Override
	public void onInitialize() {
		mapView.setIsRouteOverviewMode(true);
		mapView.zoom2Route(0, 0, 0);
	}

	/**
	 * Nothing has to happen on the first draw; the interface just requires the method.
	 */
	@Override
	public void onFirstTimeDrawn() {
	}

	public MapView getMapView() {
		return mapView;
	}

	public void onRouteOverviewStartNavigationClick(View view) {
		// The same guard opens every click handler: clicks are dropped while the base class
		// reports this screen as not enabled.
		if (!BaseActivity.isActivityEnabled(this))
			return;
		// the route is calculated and the guidance runs: the map shows it
		Kernel.getInstance().RequestAction(StateID.StateMapView, this);
	}

	public void onRouteOverviewStationsClick(View view) {
		if (!BaseActivity.isActivityEnabled(this))
			return;
		Kernel.getInstance().RequestAction(StateID.StateStations, this);
	}

	public void onRouteOverviewTrafficClick(View view) {
		if (!BaseActivity.isActivityEnabled(this))
			return;
		Kernel.getInstance().RequestAction(StateID.StateTraffic, this);
	}
}
