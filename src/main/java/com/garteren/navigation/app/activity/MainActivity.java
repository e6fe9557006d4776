/*
 * Hosts the map and everything that runs beside it while a route is followed. onAfterKernelCheck
 * builds the energy, speech, GPS and notifier lifecycles and the control manager, and registers
 * them with the lifecycle notifier base before letting the base class run. After that it checks
 * for expired features and handles the intent's action. The action, from the first intent or from
 * onNewIntent, resets or fills the navigation service's stations and then calls startNavigation.
 * While the screen is resumed, a GPS listener redraws the map on each fix, and the licence
 * warnings and other dialogs go through addDialog.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garteren.navigation.app.AppNotifierLifecycle;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.AssistantsAdapter;
import com.garteren.navigation.app.EnergyManagerLifecycle;
import com.garteren.navigation.app.GPSLifecycle;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TTSLifecycle;
import com.garteren.navigation.app.controls.ChargingPointAssistant;
import com.garteren.navigation.app.controls.EVAssistant;
import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.app.controls.NavigationControlManager;
import com.garteren.navigation.app.controls.PetrolAssistant;
import com.garteren.navigation.app.controls.TruckParkingAssistant;
import com.garteren.navigation.app.dialog.VolumeDialog;
import com.garteren.navigation.app.intents.BCRIntentParser;
import com.garteren.navigation.app.intents.GeoIntentParser;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.debug.GPSDebugView;
import com.garteren.navigation.download.FeatureExpirationChecker;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.research.iemm.PTAAssistant;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.OnInitializeListener;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.Assistant;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapViewNavigation;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The map screen: the map following the car, the guidance controls over it, and the start of a
 * navigation asked for by the other screens and apps (extra Kernel.ACTION_EXTRA_ID).
 */
