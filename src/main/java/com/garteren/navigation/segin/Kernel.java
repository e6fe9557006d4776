/*
 * Bridges the app's Java side to a native routing and navigation kernel, whose address is kept as
 * a long and passed to every KernelJNI call. A single shared instance is created lazily, and its
 * getters for services and models ask the native side for the current sub-object pointer, reusing
 * the cached Java wrapper while that pointer is unchanged. Screen changes go through the
 * RequestAction methods: the StateController must accept the new StateID, then getIntent maps that
 * ID to an Activity Intent, which is launched from the given Context. Periodic notifications come
 * from a Timer whose one-shot tasks post messages to a static Handler, and the class also records
 * the current Activity and whether it is paused.
 */
package com.garteren.navigation.segin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.activity.AddressManagementActivity;
import com.garteren.navigation.app.activity.AddressSearchActivity;
import com.garteren.navigation.app.activity.AddressSummaryActivity;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.activity.DownloadBaseActivity;
import com.garteren.navigation.app.activity.DownloadListActivity;
import com.garteren.navigation.app.activity.FavoritesActivity;
import com.garteren.navigation.app.activity.GPSInfoDialog;
import com.garteren.navigation.app.activity.LanguageSettingsActivity;
import com.garteren.navigation.app.activity.LocationOnMapActivity;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.activity.POICategorySearchActivity;
import com.garteren.navigation.app.activity.POIResultsSearchActivity;
import com.garteren.navigation.app.activity.RouteOverviewActivity;
import com.garteren.navigation.app.activity.ShopDetailActivity;
import com.garteren.navigation.app.activity.ShopListActivity;
import com.garteren.navigation.app.activity.SpeakerSettingsActivity;
import com.garteren.navigation.app.activity.StationsActivity;
import com.garteren.navigation.app.activity.TargetOfContactsActivity;
import com.garteren.navigation.app.activity.TourActivity;
import com.garteren.navigation.app.activity.TrafficActivity;
import com.garteren.navigation.app.activity.preferences.AssistantsPreferencesActivity;
import com.garteren.navigation.app.activity.preferences.MapDesignSelectActivity;
import com.garteren.navigation.app.activity.preferences.MapPoiSettingsActivity;
import com.garteren.navigation.app.activity.preferences.MapPreferencesActivity;
import com.garteren.navigation.app.activity.preferences.POIWarnerActivity;
import com.garteren.navigation.app.activity.preferences.PreferencesActivity;
import com.garteren.navigation.app.activity.preferences.ProfileEditActivity;
import com.garteren.navigation.app.activity.preferences.ProfilesOverviewActivity;
import com.garteren.navigation.app.activity.preferences.RoutePreferencesActivity;
import com.garteren.navigation.app.activity.preferences.SpeedcamWarnerPreferencesActivity;
import com.garteren.navigation.app.activity.preferences.SystemPreferencesActivity;
import com.garteren.navigation.app.activity.preferences.TrafficAssistantPreferencesActivity;
import com.garteren.navigation.ri.RIService;
import com.garteren.navigation.sdk.Trace;
import com.garteren.navigation.segin.exception.InvalidMapException;
import com.garteren.navigation.segin.exception.NoMapException;
import com.garteren.navigation.segin.exception.SeginException;
import com.garteren.navigation.segin.exception.UserDataException;
import com.garteren.navigation.segin.models.AddressModelFactory;
import com.garteren.navigation.segin.models.CountryModel;
import com.garteren.navigation.segin.models.GeoCodeModel;
import com.garteren.navigation.segin.models.InverseGeoCodeModel;
import com.garteren.navigation.segin.models.POISearchModel;
import com.garteren.navigation.segin.models.TourModel;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a singleton class which encapsulates the routing and navigation logic
 * just like the concept of the Kernel of an operating system. In addition it
 * encapsulates the state of that logic offers methods to switch that state.
 * Furthermore the kernel holds references to the main objects that maintain the
 * data the kernel acts on.
 */
public class Kernel {
	/**
	 * Extra data field of the Intent that carries the action string passed
	 * to the started Activity.
	 */
	public final static String ACTION_EXTRA_ID = "action";

	public static final long UNLIMITED_LICENSE_DATE = -1;

	private static final Logger LOG = LoggerFactory.getLogger(Kernel.class);

	/**
	 * Singleton.
	 */
	private static Kernel singleton = null;

	/**
	 * Message loop handler.
	 */
	private static Handler handler = new MessageHandler();

	/**
	 * UserHintHelper instance.
	 */
	private UserHintHelper userHintHelper = null;

	/**
	 * Timer object.
	 */
	private Timer timer = null;

	/**
	 * Created together with the Kernel, but initialize() only initializes its engine when offline
	 * registration is requested.
	 */
	private TTSEngineManager ttsManager = new TTSEngineManager();

