package com.garteren.navigation.app.controls;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;
import android.view.View;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TTSLifecycle;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.controls.naviInfo.NaviInfoControl;
import com.garteren.navigation.app.controls.naviInfo.NaviInfoType;
import com.garteren.navigation.research.iemm.PTAAssistant;
import com.garteren.navigation.segin.GPSService;
import com.garteren.navigation.segin.GuidanceInfoService;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.NavigationListener;
import com.garteren.navigation.segin.OnUserInteractionListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Manages and creates all navigation controls.
 * 
 */
public class NavigationControlManager implements OnUserInteractionListener, ActivityLifecycleListener {

	private MainActivity activity;
	private Set<NavigationListener> navigationControlSet = new HashSet<NavigationListener>();
	private Set<OnSharedPreferenceChangeListener> preferenceChangeListenerSet = new HashSet<OnSharedPreferenceChangeListener>();
	private Set<ActivityLifecycleListener> lifecycleListenerSet = new HashSet<ActivityLifecycleListener>();
	private GPSService gpsService;
	private GuidanceInfoService guidanceInfoService;

	private SharedPreferences preferences;

	private ChargingPointAssistant chargingPointAssistant = null;
	private PetrolAssistant petrolAssistant = null;
	private PTAAssistant ptaAssistant = null;
	private TrafficAssistant trafficAssistant = null;
	private TruckParkingAssistant truckParkingAssistant = null;
	private boolean oldTrackingModeState = true;
	private TTSLifecycle tts;
	private EVAssistant evAssistant = null;

	private RiModalDialogControl riModalDialog;
	private NextManoeverControl nextManoever;
	private CurrentStreetNameControl currentStreetName;
	private Back2GPSControl back2GPS;
	private NextManoeverStreetNameControl nextManoeverStreetName;
	private NaviInfoControl naviInfoControl1;
	private NaviInfoControl naviInfoControl2;
	private NaviInfoControl naviInfoControl3;
	private SpeedLimitControl speedLimitControl;
	private TruckWarningsControl truckWarningsControl;
	private TunnelInfoControl tunnelInfoControl;
	private JunctionControl junctionControl;
	private StartExternalAppControl startExternalAppControl;
	private SignPostControl signPostControl;
	private JunctionSignPostControl junctionSignPostControl;
	private DestinationReachedControl destinationReachedControl;
	private MessageControl messageControl;
	private CompassControl compassControl;
	private UserHintControl userHintControl;
	private ZoomButtonControl zoomButtonControl;
	private POIWarnerControl poiWarnerControl;
	private POIWarnerSoundControl poiWarnerSoundControl;

	/**
	 * Constructor for the control manager
	 * 
	 * @param mainActivity
	 *            Activity: The current activity for which the controls are created
	 * @param gps
	 *            GPSService: the used gps service
	 * @param navigationInfo
	 *            GuidanceInfoService: the used guidance information service
	 */
	public NavigationControlManager(MainActivity mainActivity, GPSService gps, GuidanceInfoService navigationInfo,
			TTSLifecycle ttsLifecycle) {

		// The sets filled below decide which controls get guidance, preference and lifecycle
		// callbacks. A control left out of a set gets none of that set's events.
		activity = mainActivity;
		gpsService = gps;
		guidanceInfoService = navigationInfo;
		// The same default preferences object is used later to register and unregister the
		// listeners, so both calls act on one instance.
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);

		this.tts = ttsLifecycle;

		// Modal Dialog Control
		riModalDialog = new RiModalDialogControl(mainActivity);
		// Controls that are also added to lifecycleListenerSet get activity lifecycle callbacks
		// through the activity once the constructor finishes.
		navigationControlSet.add(riModalDialog);
		lifecycleListenerSet.add(riModalDialog);

		// Next Manoever Control
		nextManoever = new NextManoeverControl(mainActivity);
		navigationControlSet.add(nextManoever);
		lifecycleListenerSet.add(nextManoever);