public class MainActivity extends LifecycleNotifierActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
		OnInitializeListener {

	/**
	 * Values of the Kernel.ACTION_EXTRA_ID extra compared in handleAction; any other value is
	 * ignored.
	 */
	public static final String ACTION_START_NAVIGATION = "startNavigation";
	public static final String ACTION_START_NAVIGATION_NO_OVERVIEW = "startNavigationNoOverview";
	public static final String ACTION_START_NAVIGATION_GEO = "startNavigationGeo";
	public static final String ACTION_START_NAVIGATION_BCR = "startNavigationBCR";

	/**
	 * Null until onAfterKernelCheck runs, which is why onDestroy tests it.
	 */
	private MapViewNavigation mapView;
	private NavigationControlManager controlManager;
	/**
	 * Kept for the volume dialog after onAfterKernelCheck hands it to the control manager.
	 */
	private TTSLifecycle ttsLifecycle;
	private SharedPreferences preferences;

	/** Draws the map anew on each GPS tick, unless the engine is still drawing the last one. */
	private final GPSListener mapUpdater = new GPSListener() {
		@Override
		public void onGPS(GPSData gps) {
			if (!mapView.isDrawing()) {
				mapView.update();
			}
		}
	};
	/**
	 * A static counter shared with the navigation controls gives each instance its own id, used
	 * both to add and to remove mapUpdater in onResume and onPause.
	 */
	private final long mapUpdaterId = NavigationControl.lastId++;

	public MainActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		// The layout must be set before the findViewById calls below, or the view lookups return
		// null.
		setContentView(R.layout.main);
		initActionBar();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		mapView = (MapViewNavigation) findViewById(R.id.mapView);

		// The lifecycles and the controls must be registered before super.onAfterKernelCheck,
		// which sends them CREATE.
		Kernel kernel = Kernel.getInstance();
		// One energy manager instance is handed to the speech, GPS and notifier lifecycles.
		EnergyManagerLifecycle energyManager = new EnergyManagerLifecycle(this);
		ttsLifecycle = new TTSLifecycle(this, kernel.getGuidanceInfoService(), kernel.getTTSEngineManager(), energyManager);
		GPSLifecycle gpsLifecycle = new GPSLifecycle(this, kernel.getGPSService().getGpsListener(),
				(GPSDebugView) findViewById(R.id.gpsDebugView), energyManager);
		AppNotifierLifecycle appNotifier = new AppNotifierLifecycle(this, energyManager, kernel.getNavigationService(),
				kernel.getGuidanceInfoService());
		// The notifier is told of the energy manager's state changes as well as of lifecycle
		// events.
		energyManager.addListener(appNotifier);
		addLifecycleListener(energyManager);
		addLifecycleListener(ttsLifecycle);
		addLifecycleListener(gpsLifecycle);
		addLifecycleListener(appNotifier);

		// The control manager gets the speech lifecycle too, and is itself a lifecycle listener,
		// added last.
		controlManager = new NavigationControlManager(this, kernel.getGPSService(), kernel.getGuidanceInfoService(), ttsLifecycle);
		addLifecycleListener(controlManager);

		// Touches on the map reach the control manager, and this activity hears through
		// onInitialize when the map is ready.
		mapView.setUserInteractionListener(controlManager);
		mapView.setOnInitializeListener(this);
		// The map view reacts to preference changes itself; it is unregistered again in onDestroy.
		preferences.registerOnSharedPreferenceChangeListener(mapView);

		super.onAfterKernelCheck(savedInstanceState);

		new FeatureExpirationChecker(this).checkExpiredFeatures();

		// a screen built anew (e.g. turned) must not start the navigation again
		if (savedInstanceState == null) {
			handleAction(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes getIntent return this newer intent, and its action is handled even
		// though the screen already exists.
		super.onNewIntent(intent);
		setIntent(intent);
		handleAction(intent);
	}

	/**
	 * Starts what the extra "action" asks for.
	 */
	private void handleAction(Intent intent) {
		String action = intent.getStringExtra(Kernel.ACTION_EXTRA_ID);
		// An intent without the extra starts nothing.
		if (action == null) {
			return;
		}
		NavigationService navigationService = Kernel.getInstance().getNavigationService();
		if (action.equals(ACTION_START_NAVIGATION)) {
			// Clearing the stored tour id makes any tour intent still in flight fail its id check
			// below, since equals(null) is false.
			IntroActivity.setCurrentBcrUuid(null);
			startNavigation(true);
		} else if (action.equals(ACTION_START_NAVIGATION_NO_OVERVIEW)) {
			IntroActivity.setCurrentBcrUuid(null);
			startNavigation(false);
		} else if (action.equals(ACTION_START_NAVIGATION_GEO)) {
			IntroActivity.setCurrentBcrUuid(null);
			GeoIntentParser geoParser = new GeoIntentParser(intent.getStringExtra(GeoIntentParser.SCHEME),
					intent.getStringExtra(GeoIntentParser.DATA));
			// A geo intent without a location leaves the current stations and route untouched.
			if (geoParser.containsLocation()) {
				Station destination = new Station(geoParser.getName(), geoParser.getLocation().toPosition());
				// The start becomes a fresh Station, and the destination becomes the only target.
				navigationService.setStartStation(new Station());
				navigationService.clearTargetStations();
				navigationService.addTargetStation(destination);
				startNavigation(true);
			}
		} else if (action.equals(ACTION_START_NAVIGATION_BCR)) {
			// a tour handed over earlier than the last one is dropped
			String uuid = intent.getStringExtra("UUID");
			// All three must hold: the intent carries an id, that id matches the last one stored
			// through IntroActivity, and the parser reports tour data.
			if (uuid != null && uuid.equals(IntroActivity.getCurrentBcrUuid()) && BCRIntentParser.containtsBCR()) {
				navigationService.setStartStation(new Station());
				navigationService.clearTargetStations();
				// Old tour stations are removed first, and the navigation starts only when the new
				// file's stations were added.
				navigationService.removeAllBCRStations();
				if (navigationService.addBCRStations(BCRIntentParser.getFileName())) {
					startNavigation(true);
				}
			}
		}
	}

	/**
	 * Calculates the route to the target stations from the current position and starts the
	 * guidance; the route overview is shown if asked for.
	 */
	public void startNavigation(boolean showRouteOverview) {
		// The calculation is started first and the overview is requested only afterwards; skipping
		// the overview leaves the map in front.
		Kernel.getInstance().getNavigationService().calculateRoute();
		if (showRouteOverview) {
			Kernel.getInstance().RequestAction(StateID.StateRouteOverview, this);
		}
	}

	/**
	 * Shifts the car position to the middle of the part of the map that the split-screen
	 * assistants leave free.
	 */
	public void updatePoiAssistantStuff() {
		int[] assistantViews = { R.id.assistant_petrol, R.id.assistant_charging_points, R.id.assistant_truck_parking,
				R.id.assistant_pta, R.id.assistant_traffic };
		// The width of the widest visible assistant; widths are not summed, and views missing from
		// the layout are skipped.
		int covered = 0;
		for (int id : assistantViews) {
			View view = findViewById(id);
			if (view != null && view.getVisibility() == View.VISIBLE) {
				covered = Math.max(covered, view.getWidth());
			}
		}
		int width = getWindow().getDecorView().getWidth();
		int offset = 0;
		// Before layout the window width is 0, and with no assistant shown covered is 0; either
		// way the offset stays 0.
		if (covered > 0 && width > 0) {
			double visiblePercentage = 1.0 - ((double) covered / (double) width);
			// Example: an assistant 300 wide in a window 1200 wide leaves 0.75 visible, so the
			// offset is -100 + 75 = -25; nothing covered gives 0.
			offset = (int) (-100.0d + 100.0d * visiblePercentage);
		}
		Position fixPoint = mapView.getFixPoint();
		// The map is redrawn only when the horizontal fix point actually moves; the vertical part
		// is kept.
		if (fixPoint.getX() != offset) {
			mapView.setFixPoint(new Position(offset, fixPoint.getY()));
			mapView.update();
		}
	}

	public MapViewNavigation getMapView() {
		return mapView;
	}

	public NavigationControlManager getControlManager() {
		return controlManager;
	}

	/**
	 * Warns of licences that end soon; the listener is told when the warning is closed.
	 */
	public void showExpiringLicensesWarning(List<FeatureVersion.WithExpirationDate> features, DialogInterface.OnDismissListener onDismiss) {
		StringBuilder message = new StringBuilder(getString(R.string.dlg_licenses_expiring_message));
		// Expiration dates are scaled by 1000 for Date, which takes milliseconds, so they are held
		// in seconds.
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		for (FeatureVersion.WithExpirationDate feature : features) {
			message.append("\n").append(getString(R.string.dlg_licenses_expiring_item,
					featureName(feature.getFeatureVersion()),
					dateFormat.format(new Date(feature.getExpirationDate() * 1000L))));
		}
		showLicensesWarning(R.string.dlg_licenses_expiring_title, message.toString(), onDismiss);
	}

	/**
	 * Tells of licences that have ended; the listener is told when the warning is closed.
	 */
	public void showExpiredLicensesWarning(List<FeatureVersion.WithExpirationDate> features, DialogInterface.OnDismissListener onDismiss) {
		StringBuilder message = new StringBuilder(getString(R.string.dlg_licenses_expired_message));
		for (FeatureVersion.WithExpirationDate feature : features) {
			message.append("\n").append(featureName(feature.getFeatureVersion()));
		}
		showLicensesWarning(R.string.dlg_licenses_expired_title, message.toString(), onDismiss);
	}

	/** The feature's name as the downloads know it (the download folder names no feature). */
	private String featureName(FeatureVersion featureVersion) {
		// The lookups go in this order: the feature's own name, then the name the feature database
		// has for its id, then a text with the feature version id. A missing feature goes straight
		// to the last.
		Feature feature = featureVersion.getFeature();
		if (feature != null && feature.getName() != null) {
			return feature.getName();
		}
		Feature known = feature == null ? null : Application.getFeatureDBAccess().getFeature(feature.getId());
		return known != null && known.getName() != null ? known.getName()
				: getString(R.string.dlg_licenses_unnamed_feature, featureVersion.getId());
	}

	private void showLicensesWarning(int title, String message, DialogInterface.OnDismissListener onDismiss) {
		AlertDialog dialog = AlertDialogFactory.createAlertDialogBuilder(this, getString(title), message)
				.setPositiveButton(R.string.general_ok, null).create();
		// The listener is set on the dialog itself, so the caller hears of any dismissal, not only
		// of OK.
		dialog.setOnDismissListener(onDismiss);
		addDialog(dialog);
		dialog.show();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the 3D mode and north-up keys matter here; the north-up change also redraws, the 3D
		// change does not.
		if (PreferenceKeys.MAP_3DMODE.equals(key)) {
			mapView.set3dMode(sharedPreferences.getBoolean(key, false));
		} else if (PreferenceKeys.MAP_NORTHERN_ADJUSTED.equals(key)) {
			mapView.setNorthenAdjusted(sharedPreferences.getBoolean(key, false));
			mapView.update();
		}
	}

	/**
	 * The map is ready to draw: it gets the view settings.
	 */
	@Override
	public void onInitialize() {
		// Both settings default to false when never stored.
		mapView.set3dMode(preferences.getBoolean(PreferenceKeys.MAP_3DMODE, false));
		mapView.setNorthenAdjusted(preferences.getBoolean(PreferenceKeys.MAP_NORTHERN_ADJUSTED, false));
	}

	@Override
	public void onFirstTimeDrawn() {
	}

	@Override
	protected void onResume() {
		// The map resumes and starts getting GPS ticks before super.onResume; onPause undoes both
		// after super.onPause, in reverse order.
		mapView.resume();
		Kernel.getInstance().getGPSService().addGPSListener(mapUpdater, mapUpdaterId);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Kernel.getInstance().getGPSService().removeGPSListener(mapUpdater, mapUpdaterId);
		mapView.finish();
	}

	@Override
	protected void onDestroy() {
		// mapView is null when the kernel check failed and onAfterKernelCheck never ran, and
		// preferences is then null too.
		if (mapView != null) {
			preferences.unregisterOnSharedPreferenceChangeListener(mapView);
			mapView.removeOnInitializeListener();
		}
		super.onDestroy();
	}

	public void onButtonBar_destinationClick(View view) {
		Kernel.getInstance().RequestAction(StateID.StateAddressManagement, this);
	}

	public void onButtonBar_routeClick(View view) {
		Kernel.getInstance().RequestAction(StateID.StateRouteOverview, this);
	}

	public void onButtonBar_soundClick(View view) {
		VolumeDialog volumeDialog = new VolumeDialog(this, ttsLifecycle);
		addDialog(volumeDialog);
		volumeDialog.show();
	}

	/** The split-screen assistants this device can offer; the one tapped becomes the active one. */
	private void showAssistantsDialog() {
		// Names and values are parallel arrays read by the same index, so names needs at least as
		// many entries as values.
		String[] names = getResources().getStringArray(R.array.active_splitscreen_assistant_names);
		String[] values = getResources().getStringArray(R.array.active_splitscreen_assistant_values);
		final ArrayList<Assistant> assistants = new ArrayList<Assistant>();
		for (int i = 0; i < values.length; i++) {
			if (isAssistantOffered(values[i])) {
				// no icon of its own: the adapter shows the fallback
				assistants.add(new Assistant(names[i], null, values[i]));
			}
		}
		AlertDialog dialog = AlertDialogFactory.createAlertDialogBuilder(this).setTitle(R.string.dlg_settings_assistants)
				.setAdapter(new AssistantsAdapter(this, R.layout.drawer_list_item, assistants), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the filtered list, not the resource arrays, so the value
						// comes from assistants; commit writes the preference before returning.
						PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
								.putString(PreferenceKeys.ACTIVE_SPLITSCREEN_ASSISTANT, assistants.get(which).getValue()).commit();
					}
				}).create();
		addDialog(dialog);
		dialog.show();
	}

	/** The checks of NavigationControlManager.manageAssistantPreferences and the assistants' settings. */
	private static boolean isAssistantOffered(String value) {
		// Each value asks the matching assistant whether its data is present; traffic needs the
		// service to be both allowed and enabled.
		if ("EVInfo".equals(value)) {
			return EVAssistant.isAllNeededDataThere();
		} else if ("ChargingPoints".equals(value)) {
			return ChargingPointAssistant.isAllNeededDataThere();
		} else if ("Petrol".equals(value)) {
			return PetrolAssistant.isAllNeededDataThere();
		} else if ("PTA".equals(value)) {
			return PTAAssistant.isAllNeededDataThere();
		} else if ("Traffic".equals(value)) {
			return Kernel.getInstance().getTrafficInfoService().isTrafficInfoAllowed()
					&& Kernel.getInstance().getTrafficInfoService().isEnabled();
		} else if ("TruckParking".equals(value)) {
			return TruckParkingAssistant.isAllNeededDataThere();
		}
		// Any value not named here is always offered.
		return true;
	}

	@Override
	protected void initActionBar() {
		setActionBarDefaultApplicationIcon();
		setActionBarDefaultApplicationTitle();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Tracking mode counts as not navigating, so route and stop are hidden while the map only
		// follows the car.
		boolean navigating = !Kernel.getInstance().getNavigationService().isTrackingMode();
		menu.findItem(R.id.menu_main_route).setVisible(navigating);
		menu.findItem(R.id.menu_main_stop_navigation).setVisible(navigating);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_main_destination:
			onButtonBar_destinationClick(null);
			return true;
		case R.id.menu_main_route:
			onButtonBar_routeClick(null);
			return true;
		case R.id.menu_main_stop_navigation:
			// Stops the guidance at once, without a confirmation.
			Kernel.getInstance().getNavigationService().stopNavigation();
			return true;
		case R.id.menu_main_sound:
			onButtonBar_soundClick(null);
			return true;
		case R.id.menu_main_assistants:
			showAssistantsDialog();
			return true;
		case R.id.menu_main_settings:
			Kernel.getInstance().RequestAction(StateID.StatePreferences, this);
			return true;
		case R.id.menu_main_quit:
			// the intro ends the process
			Intent intent = new Intent(this, IntroActivity.class);
			// CLEAR_TOP drops the screens above the intro in its task, and finish then closes this
			// screen as well.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(IntroActivity.BUNDLE_PLEASE_EXIT_APPLICATION, true);
			startActivity(intent);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