	/**
	 * Current activity.
	 */
	private Activity currentActivity;
	/**
	 * Stays null until setCurrentActivity is first called, and isCurrentActivityPaused() unboxes
	 * it, so that setter must run before the getter.
	 */
	private Boolean isCurrentActivityPaused;

	/**
	 * Decides whether delete() frees the native object or only drops the reference to it.
	 */
	private boolean jniCMemOwn;
	/**
	 * Native object address. Zero means there is no native object, and delete() sets it to zero.
	 */
	private long jniCPtr;

	/**
	 * Cached wrappers for native sub-objects. Each getter replaces its wrapper when the native
	 * side reports a different pointer.
	 */
	private GuidanceInfoService guidanceInfoService;
	private NavigationService navigationService;
	private TrafficInfoService trafficInfoService;
	private StateController stateController;

	private GeoCodeModel geoCodeModel;
	private InverseGeoCodeModel inverseGeoCodeModel;
	private CountryModel countryModel;
	private POISearchModel poiSearchModel;
	private TourModel tourModel;
	private POILineSearchService poiLineSearchService;
	private UserDataAccess userDataAccess;
	private ProfileManager profileManager;
	private KeyRingManager keyRingManager;
	private AddressModelFactory addressModelFactory;
	private QuerySigner querySigner;
	private CrashBootService crashBootService;
	private Registration registration;
	private MapService mapService;
	private GPSService gpsService;

	/**
	 * Only stores the pointer and the ownership flag. getInstance passes true, so the shared
	 * instance owns its native kernel.
	 */
	public Kernel(long cPtr, boolean cMemoryOwn) {
		LOG.info("Root:1: Kernel.Kernel() - begin");
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
		LOG.info("Root:1: Kernel.Kernel() - end");
	}

	public static long getCPtr(Kernel obj) {
		// A null Kernel maps to pointer 0, so callers can pass a possibly null reference.
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		LOG.info("Root:1: Kernel.finalize() - begin");
		// delete() runs before super.finalize(), so the native object is released when the wrapper
		// is collected. Because delete() zeroes the pointer first, an earlier explicit delete()
		// makes this call a no-op.
		delete();
		super.finalize();
		LOG.info("Root:1: Kernel.finalize() - end");
	}

	/**
	 * Synchronized, like update(), so a native update cannot run while the pointer is being
	 * released. Clearing the ownership flag and zeroing the pointer means repeated calls free the
	 * native object at most once. A non-owning instance only forgets its pointer.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;

				KernelJNI.deleteKernel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * Returns a reference to the global singleton. If the singleton isn't
	 * instantiated yet, the first call of the method acts as the constructor.
	 * 
	 * @return Reference to the global singleton.
	 */
	public static Kernel getInstance() {
		// The native instance is fetched once, and every later call returns the same wrapper.
		if (singleton == null) {
			LOG.info("Root:1: Kernel.getInstance() - new Kernel - begin");
			long cPtr = KernelJNI.getInstance();
			singleton = new Kernel(cPtr, true);
			LOG.info("Root:1: Kernel.getInstance() - new Kernel - end");
		}

		return singleton;
	}

	/**
	 * Triggers a notification to all listeners of the kernel.
	 */
	static public void notifyEvent() {
		// Posts an empty event-loop message to the shared handler. The work then runs on the
		// handler's thread, not on the caller's.
		handler.sendEmptyMessage(MessageHandler.MSG_EVENT_LOOP);
	}

	public boolean prepare(Application application, String sdcard,
			String work, String rendering, boolean fullInstall) throws UserDataException {
		// Hands the storage paths and install mode to the native kernel and returns its result
		// unchanged. Failures on the user data side surface as UserDataException.
		return KernelJNI.prepare(this.jniCPtr, application, sdcard, work,
				rendering, fullInstall);
	}