		// Current Street Name Control
		currentStreetName = new CurrentStreetNameControl(mainActivity);
		currentStreetName.setTTS(tts);
		navigationControlSet.add(currentStreetName);

		// back2GPS Control
		back2GPS = new Back2GPSControl(mainActivity, activity.getMapView());
		navigationControlSet.add(back2GPS);

		// Next manoever street name control
		nextManoeverStreetName = new NextManoeverStreetNameControl(mainActivity);
		nextManoeverStreetName.setTTS(tts);
		navigationControlSet.add(nextManoeverStreetName);

		// NaviInfoControl1
		naviInfoControl1 = new NaviInfoControl(mainActivity, R.id.NavigationInfoMain1,
				R.id.NavigationInfoMainTextView1, R.id.NavigationInfoDescTextView1, R.id.NavigationInfoUnitTextView1,
				NaviInfoType.HEIGHT, "navigation_control_1");
		navigationControlSet.add(naviInfoControl1);
		lifecycleListenerSet.add(naviInfoControl1);

		// NaviInfoControl2
		naviInfoControl2 = new NaviInfoControl(mainActivity, R.id.NavigationInfoMain2,
				R.id.NavigationInfoMainTextView2, R.id.NavigationInfoDescTextView2, R.id.NavigationInfoUnitTextView2,
				NaviInfoType.SPEED, "navigation_control_2");
		navigationControlSet.add(naviInfoControl2);
		lifecycleListenerSet.add(naviInfoControl2);

		// NaviInfoControl3, if it exists
		if (mainActivity.findViewById(R.id.NavigationInfoMain3) != null) {
			naviInfoControl3 = new NaviInfoControl(mainActivity, R.id.NavigationInfoMain3,
					R.id.NavigationInfoMainTextView3, R.id.NavigationInfoDescTextView3,
					R.id.NavigationInfoUnitTextView3, NaviInfoType.DISTANCE, "navigation_control_3");
			navigationControlSet.add(naviInfoControl3);
			lifecycleListenerSet.add(naviInfoControl3);
		}

		// Speed limit Control
		speedLimitControl = new SpeedLimitControl(mainActivity);
		navigationControlSet.add(speedLimitControl);

		// Truck warning Control
		truckWarningsControl = new TruckWarningsControl(mainActivity);
		navigationControlSet.add(truckWarningsControl);

		// Tunnel info Control
		tunnelInfoControl = new TunnelInfoControl(mainActivity, activity.getMapView());
		navigationControlSet.add(tunnelInfoControl);

		// Junction View Control
		junctionControl = new JunctionControl(mainActivity);
		navigationControlSet.add(junctionControl);

		// Start External App Control
		startExternalAppControl = new StartExternalAppControl(mainActivity);
		navigationControlSet.add(startExternalAppControl);

		// Sign Post Control
		signPostControl = new SignPostControl(mainActivity, R.id.SignPost_Container);
		navigationControlSet.add(signPostControl);
		lifecycleListenerSet.add(signPostControl);

		// JunctionSignPost Control
		junctionSignPostControl = new JunctionSignPostControl(mainActivity, R.id.SignPost_JunctionViewContainer);
		navigationControlSet.add(junctionSignPostControl);

		// Destination Reached Control
		destinationReachedControl = new DestinationReachedControl(mainActivity, activity.getMapView());
		navigationControlSet.add(destinationReachedControl);

		// Message Control
		messageControl = new MessageControl(mainActivity, tts);
		navigationControlSet.add(messageControl);
		lifecycleListenerSet.add(messageControl);

		// The compass control is given the message control and must therefore be built after it.
		compassControl = new CompassControl(mainActivity, activity.getMapView(), messageControl);
		navigationControlSet.add(compassControl);
		lifecycleListenerSet.add(compassControl);

		userHintControl = new UserHintControl(mainActivity);
		navigationControlSet.add(userHintControl);

		// The main activity itself also listens for preference changes.
		preferenceChangeListenerSet.add(mainActivity);
		preferenceChangeListenerSet.add(junctionControl);
		preferenceChangeListenerSet.add(currentStreetName);

		zoomButtonControl = new ZoomButtonControl(mainActivity);
		navigationControlSet.add(zoomButtonControl);

		// POI Warner
		poiWarnerControl = new POIWarnerControl(mainActivity);
		navigationControlSet.add(poiWarnerControl);
		lifecycleListenerSet.add(poiWarnerControl);

		poiWarnerSoundControl = new POIWarnerSoundControl(mainActivity);
		poiWarnerSoundControl.setTTS(tts);
		navigationControlSet.add(poiWarnerSoundControl);

		// Assistants are created before the two registration loops run. Those loops therefore go
		// over every entry added to the sets so far, including assistants added by
		// manageAssistants.
		manageAssistants();

		// Register all PreferenceChangeListeners.
		for (OnSharedPreferenceChangeListener prefChangeListener : this.preferenceChangeListenerSet) {
			// Preference listeners are registered only after all sets are filled.
			preferences.registerOnSharedPreferenceChangeListener(prefChangeListener);
		}

		// Register all ActivityLifecycleListeners.
		for (ActivityLifecycleListener listener : this.lifecycleListenerSet) {
			// Lifecycle listeners are added in the same way once every control exists.
			mainActivity.addLifecycleListener(listener);
		}

	}

	/**
	 * Checks for enabled assistants which are not allowed and sets the assistant setting to "None" in the shared
	 * preferences.
	 * 
	 * @param preferences
	 *            The shared preferences.
	 */
	public static void manageAssistantPreferences(SharedPreferences preferences) {
		// If the enabled assistant is not allowed, select "None".
		String enabledAssistant = preferences.getString("active_splitscreen_assistant", "None");
		// A stored assistant choice is reset only when its data or permission is missing. An
		// unknown name or "None" is kept as it is.
		if ((enabledAssistant.equals("EVInfo") && (!EVAssistant.isAllNeededDataThere()))
				|| (enabledAssistant.equals("ChargingPoints") && (!ChargingPointAssistant.isAllNeededDataThere()))
				|| (enabledAssistant.equals("Petrol") && (!PetrolAssistant.isAllNeededDataThere()))
				|| (enabledAssistant.equals("PTA") && (!PTAAssistant.isAllNeededDataThere()))
				|| (enabledAssistant.equals("Traffic") && (!Kernel.getInstance().getTrafficInfoService()
						.isTrafficInfoAllowed()))
				|| (enabledAssistant.equals("TruckParking") && (!TruckParkingAssistant.isAllNeededDataThere()))) {

			// commit() writes the change synchronously, so manageAssistants sees the reset value
			// right after this call returns.
			preferences.edit().putString("active_splitscreen_assistant", "None").commit();
		}

	}

	/**
	 * Creates and removes the assistants depending on the available data and enabled features.
	 * 
	 * @return true, if a new assistant was created, otherwise false
	 */
	public boolean manageAssistants() {

		// Always hide the traffic assistant button
		activity.findViewById(R.id.assistant_traffic_button).setVisibility(View.GONE);

		// The preference is checked and reset before any assistant is created or removed, so
		// assistants read a valid selection.
		manageAssistantPreferences(preferences);
		// When a new Assistant is created, return flag is set to true
		boolean restartNavigationNeeded = false;

		// if POI warner is currently not active, the POI warner control is hidden
		if (poiWarnerControl != null && !Kernel.getInstance().isPOIWarnerActive()) {
			// The POI warner control is hidden when the warner is inactive, but it is never shown
			// here. On the constructor's call it is still null, because it is created after this
			// method runs.
			poiWarnerControl.hide();
		}

		// Is charging points assistant allowed?
		if (chargingPointAssistant == null && ChargingPointAssistant.isAllNeededDataThere()) {
			// Charging points assistant allowed now
			chargingPointAssistant = new ChargingPointAssistant(activity);
			// Add charging points assistant to all relevant collections
			navigationControlSet.add(chargingPointAssistant);
			preferenceChangeListenerSet.add(chargingPointAssistant);
			lifecycleListenerSet.add(chargingPointAssistant);

			// Register all listeners
			preferences.registerOnSharedPreferenceChangeListener(chargingPointAssistant);
			activity.addLifecycleListener(chargingPointAssistant);

			// A newly created assistant gets one immediate check for changes, just like an
			// assistant that already exists.
			chargingPointAssistant.checkForChanges();

			// Now a specific data type is allowed
			restartNavigationNeeded = true;
		} else {
			// Charging points assistant already existing or data not available
			if (chargingPointAssistant != null) {
				// Already existing ...
				chargingPointAssistant.checkForChanges();
				// ... but not allowed because the data is not available.
				if (!ChargingPointAssistant.isAllNeededDataThere()) {
					// Remove charging points assistant from all relevant collections
					preferenceChangeListenerSet.remove(chargingPointAssistant);
					navigationControlSet.remove(chargingPointAssistant);
					// Unregister listeners
					preferences.unregisterOnSharedPreferenceChangeListener(chargingPointAssistant);
					// Delete the charging points assistant itself
					chargingPointAssistant = null;
				}
			}
		}

		// Is petrol assistant allowed?
		if (petrolAssistant == null && PetrolAssistant.isAllNeededDataThere()) {
			// Petrol assistant allowed now
			petrolAssistant = new PetrolAssistant(activity);
			// Add petrol assistant to all relevant collections
			navigationControlSet.add(petrolAssistant);
			// When an assistant is created, it is added to the sets and also registered directly,
			// because the constructor's registration loops have already run on later calls.
			preferenceChangeListenerSet.add(petrolAssistant);
			lifecycleListenerSet.add(petrolAssistant);

			// Register all listeners
			preferences.registerOnSharedPreferenceChangeListener(petrolAssistant);
			activity.addLifecycleListener(petrolAssistant);

			petrolAssistant.checkForChanges();

			// Now a specific data type is allowed
			restartNavigationNeeded = true;
		} else {
			// Petrol assistant already existing or data not available
			if (petrolAssistant != null) {
				// Already existing ...
				petrolAssistant.checkForChanges();
				// ... but not allowed because the data is not available.
				if (!PetrolAssistant.isAllNeededDataThere()) {
					// Remove petrol assistant from all relevant collections
					lifecycleListenerSet.remove(petrolAssistant);
					preferenceChangeListenerSet.remove(petrolAssistant);
					navigationControlSet.remove(petrolAssistant);
					// Unregister listeners
					preferences.unregisterOnSharedPreferenceChangeListener(petrolAssistant);
					activity.removeLifecycleListener(petrolAssistant);
					// Delete the petrol assistant itself
					petrolAssistant = null;
				}
			}
		}

		// Is PTA assistant allowed?
		if (ptaAssistant == null && PTAAssistant.isAllNeededDataThere()) {
			// PTA assistant allowed now
			ptaAssistant = new PTAAssistant(activity);
			// Add PTA assistant to all relevant collections
			navigationControlSet.add(ptaAssistant);
			preferenceChangeListenerSet.add(ptaAssistant);
			lifecycleListenerSet.add(ptaAssistant);

			// Register all listeners
			preferences.registerOnSharedPreferenceChangeListener(ptaAssistant);
			activity.addLifecycleListener(ptaAssistant);

			ptaAssistant.checkForChanges();

			// Now a specific data type is allowed
			restartNavigationNeeded = true;
		} else {
			// PTA assistant already existing or data not available
			if (ptaAssistant != null) {
				// Already existing ...
				ptaAssistant.checkForChanges();
				// ... but not allowed because the data is not available.
				if (!PTAAssistant.isAllNeededDataThere()) {
					// Remove PTA assistant from all relevant collections
					lifecycleListenerSet.remove(ptaAssistant);
					preferenceChangeListenerSet.remove(ptaAssistant);
					navigationControlSet.remove(ptaAssistant);
					// Unregister listeners
					preferences.unregisterOnSharedPreferenceChangeListener(ptaAssistant);
					activity.removeLifecycleListener(ptaAssistant);
					// Delete the PTA assistant itself
					ptaAssistant = null;
				}
			}
		}

		// Is traffic assistant allowed?
		if (trafficAssistant == null && Kernel.getInstance().getTrafficInfoService().isTrafficInfoAllowed()) {
			// Traffic assistant allowed now
			trafficAssistant = new TrafficAssistant(activity);
			// Add traffic assistant to all relevant collections
			navigationControlSet.add(trafficAssistant);
			preferenceChangeListenerSet.add(trafficAssistant);
			lifecycleListenerSet.add(trafficAssistant);

			// Register all listeners
			preferences.registerOnSharedPreferenceChangeListener(trafficAssistant);
			activity.addLifecycleListener(trafficAssistant);

			trafficAssistant.checkForChanges();

			// Now a specific data type is allowed
			restartNavigationNeeded = true;
		} else {
			// Traffic assistant already existing or not allowed
			if (trafficAssistant != null) {
				// Already existing ...
				trafficAssistant.checkForChanges();
				// ... but no longer allowed.
				if (!Kernel.getInstance().getTrafficInfoService().isTrafficInfoAllowed()) {
					// Remove traffic assistant from all relevant collections
					lifecycleListenerSet.remove(trafficAssistant);
					preferenceChangeListenerSet.remove(trafficAssistant);
					navigationControlSet.remove(trafficAssistant);
					// Unregister listeners
					preferences.unregisterOnSharedPreferenceChangeListener(trafficAssistant);
					activity.removeLifecycleListener(trafficAssistant);
					// Delete the traffic assistant itself
					trafficAssistant = null;
				}
			}
		}

		// Is truck parking assistant allowed?
		if (truckParkingAssistant == null && TruckParkingAssistant.isAllNeededDataThere()) {
			// Truck parking assistant allowed now
			truckParkingAssistant = new TruckParkingAssistant(activity);
			// Add truck parking assistant to all relevant collections
			navigationControlSet.add(truckParkingAssistant);
			preferenceChangeListenerSet.add(truckParkingAssistant);
			lifecycleListenerSet.add(truckParkingAssistant);

			// Register all listeners
			preferences.registerOnSharedPreferenceChangeListener(truckParkingAssistant);
			activity.addLifecycleListener(truckParkingAssistant);

			truckParkingAssistant.checkForChanges();

			// Now a specific data type is allowed
			restartNavigationNeeded = true;
		} else {
			// Truck parking assistant already existing or data not available
			if (truckParkingAssistant != null) {
				// Already existing ...
				truckParkingAssistant.checkForChanges();
				// ... but not allowed because the data is not available.
				if (!TruckParkingAssistant.isAllNeededDataThere()) {
					// Remove truck parking assistant from all relevant collections
					lifecycleListenerSet.remove(truckParkingAssistant);
					preferenceChangeListenerSet.remove(truckParkingAssistant);
					navigationControlSet.remove(truckParkingAssistant);
					// Unregister listeners
					preferences.unregisterOnSharedPreferenceChangeListener(truckParkingAssistant);
					activity.removeLifecycleListener(truckParkingAssistant);
					// Delete the truck parking assistant itself
					truckParkingAssistant = null;
				}
			}
		}

		// Is EV assistant allowed?
		if (evAssistant == null && EVAssistant.isAllNeededDataThere()) {
			// EV assistant allowed now
			evAssistant = new EVAssistant(activity);
			// Add EV assistant to all relevant collections
			navigationControlSet.add(evAssistant);
			preferenceChangeListenerSet.add(evAssistant);

			// Register all listeners
			preferences.registerOnSharedPreferenceChangeListener(evAssistant);

			// Now a specific data type is allowed
			restartNavigationNeeded = true;
		} else {
			// EV assistant already existing or data not available
			if (evAssistant != null) {
				// Already existing ...
				// ... but not allowed because the data is not available.
				if (!EVAssistant.isAllNeededDataThere()) {
					// Remove EV assistant from all relevant collections
					preferenceChangeListenerSet.remove(evAssistant);
					navigationControlSet.remove(evAssistant);
					// Unregister listeners
					preferences.unregisterOnSharedPreferenceChangeListener(evAssistant);

					// Delete the EV assistant itself
					evAssistant = null;
				}
			}
		}

		// This is true if at least one assistant was created during this call. Removing assistants
		// alone leaves it false.
		return restartNavigationNeeded;

	}

	/**
	 * Empty implementation of the onStart method of the ActivityLifecycleListener interface. (Not used by the
	 * navigation control)
	 */
	@Override
	public void onStart() {
	}

	/**
	 * Empty implementation of the onRestart method of the ActivityLifecycleListener interface. (Not used by the
	 * navigation control)
	 */
	@Override
	public void onRestart() {
	}

	/**
	 * Empty implementation of the onStop method of the ActivityLifecycleListener interface. (Not used by the navigation
	 * control)
	 */
	@Override
	public void onStop() {
	}

	/**
	 * Empty implementation of the onCreate method of the ActivityLifecycleListener interface. (Not used by the
	 * navigation control)
	 */
	@Override
	public void onCreate() {
	}

	/**
	 * Implementation of the onResume method of the ActivityLifecycleListener interface.
	 */
	@Override
	public void onResume() {
		// Guidance listeners are attached on resume and detached in onPause, so controls get no
		// updates while the activity is paused.
		for (NavigationListener navigationCtrl : this.navigationControlSet) {
			this.guidanceInfoService.addNavigationListener(navigationCtrl);

			// Check if navigation was stopped since onPause()
			if (hasNavigationStoppedSinceOnPause()) {
				navigationCtrl.onNavigationStopped();
			}

			// invalidate the navi info controls
			if (navigationCtrl instanceof NaviInfoControl)
				((NaviInfoControl) navigationCtrl).invalidate();
		}
		activity.getMapView().registerOnTouchListener(compassControl);
		// GPS listeners are registered under each control's own id. onPause must remove them with
		// the same id.
		this.gpsService.addGPSListener(naviInfoControl1, naviInfoControl1.getId());
		this.gpsService.addGPSListener(naviInfoControl2, naviInfoControl2.getId());
		this.gpsService.addGPSListener(signPostControl, signPostControl.getId());
		this.gpsService.addGPSListener(riModalDialog, riModalDialog.getId());
		this.gpsService.addGPSListener(destinationReachedControl, destinationReachedControl.getId());
		this.gpsService.addGPSListener(userHintControl, userHintControl.getId());
		// The same view check as in the constructor guards against naviInfoControl3 being null.
		if (activity.findViewById(R.id.NavigationInfoMain3) != null) {
			gpsService.addGPSListener(naviInfoControl3, naviInfoControl3.getId());
		}

		// The ev assistant is registered with listener id 0
		if (evAssistant != null) {
			// The id 0 is used here and in onPause. It is the same value as the first id handed
			// out by NavigationControl.
			this.gpsService.addGPSListener(evAssistant, 0);
		}
	}

	/**
	 * Checks if navigation was stopped since the onPause() event has been called.
	 * 
	 * @return true if the tracking mode has changed from false to true since onPause().
	 */
	private boolean hasNavigationStoppedSinceOnPause() {
		// This is true only if tracking mode is on now and was off at the last onPause. Before the
		// first onPause, the stored state defaults to true, so the result is false.
		return (Kernel.getInstance().getNavigationService().isTrackingMode() && !oldTrackingModeState);
	}

	/**
	 * Implementation of the onPause method of the ActivityLifecycleListener interface.
	 */
	@Override
	public void onPause() {
		// The tracking mode is saved before detaching so that onResume can detect a stop that
		// happened during the pause.
		this.oldTrackingModeState = Kernel.getInstance().getNavigationService().isTrackingMode();
		for (NavigationListener navigationCtrl : this.navigationControlSet) {
			this.guidanceInfoService.removeNavigationListener(navigationCtrl);
		}
		// These removals mirror the registrations in onResume one for one.
		this.gpsService.removeGPSListener(naviInfoControl1, naviInfoControl1.getId());
		this.gpsService.removeGPSListener(naviInfoControl2, naviInfoControl2.getId());
		this.gpsService.removeGPSListener(signPostControl, signPostControl.getId());
		this.gpsService.removeGPSListener(riModalDialog, riModalDialog.getId());
		this.gpsService.removeGPSListener(destinationReachedControl, destinationReachedControl.getId());
		this.gpsService.removeGPSListener(userHintControl, userHintControl.getId());
		if (activity.findViewById(R.id.NavigationInfoMain3) != null) {
			gpsService.removeGPSListener(naviInfoControl3, naviInfoControl3.getId());
		}

		// The ev assistant is registered with listener id 0
		if (evAssistant != null) {
			this.gpsService.removeGPSListener(evAssistant, 0);
		}
		// The touch listener is removed last; onResume registers it after the guidance listeners.
		this.activity.getMapView().unregisterOnTouchListener(compassControl);
	}

	/**
	 * Implementation of the onDestroy method of the ActivityLifecycleListener interface. All listeners are unregister
	 * on destruction.
	 */
	@Override
	public void onDestroy() {
		// Unregister all PreferenceChangeListeners
		for (OnSharedPreferenceChangeListener prefChangeListener : this.preferenceChangeListenerSet) {
			// Only listeners still in the set are unregistered. Assistants already removed by
			// manageAssistants were unregistered at that time.
			preferences.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
		}
		// Remove all NavigationListeners
		navigationControlSet.clear();
		// Unregister all ActivityLifecycleListeners
		for (ActivityLifecycleListener listener : this.lifecycleListenerSet) {
			// Lifecycle listeners are removed through the activity that they were added to.
			this.activity.removeLifecycleListener(listener);
		}
	}

	/**
	 * Returns the extapp control.
	 * 
	 * @return StartExternalAppControl
	 */
	public StartExternalAppControl getExtappControl() {
		return this.startExternalAppControl;
	}

	// ***************************************************************************
	// Implementation of the interface: OnUserInteractionListener
	// ***************************************************************************
	/**
	 * This is the implementation of the userInteractionStart()-function. This is called, when the user starts a
	 * interaction with the map. The back to GPS control is shown.
	 * 
	 */
	@Override
	public void userInteractionStart() {
		// Street name and message output are disabled while the user moves the map.
		// userInteractionStop enables them again.
		currentStreetName.disable();
		messageControl.disable();
		// Showing the back-to-GPS control lets the user return from free map movement.
		back2GPS.show();
	}

	/**
	 * This is the implementation of the userInteractionStop()-function. This is called, when the user stops a
	 * interaction with the map.
	 * 
	 */
	@Override
	public void userInteractionStop() {
		currentStreetName.enable();
		messageControl.enable();
		back2GPS.hide();

		// Notify assistants about end of user interaction
		if (truckParkingAssistant != null) {
			truckParkingAssistant.userInteractionStop();
		}

		if (chargingPointAssistant != null) {
			chargingPointAssistant.userInteractionStop();
		}

		if (petrolAssistant != null) {
			petrolAssistant.userInteractionStop();
		}

		if (ptaAssistant != null) {
			ptaAssistant.userInteractionStop();
		}

		if (trafficAssistant != null) {
			trafficAssistant.userInteractionStop();
		}
	}

}