	public void initialize(boolean useOfflineRegistration)
			throws NoMapException, InvalidMapException, SeginException {
		LOG.info("Root:1: Kernel.initialize() - begin");
		// Native initialization comes first. If it throws, neither the TTS engine nor the battery
		// presets are set up.
		KernelJNI.initialize(this.jniCPtr, useOfflineRegistration);
		if (useOfflineRegistration) {
			// Initialize TTSManager, now when Kernel started successfully
			ttsManager.initTTSEngine(Application.getContext());
		}
		// Preset the EV battery values for several priorities
		if (getProfileManager().isEVProfileAvailable()) {
			// A single KeyValue is reused for all entries. Duration 1 and value type 2 are set
			// once and apply to every entry. The steps below add "EV_BatteryCapacitySOC" = "100.0"
			// at priorities 5, 6, 7 and 10, then "EV_BatteryCapacitySOCTarget" = "100.0" at
			// priorities 1, 5, 6, 7 and 10, which is nine calls in all.
			KeyValue kv = new KeyValue();
			kv.setDuration(1);
			kv.setKey("EV_BatteryCapacitySOC");
			kv.setValue("100.0");
			kv.setValueType(2);
			kv.setPriority(5);
			// Each call receives the same instance, carrying the priority set just before it.
			getUserDataAccess().addValueByKey(kv);
			kv.setPriority(6);
			getUserDataAccess().addValueByKey(kv);
			kv.setPriority(7);
			getUserDataAccess().addValueByKey(kv);
			kv.setPriority(10);
			getUserDataAccess().addValueByKey(kv);
			kv.setValue("100.0");
			// Only the key changes here. Duration, value type and value carry over from the
			// entries above.
			kv.setKey("EV_BatteryCapacitySOCTarget");
			kv.setPriority(1);
			getUserDataAccess().addValueByKey(kv);
			kv.setPriority(5);
			getUserDataAccess().addValueByKey(kv);
			kv.setPriority(6);
			getUserDataAccess().addValueByKey(kv);
			kv.setPriority(7);
			getUserDataAccess().addValueByKey(kv);
			kv.setPriority(10);
			getUserDataAccess().addValueByKey(kv);
		}

		LOG.info("Root:1: Kernel.initialize() - end");
	}

	public boolean isInitialized() {
		// Asks the native side directly, since nothing about initialization is cached in Java.
		return KernelJNI.isInitialized(this.jniCPtr);
	}

	/**
	 * Starts the notification for the listeners to be informed about every
	 * change done by the Kernel. A timer is used to generate the notifications.
	 * The timer is cancelled by calling the method stopNotification(). Further
	 * calls have no effect until stopNotification() was called. Note that the
	 * first event is generated after 200ms.
	 */
	public void startNotification() {
		if (timer == null) {
			timer = new Timer();
			// Only the first tick is scheduled here. Each TimerTask runs once, so later ticks
			// happen only when scheduleNotification is called again.
			scheduleNotification(200);
		}
	}

	/**
	 * Does nothing before startNotification or after stopNotification, because both leave timer
	 * null. The delay is in milliseconds.
	 */
	public void scheduleNotification(long delay) {
		if (timer != null) {
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's background thread and only hands a message to the
					// handler, so the actual work happens on the handler's thread.
					Message msg = handler.obtainMessage();
					msg.what = MessageHandler.MSG_TIMER_LOOP;
					// The cast keeps the low 32 bits of the epoch milliseconds, so the value wraps
					// and may be negative. It records when the task fired, not when the message is
					// handled.
					msg.arg1 = (int) Calendar.getInstance().getTimeInMillis();
					handler.sendMessage(msg);
				}
			};
			timer.schedule(timerTask, delay);
		}
	}

	public void sendExceptionMessage(Exception e) {
		Message msg = handler.obtainMessage();
		msg.what = MessageHandler.MSG_EXCEPTION;
		Bundle bundle = new Bundle();
		// The exception travels as a Serializable entry under the key "exception". The handler
		// reads it back from the message data.
		bundle.putSerializable("exception", e);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Stops the running notification started by startNotification().
	 */
	public void stopNotification() {
		if (timer != null) {
			// A cancelled Timer cannot schedule again. Setting timer to null afterwards is what
			// lets startNotification create a fresh one.
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	public Handler getMessageHandler() {
		return handler;
	}

	public GeoCodeModel getGeoCodeModel() {
		long cPtr = KernelJNI.getGeoCodeModel(this.jniCPtr);
		// The cached wrapper is reused while the native pointer is unchanged. For example, if the
		// cache wraps 100 and native returns 100, the cache is returned. If native returns 200, a
		// new wrapper replaces the cache. If native returns 0, the result is null. Wrappers built
		// with false do not own native memory. The getters below follow the same pattern.
		if (GeoCodeModel.getCPtr(this.geoCodeModel) == cPtr) {
			return this.geoCodeModel;
		} else if (cPtr != 0) {
			this.geoCodeModel = new GeoCodeModel(cPtr, false);
			return this.geoCodeModel;
		} else {
			return null;
		}
	}

	public InverseGeoCodeModel getInverseGeoCodeModel() {
		long cPtr = KernelJNI.getInverseGeoCodeModel(this.jniCPtr);
		if (InverseGeoCodeModel.getCPtr(this.inverseGeoCodeModel) == cPtr) {
			return this.inverseGeoCodeModel;
		} else if (cPtr != 0) {
			this.inverseGeoCodeModel = new InverseGeoCodeModel(cPtr, false);
			return this.inverseGeoCodeModel;
		} else {
			return null;
		}
	}

	public CountryModel getCountryModel() {
		long cPtr = KernelJNI.getCountryModel(this.jniCPtr);
		if (CountryModel.getCPtr(this.countryModel) == cPtr) {
			return this.countryModel;
		} else if (cPtr != 0) {
			this.countryModel = new CountryModel(cPtr, false);
			return this.countryModel;
		} else {
			return null;
		}
	}

	public StateController getStateController() {
		long cPtr = KernelJNI.getStateController(this.jniCPtr);
		if (StateController.getCPtr(this.stateController) == cPtr) {
			return this.stateController;
		} else if (cPtr != 0) {
			this.stateController = new StateController(cPtr, false);
			return this.stateController;
		} else {
			return null;
		}
	}

	public TTSEngine getTTSEngine() {
		// Delegates to the manager, which may hold an engine only after initialize() has run with
		// offline registration.
		return ttsManager.getEngine();
	}

	public TTSEngineManager getTTSEngineManager() {
		return ttsManager;
	}

	/**
	 * Executes given StateID
	 * 
	 * @param id
	 *            StateID that should be changed to
	 * @param requestCode
	 *            RequestCode passed to Application
	 * @param context
	 *            Context to launch Activity in
	 * @return true if everything was fine, false otherwise (in case, the FSM
	 *         didn't accept given ID)
	 */
	public boolean RequestActionForResult(StateID id, int requestCode,
			Context context) {
		boolean retVal = false;

		// The state switch happens first, and the FSM keeps the new state even when nothing is
		// launched. A Context that is not an Activity still yields true without starting anything.
		if (getStateController().switchState(id)) {
			if (context instanceof Activity) {
				if (context instanceof Activity) {
					BaseActivity.enableDisableActivity((Activity) context, false);
				}

				Intent i = getIntent(id, context);
				// The request code goes into the extras as well as into startActivityForResult, so
				// the started Activity can read it.
				i.putExtra("RequestCode", requestCode);
				Activity activity = (Activity) context;
				activity.startActivityForResult(i, requestCode);
			}

			retVal = true;
		}

		return retVal;

	}

	public boolean RequestAction(StateID id, Context context) {
		boolean retVal = false;

		// This is the only overload that checks context for null. Because of the short-circuit, a
		// null context leaves the state unchanged.
		if (context != null && getStateController().switchState(id)) {
			if (context instanceof Activity) {
				BaseActivity.enableDisableActivity((Activity) context, false);
			}

			// Launches from any Context type, after disabling the calling Activity when there is
			// one.
			context.startActivity(getIntent(id, context));

			retVal = true;
		}

		return retVal;
	}

	public boolean RequestActionForResult(StateID id, int requestCode,
			Context context, String action) {
		boolean retVal = false;

		// Runtime failures during launch, such as a missing Activity, are printed and swallowed.
		// The method still returns true once the state switch succeeds.
		if (getStateController().switchState(id)) {
			Intent i = getIntent(id, context);
			if (context instanceof RIService) {
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// The action string is stored under ACTION_EXTRA_ID, and the request code under
			// "RequestCode".
			i.putExtra(ACTION_EXTRA_ID, action);
			i.putExtra("RequestCode", requestCode);

			try {
				if (context instanceof Activity) {
					Activity activity = (Activity) context;

					BaseActivity.enableDisableActivity(activity, false);
					activity.startActivityForResult(i, requestCode);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}

			retVal = true;
		}

		return retVal;
	}

	public boolean RequestAction(StateID id, Context context, String action) {
		boolean retVal = false;

		if (getStateController().switchState(id)) {
			Intent i = getIntent(id, context);
			// Starting an Activity from a Service context requires a new task on Android, so a
			// service caller gets FLAG_ACTIVITY_NEW_TASK.
			if (context instanceof RIService) {
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			i.putExtra(ACTION_EXTRA_ID, action);

			try {
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					BaseActivity.enableDisableActivity(activity, false);
				}

				// Unlike the for-result variants, this starts the Activity from any Context,
				// including the service.
				context.startActivity(i);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}

			retVal = true;
		}

		return retVal;
	}

	public boolean RequestAction(StateID id, Context context, Bundle bundle) {
		boolean retVal = false;

		if (getStateController().switchState(id)) {
			Intent i = getIntent(id, context);
			if (context instanceof RIService) {
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// Every entry of the caller's bundle is copied into the Intent extras.
			i.putExtras(bundle);

			try {
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					BaseActivity.enableDisableActivity(activity, false);
				}

				context.startActivity(i);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}

			retVal = true;
		}

		return retVal;
	}

	public boolean RequestActionForResult(StateID id, int requestCode,
			Context context, Bundle bundle) {
		boolean retVal = false;

		if (getStateController().switchState(id)) {
			Intent i = getIntent(id, context);
			if (context instanceof RIService) {
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// Writes into the caller's bundle, so the "RequestCode" entry stays in it after the
			// call.
			bundle.putInt("RequestCode", requestCode);
			i.putExtras(bundle);

			try {
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					BaseActivity.enableDisableActivity(activity, false);
					activity.startActivityForResult(i, requestCode);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}

			retVal = true;
		}

		return retVal;
	}

	/**
	 * Does a translation of StateID to a concrete intent that can be used to
	 * call that desired intent.
	 * 
	 * @param id
	 *            StateID to process
	 * @param context
	 *            Context to run in
	 * @return final intent
	 */
	public Intent getIntent(StateID id, Context context) {
		Intent i;
		// Several states share an Activity, and the Intent itself does not record which state
		// chose it. The RequestAction methods use the result without a null check, so only IDs
		// listed here may be passed to them.
		switch (id) {
		case StateMapView:
		case StateRIStartNavigation:
		case StateRIStartEstimation:
			i = new Intent(context, MainActivity.class);
			// We don't want to put the same activity above on the stack
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case StateSearchAddress:
			i = new Intent(context, AddressSearchActivity.class);
			break;
		case StateGpsInfo:
			i = new Intent(context, GPSInfoDialog.class);
			break;
		case StateRouteOverview:
			i = new Intent(context, RouteOverviewActivity.class);
			break;
		case StateTraffic:
			i = new Intent(context, TrafficActivity.class);
			break;
		case StateFavorites:
			i = new Intent(context, FavoritesActivity.class);
			break;
		case StateAddressManagement:
			i = new Intent(context, AddressManagementActivity.class);
			break;
		case StateAddressSummary:
			i = new Intent(context, AddressSummaryActivity.class);
			break;
		case StatePOICategorySearch:
			i = new Intent(context, POICategorySearchActivity.class);
			break;
		case StatePOIResultsSearch:
			i = new Intent(context, POIResultsSearchActivity.class);
			break;
		case StateTour:
			i = new Intent(context, TourActivity.class);
			break;
		case StateTargetOfContactsSearch:
			i = new Intent(context, TargetOfContactsActivity.class);
			break;
		case StateStations:
			i = new Intent(context, StationsActivity.class);
			break;
		case StateDownloadBase:
			i = new Intent(context, DownloadBaseActivity.class);
			break;
		// All three download states open the same list Activity.
		case StateDownloadsMap:
		case StateDownloadsSpeaker:
		case StateDownloadsMisc:
			i = new Intent(context, DownloadListActivity.class);
			break;
		case StateShopList:
			i = new Intent(context, ShopListActivity.class);
			break;
		case StateShopDetail:
			i = new Intent(context, ShopDetailActivity.class);
			break;
		case StatePreferences:
			i = new Intent(context, PreferencesActivity.class);
			break;
		case StateMapPreferences:
			i = new Intent(context, MapPreferencesActivity.class);
			break;
		case StateMapDesignSelectPreference:
			i = new Intent(context, MapDesignSelectActivity.class);
			break;
		case StateMapPoiSettings:
			i = new Intent(context, MapPoiSettingsActivity.class);
			break;
		case StateLocalePreferences:
			i = new Intent(context, LanguageSettingsActivity.class);
			break;
		case StateRoutePreferences:
			i = new Intent(context, RoutePreferencesActivity.class);
			break;
		case StateSystemPreferences:
			i = new Intent(context, SystemPreferencesActivity.class);
			break;
		case StateAssistantsPreferences:
			i = new Intent(context, AssistantsPreferencesActivity.class);
			break;
		case StateTrafficAssistantPreferences:
			i = new Intent(context, TrafficAssistantPreferencesActivity.class);
			break;
		case StateTTSPreferences:
			i = new Intent(context, SpeakerSettingsActivity.class);
			break;
		case StateProfileOverviewPreferences:
			i = new Intent(context, ProfilesOverviewActivity.class);
			break;
		case StateProfileEditPreferences:
			i = new Intent(context, ProfileEditActivity.class);
			break;
		case StatePOIWarnerPreferences:
			i = new Intent(context, POIWarnerActivity.class);
			break;
		case StateSpeedcamWarnerPreferences:
			i = new Intent(context, SpeedcamWarnerPreferencesActivity.class);
			break;
		case StateLocationOnMap:
			i = new Intent(context, LocationOnMapActivity.class);
			break;
		default:
			// A StateID not listed above produces no Intent.
			i = null;
			break;
		}

		return i;
	}

	public void registerNavigationProgress() {
	}

	public synchronized void update() {
		// Shares the instance monitor with delete(), so the native pointer stays valid for the
		// whole call.
		KernelJNI.update(this.jniCPtr);
	}

	/**
	 * Main loop like JNI event loop.
	 */
	public void eventLoop() {
		KernelJNI.eventLoop(this.jniCPtr);
	}

	public void finalizeNative() {
		// Runs native teardown but leaves jniCPtr set. Releasing the native object itself is
		// delete()'s job.
		KernelJNI.finalizeNative(this.jniCPtr);
	}

	public GuidanceInfoService getGuidanceInfoService() {
		long cPtr = KernelJNI.getGuidanceInfoService(this.jniCPtr);
		if (GuidanceInfoService.getCPtr(this.guidanceInfoService) == cPtr) {
			return this.guidanceInfoService;
		} else if (cPtr != 0) {
			// Built with the single-argument constructor, unlike most wrappers here, so its
			// ownership is whatever that constructor sets.
			this.guidanceInfoService = new GuidanceInfoService(cPtr);
			return this.guidanceInfoService;
		} else {
			return null;
		}
	}

	public MapService getMapService() {
		long cPtr = KernelJNI.getMapService(this.jniCPtr);
		if (MapService.getCPtr(this.mapService) == cPtr) {
			return this.mapService;
		} else if (cPtr != 0) {
			this.mapService = new MapService(cPtr, false);
			return this.mapService;
		} else {
			return null;
		}
	}

	public NavigationService getNavigationService() {
		long cPtr = KernelJNI.getNavigationService(this.jniCPtr);
		if (NavigationService.getCPtr(this.navigationService) == cPtr) {
			return this.navigationService;
		} else if (cPtr != 0) {
			this.navigationService = new NavigationService(cPtr);
			return this.navigationService;
		} else {
			return null;
		}
	}

	public TrafficInfoService getTrafficInfoService() {
		long cPtr = KernelJNI.getTrafficInfoService(this.jniCPtr);
		if (TrafficInfoService.getCPtr(this.trafficInfoService) == cPtr) {
			return this.trafficInfoService;
		} else if (cPtr != 0) {
			this.trafficInfoService = new TrafficInfoService(cPtr);
			return this.trafficInfoService;
		} else {
			return null;
		}
	}

	public ProfileManager getProfileManager() {
		long cPtr = KernelJNI.getProfileManager(this.jniCPtr);
		if (ProfileManager.getCPtr(this.profileManager) == cPtr) {
			return this.profileManager;
		} else if (cPtr != 0) {
			this.profileManager = new ProfileManager(cPtr, false);
			return this.profileManager;
		} else {
			return null;
		}
	}

	public KeyRingManager getKeyRingManager() {
		long cPtr = KernelJNI.getKeyRingManager(this.jniCPtr);
		if (KeyRingManager.getCPtr(this.keyRingManager) == cPtr) {
			return this.keyRingManager;
		} else if (cPtr != 0) {
			this.keyRingManager = new KeyRingManager(cPtr, false);
			return this.keyRingManager;
		} else {
			return null;
		}
	}

	public void removeFromMap(Bitmap bitmap) {
		KernelJNI.removeFromMap(this.jniCPtr, bitmap);
	}

	public QuerySigner getQuerySigner() {
		long cPtr = KernelJNI.getQuerySigner(this.jniCPtr);
		if (QuerySigner.getCPtr(this.querySigner) == cPtr) {
			return this.querySigner;
		} else if (cPtr != 0) {
			this.querySigner = new QuerySigner(cPtr, false);
			return this.querySigner;
		} else {
			return null;
		}
	}

	public UserHintHelper getUserHintHelper() {
		// A Java-only helper, created on first use and kept for the life of the instance. It does
		// not come from the native side.
		if (userHintHelper == null) {
			userHintHelper = new UserHintHelper();
		}

		return userHintHelper;
	}

	public void notifyPreferenceChanged(String key) {
		KernelJNI.notifyPreferenceChanged(this.jniCPtr, key);
	}

	/**
	 * Check whether it is day or not.
	 * 
	 * @return True if it is day.
	 */
	public boolean isDay() {
		return KernelJNI.isDay(this.jniCPtr);
	}

	/**
	 * Check whether a vehicle is in a tunnel or not.
	 * 
	 * @return True if it is in a tunnel.
	 */
	public boolean isInTunnel() {
		return KernelJNI.isInTunnel(this.jniCPtr);
	}

	public String getBuildNumber() {
		return KernelJNI.getBuildNumber(this.jniCPtr);
	}

	public int getMajorVersion() {
		return KernelJNI.getMajorVersion(this.jniCPtr);
	}

	public int getMinorVersion() {
		return KernelJNI.getMinorVersion(this.jniCPtr);
	}

	public int getReleaseNumber() {
		return KernelJNI.getReleaseNumber(this.jniCPtr);
	}

	/**
	 * Static. It logs, then throws on the calling thread, so it never returns normally.
	 */
	public static void onNativeCrash() {
		Log.e("PTVNavigator", "Native crash occured!");

		RuntimeException e = new RuntimeException("Native side crashed");
		e.printStackTrace();
		throw e;
	}

	public boolean exportPreferences() {
		return KernelJNI.exportPreferences(this.jniCPtr);
	}

	public boolean importPreferences(boolean fullInstall) {
		// The fullInstall flag is forwarded unchanged, as in prepare().
		return KernelJNI.importPreferences(this.jniCPtr, fullInstall);
	}

	public void dumpKeyRingDB() {
		KernelJNI.dumpKeyRingDB(this.jniCPtr);
	}

	public UserDataAccess getUserDataAccess() {
		long cPtr = KernelJNI.getUserDataAccess(this.jniCPtr);
		if (UserDataAccess.getCPtr(this.userDataAccess) == cPtr) {
			return this.userDataAccess;
		} else if (cPtr != 0) {
			this.userDataAccess = new UserDataAccess(cPtr, false);
			return this.userDataAccess;
		} else {
			return null;
		}
	}

	public AddressModelFactory getAddressModelFactory() {
		long cPtr = KernelJNI.getAddressModelFactory(this.jniCPtr);
		if (AddressModelFactory.getCPtr(this.addressModelFactory) == cPtr) {
			return this.addressModelFactory;
		} else if (cPtr != 0) {
			this.addressModelFactory = new AddressModelFactory(cPtr, false);
			return this.addressModelFactory;
		} else {
			return null;
		}
	}

	public POISearchModel getPOISearchModel() {
		long cPtr = KernelJNI.getPOISearchModel(this.jniCPtr);
		if (POISearchModel.getCPtr(this.poiSearchModel) == cPtr) {
			return this.poiSearchModel;
		} else if (cPtr != 0) {
			this.poiSearchModel = new POISearchModel(cPtr, false);
			return this.poiSearchModel;
		} else {
			return null;
		}
	}

	public TourModel getTourModel() {
		long cPtr = KernelJNI.getTourModel(this.jniCPtr);
		if (TourModel.getCPtr(this.tourModel) == cPtr) {
			return this.tourModel;
		} else if (cPtr != 0) {
			this.tourModel = new TourModel(cPtr, false);
			return this.tourModel;
		} else {
			return null;
		}
	}

	public POILineSearchService getPOILineSearchService() {
		long cPtr = KernelJNI.getPOILineSearchService(this.jniCPtr);
		if (POILineSearchService.getCPtr(this.poiLineSearchService) == cPtr) {
			return this.poiLineSearchService;
		} else if (cPtr != 0) {
			this.poiLineSearchService = new POILineSearchService(cPtr, false);
			return this.poiLineSearchService;
		} else {
			return null;
		}
	}

	/**
	 * @return the crashBootService
	 */
	public CrashBootService getCrashBootService() {
		long cPtr = KernelJNI.getCrashBootService(this.jniCPtr);
		if (CrashBootService.getCPtr(this.crashBootService) == cPtr) {
			return this.crashBootService;
		} else if (cPtr != 0) {
			this.crashBootService = new CrashBootService(cPtr, false);
			return this.crashBootService;
		} else {
			return null;
		}
	}

	public Registration getRegistration() {
		long cPtr = KernelJNI.getRegistration(this.jniCPtr);
		if (Registration.getCPtr(this.registration) == cPtr) {
			return this.registration;
		} else if (cPtr != 0) {
			this.registration = new Registration(cPtr, false);
			return this.registration;
		} else {
			return null;
		}
	}

	/**
	 * Gets the path to the data folder on the SD card.
	 */
	public String getSdCardPath() {
		return KernelJNI.getSdcardPath(this.jniCPtr);
	}

	/**
	 * Gets the path to the internal data folder.
	 */
	public String getDataPath() {
		return KernelJNI.getDataPath(this.jniCPtr);
	}

	/**
	 * Returns the path to the rendering engine data.
	 */
	public String getRenderingPath() {
		return KernelJNI.getRenderingPath(this.jniCPtr);
	}

	/**
	 * Builds and returns the path to the external drawables.
	 */
	public String getExternalDrawablePath(Activity activity) {
		String externalPath = getSdCardPath();

		// getSdCardPath must end with a separator, since "drawable" is appended directly.
		externalPath += "drawable";
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) activity.getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);

		// Choose the drawable folder suffix by screen density
		if (metrics.densityDpi <= DisplayMetrics.DENSITY_DEFAULT) {
			externalPath += "-mdpi";
		} else if (metrics.densityDpi > DisplayMetrics.DENSITY_DEFAULT
				&& metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
			externalPath += "-hdpi";
		} else {
			externalPath += "-xhdpi";
		}

		externalPath += "/";
		return externalPath;
	}

	public void setCurrentActivity(Activity activity) {
		// A newly set Activity always starts as not paused.
		currentActivity = activity;
		isCurrentActivityPaused = false;
	}

	public void setCurrentActivityPaused(Activity activity) {
		// Only the current Activity can set the flag, so a late pause from an Activity that was
		// already replaced does not mark the new one paused.
		if (activity == currentActivity) {
			isCurrentActivityPaused = true;
		}
	}

	public boolean isCurrentActivityPaused() {
		return isCurrentActivityPaused;
	}

	public final Activity getCurrentActivity() {
		return currentActivity;
	}

	public void unsetCurrentActivity(Activity activity) {
		if (activity == currentActivity) {
		}
	}

	/**
	 * Gets the path of the download folder.
	 * 
	 * @return Path string
	 */
	public String getDownloadFolder() {
		// Like the preinstalled folder below, this relies on the SD card path ending with a
		// separator.
		return getSdCardPath() + "download/";
	}

	public String getPreInstalledDownloadFolder() {
		return getSdCardPath() + "preinstalled/";
	}

	public void addMap(String param, String data) {
		KernelJNI.addMap(this.jniCPtr, param, data);
	}

	public void removeMap(String param) {
		KernelJNI.removeMap(this.jniCPtr, param);
	}

	public void addPOIs(String param, String data) {
		KernelJNI.addPOIs(this.jniCPtr, param, data);
	}

	public void removePOIs(String param) {
		KernelJNI.removePOIs(this.jniCPtr, param);
	}

	public int getRoutingEngineCount() {
		return KernelJNI.getRoutingEngineCount(this.jniCPtr);
	}

	public RoutingEngine getRoutingEngine(int id) {
		// Not cached: each call wraps the native pointer in a new non-owning object, so two calls
		// never return the same instance.
		return new RoutingEngine(KernelJNI.getRoutingEngine(this.jniCPtr, id),
				false);
	}

	public RoutingEngine getCurrentRoutingEngine() {
		return new RoutingEngine(
				KernelJNI.getCurrentRoutingEngine(this.jniCPtr), false);
	}

	public void setCurrentRoutingEngine(int id) {
		KernelJNI.setCurrentRoutingEngine(this.jniCPtr, id);
	}

	public void dumpProfilingData() {
		// The native dump runs only when profiling is enabled, and that check costs a second
		// native call.
		if (isProfilingEnabled()) {
			KernelJNI.dumpProfilingData(this.jniCPtr);
		}
	}

	public boolean isProfilingEnabled() {
		return KernelJNI.isProfilingEnabled(this.jniCPtr);
	}

	public boolean isPOIWarnerActive() {
		return KernelJNI.isPOIWarnerActive(this.jniCPtr);
	}

	public void deactivatePOIWarner() {
		KernelJNI.deactivatePOIWarner(this.jniCPtr);
	}

	public void initPOIWarner() {
		KernelJNI.initPOIWarner(this.jniCPtr);
	}

	/**
	 * Held only in Java. It starts at -1, and the shown code does not pass it to the native side.
	 */
	private int isochroneTraceId = -1;

	public IsochroneService getIsochroneService() {
		long cPtr = KernelJNI.getIsochroneService(this.jniCPtr);
		if (cPtr != 0) {
			LOG.info("Root:1: Kernel.getIsochroneService() - new IsochroneService() - begin");
			// Not cached, unlike the other services. A new object comes from the factory on every
			// call that finds a native pointer.
			IsochroneService service = IsochroneService.createIsochroneService(cPtr);
			LOG.info("Root:1: Kernel.getIsochroneService() - new IsochroneService() - end");
			return service;
		} else {
			return null;
		}
	}

	public Trace getIsochroneTrace() {
		Trace trace = getIsochroneService().getCurrentTrace();
		// A wrapper around pointer 0 is turned into a Java null, so callers test for null instead
		// of inspecting the pointer.
		if (Trace.getCPtr(trace) == 0) {
			return null;
		}

		return trace;
	}

	public int getIsochroneTraceId() {
		return isochroneTraceId;
	}

	public void setIsochroneTraceId(int isochroneTraceId) {
		this.isochroneTraceId = isochroneTraceId;
	}

	public boolean doesPoiLayerExist(String layerName) {
		// 65535 means that no layer with the given name exists
		return getInstance().getPOILineSearchService().getLayerID(layerName) != 65535;
	}

	public GPSService getGPSService() {
		long cPtr = KernelJNI.getGPSService(this.jniCPtr);
		if (GPSService.getCPtr(this.gpsService) == cPtr) {
			return this.gpsService;
		} else if (cPtr != 0) {
			this.gpsService = new GPSService(cPtr, false);
			return this.gpsService;
		} else {
			return null;
		}
	}

	public void setSDKDebugMode(boolean debugMode) {
		// Forwards the flag to the native kernel, with no Java-side state kept.
		KernelJNI.setSDKDebugMode(this.jniCPtr, debugMode);
	}

}
