/*
 * Lets other apps drive the navigator through a bound Android Service that trades Messenger
 * messages. A client binds, gets the binder of `messenger`, and sends requests whose `what` is one
 * of the MSG_RI_* codes. IncomingHandler dispatches each request to an ri* method, which reads the
 * request Bundle, calls the Kernel singleton or NavigationSDK, and answers the request's replyTo
 * with the same code, an RI_ERROR_* value in arg1 and an optional result Bundle. Route
 * calculation, geocoding and inverse geocoding finish later, so the service keeps one shared slot
 * (sender, bundle, in-progress flag) that ProcessObserver callbacks read to send the delayed
 * answer. In the other direction, GPS and guidance callbacks become MSG_RI_EVENT_DATA messages
 * pushed to every client that registered for that event type.
 */
package com.garteren.navigation.ri;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StatFs;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.BringNavigatorToFrontActivity;
import com.garteren.navigation.app.activity.LocationOnMapActivity;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.activity.OnMenuClosed;
import com.garteren.navigation.app.activity.RouteOverviewActivity;
import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.app.dialog.DialogParams;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.FeatureDBAccess;
import com.garteren.navigation.download.FeatureListModel;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.sdk.BuddyAlertState;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.GeoPosition;
import com.garteren.navigation.sdk.MapView;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.NavigationRuntimeException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.sdk.SimpleAddress;
import com.garteren.navigation.sdk.Trace;
import com.garteren.navigation.sdk.TraceManager;
import com.garteren.navigation.sdk.TruckWarnings;
import com.garteren.navigation.segin.DownloadBcrTask;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyValue;
import com.garteren.navigation.segin.LocaleStringType;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.NavigationListener;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.SeginLocale;
import com.garteren.navigation.segin.SignPostArrow;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.models.GeoCodeModel;
import com.garteren.navigation.segin.models.InverseGeoCodeModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bound service that serves both directions of the RI protocol: it handles client requests through
 * the nested IncomingHandler, and as a GPSListener and NavigationListener it turns kernel
 * callbacks into events for registered clients. onCreate must run before any request is handled,
 * because the observers used by the long-running requests are created there.
 */
public class RIService extends Service implements GPSListener, NavigationListener {

	/**
	 * Public request code that shows a confirmation dialog and, once the user accepts, downloads a
	 * BCR file, loads its stations and starts route calculation. The final answer arrives through
	 * calcRouteObserver.
	 */
	public static final int MSG_RI_DOWNLOAD_AND_START_BCR = 307;
	/**
	 * Public request code that returns the route ahead of the vehicle as an interleaved
	 * latitude/longitude array under "Positions".
	 */
	public static final int MSG_RI_GET_ROUTE_TRACE_AHEAD = 308;
	/**
	 * Provider name stamped on every Location built by riSendLocation, so locations injected by
	 * clients carry their own provider.
	 */
	private static final String PROVIDER_NAME = "LOCATION_PROVIDER_RI";
	/**
	 * These observers are created in onCreate. Three of them finish the long-running requests and
	 * send the delayed answer from the shared long-operation slot; guidanceInfoObserver stays
	 * registered for the service's whole life and only watches for reroutes.
	 */
	private ProcessObserver calcRouteObserver;
	private ProcessObserver geoCodeObserver;
	private ProcessObserver inverseGeoCodeObserver;
	private ProcessObserver guidanceInfoObserver;

	// receiving message types
	static final int MSG_RI_ADD_STATION = 100, // Add a station to the routing
												// list
			MSG_RI_DELETE_ALL_STATIONS = 101, // Remove all stations from the
												// routing list
			MSG_RI_SKIP_STATION = 102, // Go direct to next station
			MSG_RI_ADD_VALUE_BY_KEY = 110, // Given a key, add a key+value pair
											// to user data
			MSG_RI_GET_VALUE_BY_KEY = 111, // Having a key, get its value
			MSG_RI_SET_USERHINT_TTS = 120, // Speak a userhint text via TTS
			MSG_RI_SET_USERHINT_BIG_SIGN = 121, // Show a userhint as "big sign"
			MSG_RI_SET_USERHINT_SMALL_SIGN = 122, // Show a userhint as "small
													// sign"
			MSG_RI_SHOW_MODAL = 123, MSG_RI_START_NAVIGATION = 300, // Start
																	// navigation
																	// with
																	// current
																	// station
																	// list
			MSG_RI_LOAD_BCR = 304, MSG_RI_STOP_NAVIGATION = 305, // stop current
																	// navigation
			MSG_RI_DOWNLOAD_BCR = 306, // download bcr from a given url and
										// store it with a given file name
			MSG_RI_QUERY_PROFILES = 400, // Get list of profiles
			MSG_RI_GET_CURRENT_PROFILE = 401, // Get current profile
			MSG_RI_SET_CURRENT_PROFILE = 402, // Set current profile
			MSG_RI_QUERY_MAP_POSITION = 410, // Get current map position and its
												// orientation and scale
			MSG_RI_GEOCODE = 500, // Geocode a given address
			MSG_RI_INVGEOCODE = 501, // InverseGeocode a given position
			MSG_RI_GO_TO_MAIN = 600, // Change to the main activity
			MSG_BRING_NAVIGATOR_TO_FRONT = 601, // brings PTV Navigator to front
			MSG_RI_REGISTER_EVENT_LISTENER = 701, // register a new client to get
													// the events send by the
													// service
			MSG_RI_UNREGISTER_EVENT_LISTENER = 702, MSG_RI_SEND_LOCATION = 203, // Send
																					// a
																					// location
																					// to
																					// navigator
			MSG_RI_SET_LOCATION_FROM_RI = 204, // tell navigator to take location
												// from RI server
			MSG_RI_SET_LOCATION_FROM_DEVICE = 205, // tell navigator to use
													// device's gps location
			MSG_RI_ADD_BUDDY = 900, // Add a buddy with name and picture to the
									// system
			MSG_RI_DELETE_BUDDY = 901, // Delete a buddy with a specific id
			MSG_RI_POSITION_BUDDY = 902, // Position a buddy with a specific id
											// in the map
			MSG_RI_ADD_BUDDY_ALERT = 903, // Add a buddy alert with specific
											// buddy id, radius and type
											// to the system
			MSG_RI_DELETE_BUDDY_ALERT = 904, // Delete a buddy alert with a
												// specific buddy id and alert
												// id
			MSG_RI_CHECK_BUDDY_ALERTS = 905, // Check for positioned buddy alerts
			MSG_RI_EVENT_DATA = 703, // data send to the clients after a specific
										// event happened
			MSG_RI_GET_DEVICE_ID = 1000, // get the id of the current device
			MSG_RI_GET_NAVIGATOR_VERSION = 1001, // get the version of the
													// Navigator on the target
													// device
			MSG_RI_GET_INSTALLED_FEATURES = 1002, // get a list of all installed
													// features
			MSG_RI_GET_USER_ID = 1003, // get the id of the current device user
			MSG_RI_GET_LANGUAGE = 1004, // get the current language
			MSG_RI_GET_SPEAKER = 1005, // get the current speaker
			MSG_RI_GET_FREE_SPACE = 1006, // get the free space on the phone's sd
											// card
			MSG_RI_CHECK_UP_TO_DATE = 1007, // check if the Navigator is up to
											// date
			MSG_RI_SET_WLAN_USAGE_ALLOWED = 1100, // Allow/forbid the user to
													// use a WLAN connection
													// for data transfer
													// purposes

			MSG_RI_SHOW_ASSISTANT = 800; // Open the split screen assistant

	// answer message types
	// -> using same message type numbers as for receiving

	// general errors for all answer message types
	static final int RI_ERROR_NONE = 0, RI_ERROR_NOT_IMPLEMENTED = 1,
			RI_ERROR_LONGTIME_OPERATION_IN_PROGRESS = 2,
			RI_ERROR_FAILED = 3, RI_ERROR_NOT_INITIALIZED = 4,
			RI_ERROR_NOT_ALLOWED = 5;
	// specific errors for StartNavigation message
	static final int RI_ERROR_ROUTE_CALC_IDENTICAL_START_AND_END = 200,
			RI_ERROR_ROUTE_CALC_NO_TARGET = 201;
	// specific errors for several messages
	static final int RI_ERROR_NO_FILE_FOUND = 102,
			RI_ERROR_NO_RESULT_FOUND = 103, RI_ERROR_BCR = 104,
			RI_ERROR_ROUTE_CALC = 105, RI_ERROR_NO_STREET_FOUND = 106,
			RI_ERROR_NO_SUCH_KEY = 107, RI_ERROR_INVGEOCODE_FAILED = 108;
	/**
	 * Sent by riSetCurrentProfile when no available profile matches the requested name, ignoring
	 * case.
	 */
	static final int RI_ERROR_NO_SUCH_PROFILE = 101;

	/**
	 * Error values carried in arg1 of a reply. The reply's `what` is always the code of the
	 * request being answered.
	 */
	static final int RI_ERROR_NOT_DURING_NAVIGATION = 109,
			RI_ERROR_SEND_LOCATION_NOT_ALLOWED = 111,
			RI_ERROR_UNSUPPORTED_EVENT_TYPE = 112,
			RI_ERROR_INVALID_PARAMETER = 113,
			RI_ERROR_DIALOG_DISMISSED = 120;

	/**
	 * RI_ERROR_NOT_IN_THIS_ACTIVITY is sent when a state switch fails.
	 * RI_ERROR_OPERATION_NOT_ALLOWED is sent when Kernel.RequestAction refuses, or when a small
	 * sign is requested in tracking mode.
	 */
	static final int RI_ERROR_OPERATION_NOT_ALLOWED = 100,
			RI_ERROR_NOT_IN_THIS_ACTIVITY = 110;

	// event message types
	static final int EVENT_GPS_INFO = 1, EVENT_NAVIGATION_INFO = 2,
			EVENT_SPEEDLIMIT = 3, EVENT_DESTINATION_REACHED = 4,
			EVENT_NAVIGATION_STOPPED = 5, EVENT_REROUTE = 6,
			EVENT_AREA_ALERT = 7;

	/**
	 * Event subscribers, at most one ClientInfo per Messenger. Entries are added by
	 * riRegisterEventListener and removed by riUnregisterEventListener once their last event type
	 * is gone. The list is read by sendMessageToClients and by GetClientInfoFromMessenger.
	 */
	ArrayList<ClientInfo> clients = new ArrayList<ClientInfo>();
	NotificationManager notifyManager;

	/**
	 * Single shared slot for the one long-running request allowed at a time. It holds the
	 * Messenger to answer and the request Bundle, which the observers reuse and extend as the
	 * reply payload. A second geocode, inverse geocode or start-navigation request is refused
	 * while the flag is true.
	 */
	private Messenger longTimeOperationSender;
	private Bundle longTimeOperationBundle;
	/**
	 * Set to true after a long-running request has been launched, and reset to false first thing
	 * in every finishing observer.
	 */
	private boolean longTimeOperationInProgress = false;

	/**
	 * Field initializers run before the constructor body, so each instance keeps the value of
	 * NavigationControl.lastId from before the constructor increments it. Example: lastId 5 gives
	 * id 5, and lastId becomes 6.
	 */
	private long id = NavigationControl.lastId;

	/**
	 * Read through isEnabled; nothing in this class assigns it after initialization.
	 */
	private static boolean enabled = true;

	/**
	 * Advances the shared counter so the next listener created elsewhere gets a different id from
	 * the one just stored in `id`.
	 */
	public RIService() {
		NavigationControl.lastId += 1L;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * This id is passed to addGPSListener and removeGPSListener, so registration and removal must
	 * use the same value for the same instance.
	 */
	@Override
	public long getId() {
		return id;
	}

	/**
	 * Answers a request through its replyTo Messenger. Nothing is sent when replyTo is null, so
	 * fire-and-forget clients get no reply. A RemoteException, for example when the client process
	 * has died, is only printed.
	 */
	private void SendMessageBack(Message eventMessage, int errortype,
			int messageType) {
		if (eventMessage.replyTo != null) {
			Message msgBack = Message.obtain(null, messageType, 0, 0);
			try {
				msgBack.arg1 = errortype;
				eventMessage.replyTo.send(msgBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as the Message variant, but takes the Messenger directly. Deferred answers use this
	 * form, because the original request Message is no longer available when they are sent.
	 */
	private void SendMessageBack(Messenger eventMessenger, int errortype,
			int messageType) {
		if (eventMessenger != null) {
			Message msgBack = Message.obtain(null, messageType, 0, 0);
			try {
				msgBack.arg1 = errortype;
				eventMessenger.send(msgBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Variant that also attaches a result Bundle. Often the request's own Bundle is passed, so the
	 * reply echoes the client's input plus any keys added by the handler.
	 */
	private void SendMessageBack(Message eventMessage, int errortype,
			int messageType, Bundle data) {
		if (eventMessage.replyTo != null) {
			Message msgBack = Message.obtain(null, messageType, 0, 0);
			try {
				msgBack.arg1 = errortype;
				msgBack.setData(data);
				eventMessage.replyTo.send(msgBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Messenger-based variant with a result Bundle, used by the observers to answer the client
	 * stored in the long-operation slot.
	 */
	private void SendMessageBack(Messenger eventMessenger, int errortype,
			int messageType, Bundle data) {
		if (eventMessenger != null) {
			Message msgBack = Message.obtain(null, messageType, 0, 0);
			try {
				msgBack.arg1 = errortype;
				msgBack.setData(data);
				eventMessenger.send(msgBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Subscribes to GPS and guidance callbacks and builds the observers. onDestroy reverses the
	 * listener and guidanceInfoObserver registrations, so the two methods must stay in step.
	 */
	@Override
	public void onCreate() {
		notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Kernel.getInstance().getGPSService().addGPSListener(this, getId());
		Kernel.getInstance().getGuidanceInfoService().addNavigationListener(this);

		// Finishes MSG_RI_START_NAVIGATION and the navigation part of
		// MSG_RI_DOWNLOAD_AND_START_BCR. Both handlers register this observer before calling
		// RequestAction; it unregisters itself on completion and answers with code
		// MSG_RI_START_NAVIGATION in both cases.
		this.calcRouteObserver = new ProcessObserver() {

			@Override
			public void onProgress(int current, int totalAmount, int what) {
				// We don't display a progress on RI communication
			}

			@Override
			public void onFinished(ErrorCode error) {

				// reset the flag in the service
				setLongTimeOperationInProgress(false);
				// get the saved sender
				Messenger longTimeOperationSender = getLongTimeOperationSender();

				// unregister the observer from the navigation service
				Kernel.getInstance().getNavigationService()
						.unregisterProcessObserver(calcRouteObserver);

				// Reuses the stored request Bundle so the client gets its own input echoed back; a
				// fresh Bundle is used only when none was stored.
				Bundle bundle = longTimeOperationBundle == null ? 
						new Bundle() : longTimeOperationBundle;

				// Maps kernel errors to RI codes. Example: ERR_CALC_ROUTE_TARGET_LIST_TO_SMALL
				// becomes RI_ERROR_ROUTE_CALC_NO_TARGET (201); any error without its own case
				// falls back to RI_ERROR_ROUTE_CALC (105).
				if (error != ErrorCode.ERR_NONE) {// Report error

					int errorCode = RI_ERROR_ROUTE_CALC;

					switch (error) {
					case ERR_CALC_ROUTE_IDENTICAL_START_AND_END:
						errorCode = RI_ERROR_ROUTE_CALC_IDENTICAL_START_AND_END;
						break;
					case ERR_CALC_ROUTE_TARGET_LIST_TO_SMALL:
						errorCode = RI_ERROR_ROUTE_CALC_NO_TARGET;
						break;
					default:
						break;
					}

					// Return the errorcode of the failed operation and the
					// operation's code message to the RI client who wanted to
					// use the service.
					SendMessageBack(longTimeOperationSender, errorCode,
							MSG_RI_START_NAVIGATION, bundle);

				} else {// Report success

					// Return the operation's code message to the RI client who
					// wanted to use the service (no error message sent).
					SendMessageBack(longTimeOperationSender, RI_ERROR_NONE,
							MSG_RI_START_NAVIGATION, bundle);

				}
			}
		};
		
		// Finishes riGeocode. MapView updates are allowed again on both success and failure,
		// undoing the denyUpdates call made before the search started.
		this.geoCodeObserver = new ProcessObserver() {
			
			@Override
			public void onProgress(int current, int totalAmount, int what) {
				// We don't display a progress on RI communication
			}
			
			@Override
			public void onFinished(ErrorCode error) {
				// reset the flag in the service
				setLongTimeOperationInProgress(false);
				// get the saved sender
				Messenger longTimeOperationSender = getLongTimeOperationSender();
				// re-allow updates of MapView
				MapView.allowUpdates();
				
				// On failure the reply carries RI_ERROR_NO_RESULT_FOUND together with the echoed
				// request Bundle.
				if (error != ErrorCode.ERR_NONE) {
					// Report error
				
					Bundle bundle = longTimeOperationBundle == null ? 
							new Bundle() : longTimeOperationBundle;
					SendMessageBack(longTimeOperationSender,
							RI_ERROR_NO_RESULT_FOUND, MSG_RI_GEOCODE, bundle);
				} else {
				
					Bundle bundle = longTimeOperationBundle == null ? 
							new Bundle() : longTimeOperationBundle;

					// Reads the results from the shared GeoCodeModel singleton, the same instance
					// riGeocode searched with. Position is returned as integers under
					// "PosX"/"PosY", next to the address parts.
					Position position=Kernel.getInstance().getGeoCodeModel().getPositionResult();
					SimpleAddress address=Kernel.getInstance().getGeoCodeModel().getAddressResult();
						
					bundle.putInt("PosX", position.getX());
					bundle.putInt("PosY", position.getY());
					bundle.putString("CC", address.getCc());
					bundle.putString("PostCode", address.getPostcode());
					bundle.putString("TownName", address.getTown());
					bundle.putString("StreetName", address.getStreet());
					bundle.putString("HNr", address.getHnr());
					
					// A result without a street still sends the full Bundle, but flags it with
					// RI_ERROR_NO_STREET_FOUND so the client knows the match stops at town level.
					if (address.getStreet().equals("")) {
						SendMessageBack(longTimeOperationSender,
								RI_ERROR_NO_STREET_FOUND, MSG_RI_GEOCODE,
								bundle);
					} else {
						SendMessageBack(longTimeOperationSender,
								RI_ERROR_NONE, MSG_RI_GEOCODE, bundle);
					}
				}
			}
		};

		// Finishes riInvGeocode and allows MapView updates again. A failed search answers with
		// RI_ERROR_NO_RESULT_FOUND and no Bundle.
		this.inverseGeoCodeObserver = new ProcessObserver() {
			
			@Override
			public void onProgress(int current, int totalAmount, int what) {
				// We don't display a progress on RI communication
			}
			
			@Override
			public void onFinished(ErrorCode error) {
				// reset the flag in the service
				setLongTimeOperationInProgress(false);
				// get the saved sender
				Messenger longTimeOperationSender = getLongTimeOperationSender();
				// re-allow updates of MapView
				MapView.allowUpdates();
				
				if (error != ErrorCode.ERR_NONE) {
					// Report error
					SendMessageBack(longTimeOperationSender,
							RI_ERROR_NO_RESULT_FOUND, MSG_RI_INVGEOCODE);
				} else {
				
					Bundle bundle = longTimeOperationBundle == null ? 
							new Bundle() : longTimeOperationBundle;

					SimpleAddress address = Kernel.getInstance().getInverseGeoCodeModel().getAddressResult();
					String streetName = address.getStreet(); 
					String postcode = address.getPostcode(); 
					String townName = address.getTown();
					String cc = address.getCc();
					String hnr = address.getHnr();

					// Derives a two-letter ISO code from the country code the model returned,
					// treating that code as LocaleStringType.PTV. Both forms go into the reply,
					// under "CC" and "ISO3166a2".
					SeginLocale seginLoc=new SeginLocale(cc,LocaleStringType.PTV);
					String iso3166a2=seginLoc.getIso3166a2();
					
					bundle.putString("CC", cc);
					bundle.putString("ISO3166a2", iso3166a2);
					bundle.putString("Postcode", postcode);
					bundle.putString("TownName", townName);
					bundle.putString("StreetName", streetName);
					bundle.putString("HNr", hnr);
					
					SendMessageBack(longTimeOperationSender,
								RI_ERROR_NONE, MSG_RI_INVGEOCODE, bundle);
					
				}
			}
		};

		// Stays registered from onCreate to onDestroy. Instead of answering a request, it pushes
		// EVENT_REROUTE to subscribed clients, only when a job of those kinds reports progress 0,
		// meaning it is just starting.
		this.guidanceInfoObserver = new ProcessObserver() {
			@Override
			public void onProgress(int current, int totalAmount, int what) {
				// We don't display a progress on RI communication
				// but if we recognize that a reroute operation (job 20 or 21)
				// starts, we send an info to registered clients
				if (current == 0
						&& (20 == what || 21 == what)) {
					// The event message is sent to every subscriber of EVENT_REROUTE through
					// sendMessageToClients.
					Message msg = Message.obtain(null, MSG_RI_EVENT_DATA, 0, 0);
					// Takes the stored long-operation Bundle when one exists, so the event may
					// carry leftover keys from the last long-running request in addition to
					// "EventType".
					Bundle bundle = longTimeOperationBundle == null ? 
							new Bundle() : longTimeOperationBundle;
					bundle.putInt("EventType", EVENT_REROUTE);
					msg.setData(bundle);
					sendMessageToClients(EVENT_REROUTE, msg);
				}
			}

			@Override
			public void onFinished(ErrorCode error) {
			};
		};

		// Must stay in step with the unregister call in onDestroy, or the kernel keeps a reference
		// to an observer of a destroyed service.
		Kernel.getInstance().getGuidanceInfoService().registerProcessObserver(this.guidanceInfoObserver);
	}

	/**
	 * Removes everything onCreate added, using the same getId value for the GPS listener.
	 */
	public void onDestroy() {
		Kernel.getInstance().getGPSService().removeGPSListener(this, getId());
		Kernel.getInstance().getGuidanceInfoService().removeNavigationListener(this);
		// unregister the reroute observer from the guidance info service
		Kernel.getInstance().getGuidanceInfoService().unregisterProcessObserver(this.guidanceInfoObserver);
		super.onDestroy();
	}
    
    /**
     * BCR pushing is off unless the user preference "allow_bcr_pushing" is set.
     * riDownloadAndStartBCR refuses with RI_ERROR_NOT_ALLOWED otherwise.
     */
    public static boolean isBCRPushingAllowed(){
        return PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getBoolean("allow_bcr_pushing", false);
    }
    
	/**
	 * Linear search over `clients`, comparing by Messenger equality. Returns null for a null
	 * Messenger or one that is not registered.
	 */
	public ClientInfo GetClientInfoFromMessenger(Messenger client) {
		if (client != null) {
			Iterator<ClientInfo> iter = clients.iterator();
			while (iter.hasNext()) {
				ClientInfo ci = iter.next();
				if (ci.getMessenger().equals(client)) {
					return ci;
				}

			}
		}
		return null;
	}

	/**
	 * Every bind returns the same Messenger, so all clients share one IncomingHandler and their
	 * requests are handled one at a time.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		Log.i("RIService", "onBind");
		return messenger.getBinder();
	}

	public void setLongTimeOperationInProgress(
			boolean longTimeOperationInProgress) {
		this.longTimeOperationInProgress = longTimeOperationInProgress;
	}

	public boolean isLongTimeOperationInProgress() {
		return longTimeOperationInProgress;
	}

	// remembers the RI client (and its data) that has to be answered when a
	// long time operation has finished
	public void setLongTimeOperationSender(Messenger longTimeOperationSender,
			Bundle result) {
		this.longTimeOperationSender = longTimeOperationSender;
		this.longTimeOperationBundle = result;
	}

	public Messenger getLongTimeOperationSender() {
		return longTimeOperationSender;
	}

	/**
	 * The messages received from RI Clients are handled here
	 */
	class IncomingHandler extends Handler {
		/**
		 * Codes that processMessage does not recognize go to Handler's default handling instead of
		 * being answered.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (!processMessage(msg)) {
				super.handleMessage(msg);
			}
		}

		// the msg ,comes from client
		private boolean processMessage(Message msg) {
			// Before the kernel is initialized, every request, including an unknown code, is
			// answered with RI_ERROR_NOT_INITIALIZED and counted as handled.
			boolean result = true;
			if (!Kernel.getInstance().isInitialized()) {
				SendMessageBack(msg, RI_ERROR_NOT_INITIALIZED, msg.what);
				return true;
			}

			// Most ri* methods send their own reply. For bring-to-front, add-station, load-BCR,
			// the location-source codes, send-location and go-to-main, the reply is sent here
			// instead, based on the method's return value.
			switch (msg.what) {
			case MSG_RI_DOWNLOAD_AND_START_BCR: {
				riDownloadAndStartBCR(msg);
				break;
			}
			case MSG_RI_GET_ROUTE_TRACE_AHEAD: {
				riGetRouteTraceAhead(msg);
				break;
			}
			case MSG_RI_SHOW_ASSISTANT: {
				riShowAssistant(msg);
				break;
			}
			case MSG_RI_POSITION_BUDDY: {
				riPositionBuddy(msg);
				break;
			}
			case MSG_RI_ADD_BUDDY: {
				riAddBuddy(msg);
				break;
			}
			case MSG_RI_ADD_BUDDY_ALERT: {
				riAddBuddyAlert(msg);
				break;
			}
			case MSG_RI_CHECK_BUDDY_ALERTS: {
				riCheckBuddyAlerts(msg);
				break;
			}
			case MSG_RI_DELETE_BUDDY: {
				riDeleteBuddy(msg);
				break;
			}
			case MSG_RI_DELETE_BUDDY_ALERT: {
				riDeleteBuddyAlert(msg);
				break;
			}
			// riBringNavigatorToFront always returns true, so this branch always answers
			// RI_ERROR_NONE.
			case MSG_BRING_NAVIGATOR_TO_FRONT: {
				boolean goToWasSuccessful = riBringNavigatorToFront();
				if (goToWasSuccessful) {
					SendMessageBack(msg, RI_ERROR_NONE, msg.what);
				} else {
					SendMessageBack(msg, RI_ERROR_FAILED, msg.what);
				}
				break;
			}
			case MSG_RI_QUERY_MAP_POSITION: {
				riQueryMapPosition(msg);
				break;
			}
			case MSG_RI_GEOCODE: {
				riGeocode(msg);
				break;
			}
			case MSG_RI_INVGEOCODE: {
				riInvGeocode(msg);
				break;
			}
			case MSG_RI_GET_NAVIGATOR_VERSION: {
				riGetNavigatorVersion(msg);
				break;
			}
			case MSG_RI_GET_USER_ID: {
				riGetUserId(msg);
				break;
			}
			case MSG_RI_GET_DEVICE_ID: {
				riGetDeviceId(msg);
				break;
			}
			case MSG_RI_QUERY_PROFILES: {
				riQueryProfiles(msg);
				break;
			}
			case MSG_RI_GET_CURRENT_PROFILE: {
				riGetCurrentProfile(msg);
				break;
			}
			case MSG_RI_SET_CURRENT_PROFILE: {
				riSetCurrentProfile(msg);
				break;
			}
			case MSG_RI_ADD_VALUE_BY_KEY: {
				riAddValueByKey(msg);
				break;
			}
			case MSG_RI_GET_VALUE_BY_KEY: {
				riGetValueByKey(msg);
				break;
			}
			// riAddStation returns nothing, so the success reply is sent unconditionally once it
			// returns.
			case MSG_RI_ADD_STATION: {
				riAddStation(msg);
				SendMessageBack(msg, RI_ERROR_NONE, msg.what);

				break;
			}
			// Subscriptions are keyed by replyTo, so a request without one is dropped silently,
			// with no reply.
			case MSG_RI_REGISTER_EVENT_LISTENER: {
				if (msg.replyTo != null) {
					riRegisterEventListener(msg);
				}
				break;
			}
			case MSG_RI_UNREGISTER_EVENT_LISTENER: {
				if (msg.replyTo != null) {
					riUnregisterEventListener(msg);
				}
				break;
			}
			case MSG_RI_SKIP_STATION: {
				riSkipStation(msg);
				break;
			}
			case MSG_RI_DELETE_ALL_STATIONS: {
				riDeleteAllStations(msg);
				break;
			}
			case MSG_RI_START_NAVIGATION: {
				riStartNavigation(msg);
				break;
			}
			// Only addBCRStations' boolean is passed on: false becomes RI_ERROR_BCR.
			case MSG_RI_LOAD_BCR: {
				boolean bcrLoaded = riLoadBCR(msg);
				if (bcrLoaded) {
					SendMessageBack(msg, RI_ERROR_NONE, msg.what);
				} else {
					SendMessageBack(msg, RI_ERROR_BCR, msg.what);
				}
				break;
			}
			case MSG_RI_STOP_NAVIGATION: {
				riStopNavigation(msg);
				break;
			}
			case MSG_RI_DOWNLOAD_BCR: {
				riDownloadBcr(msg);
				break;
			}
			case MSG_RI_SET_USERHINT_SMALL_SIGN: {
				riSetUserhintSmallSign(msg);
				break;
			}
			case MSG_RI_SET_USERHINT_BIG_SIGN: {
				riSetUserhintBigSign(msg);
				break;
			}
			case MSG_RI_SET_USERHINT_TTS: {
				riSetUserhintTTS(msg);
				break;
			}
			// Switches the GPS service back to device locations. After this, MSG_RI_SEND_LOCATION
			// is refused.
			case MSG_RI_SET_LOCATION_FROM_DEVICE: {
				riSetLocationFromDevice();
				// parameter = false --> Location taken from other sources (not
				// from RI)
				SendMessageBack(msg, RI_ERROR_NONE, msg.what);
				break;
			}
			case MSG_RI_SET_LOCATION_FROM_RI: {
				riSetLocationFromRI();
				// parameter = true --> Location taken from RI
				SendMessageBack(msg, RI_ERROR_NONE, msg.what);
				break;
			}
			// A false result means the location source was not switched to RI beforehand with
			// MSG_RI_SET_LOCATION_FROM_RI.
			case MSG_RI_SEND_LOCATION: {
				boolean rc = riSendLocation(msg);
				if (rc) {
					SendMessageBack(msg, RI_ERROR_NONE, msg.what);
				} else {
					SendMessageBack(msg, RI_ERROR_SEND_LOCATION_NOT_ALLOWED,
							msg.what);
				}
				break;
			}
			case MSG_RI_SHOW_MODAL: {
				riShowModal(msg);
				break;
			}
			case MSG_RI_GET_INSTALLED_FEATURES: {
				riGetInstalledFeatures(msg);
				break;
			}
			case MSG_RI_CHECK_UP_TO_DATE: {
				riCheckUpToDate(msg);
				break;
			}
			case MSG_RI_GET_FREE_SPACE: {
				riGetFreeSpace(msg);
				break;
			}
			case MSG_RI_GET_SPEAKER: {
				riGetSpeaker(msg);
				break;
			}
			case MSG_RI_GET_LANGUAGE: {
				riGetLanguage(msg);
				break;
			}
			case MSG_RI_GO_TO_MAIN: {
				boolean goToWasSuccessful = riGoToMain();
				if (goToWasSuccessful) {
					SendMessageBack(msg, RI_ERROR_NONE, msg.what);
				} else {
					SendMessageBack(msg, RI_ERROR_FAILED, msg.what);
				}
				break;
			}
			case MSG_RI_SET_WLAN_USAGE_ALLOWED: {
				riSetWLANUsageAllowed(msg);
				break;
			}

			// Unknown codes return false so handleMessage passes them to super.handleMessage.
			default:
				result = false;
			}
			return result;
		}

		/**
		 * "OnlyToNextStation" defaults to false when absent, which requests the trace to the final
		 * destination.
		 */
		private void riGetRouteTraceAhead(Message msg) {
			Boolean onlyToNextStation = msg.getData().getBoolean("OnlyToNextStation");
			Bundle bundle = new Bundle();
			TraceManager tm = null;
			// Any SDK exception leaves tm null, which is answered as RI_ERROR_NO_RESULT_FOUND.
			try {
				tm = NavigationSDK.getRouteTraceAhead(onlyToNextStation);
			} catch (Exception e) {
			}
			if (tm != null) {
				Trace routeTrace = tm.getTrace();
				int size = routeTrace.getCount();
				// An empty trace is also answered as no result, with an empty Bundle.
				if (size == 0) {
					SendMessageBack(msg, RI_ERROR_NO_RESULT_FOUND, msg.what,
							bundle);
				} else {
					// Points are stored interleaved as latitude then longitude. Example: 3 points
					// give an array of length 6, laid out [lat0, lon0, lat1, lon1, lat2, lon2].
					double[] tracePositions = new double[size * 2];
					for (int i = 0; i < size; i++) {
						GeoPosition geoPos = routeTrace.getPointAt(i).toGeoPosition();
						tracePositions[(i * 2) + 0] = geoPos.getLatitudeDouble();
						tracePositions[(i * 2) + 1] = geoPos.getLongitudeDouble();
					}
					bundle.putDoubleArray("Positions", tracePositions);

					SendMessageBack(msg, RI_ERROR_NONE, msg.what, bundle);
				}
				// The trace is freed on both the empty and the non-empty path, after the reply has
				// been built. Exceptions from freeing are ignored.
				try {
					NavigationSDK.freeRouteTrace(routeTrace);
				}  catch (Exception e) {
				}
			} else {
				SendMessageBack(msg, RI_ERROR_NO_RESULT_FOUND, msg.what, bundle);
			}
		}

		/**
		 * Shows a modal dialog and answers the request later. A button or a dismissal answers with
		 * MSG_RI_DOWNLOAD_AND_START_BCR and "pressedBtn" set to 1, 0, 2 or -1. Accepting starts a
		 * download; after a successful start, the final answer comes from calcRouteObserver under
		 * MSG_RI_START_NAVIGATION.
		 */
		private void riDownloadAndStartBCR(Message msg) {
			final Bundle bundle = msg.getData();
			String title = bundle.getString("title");
			String message = bundle.getString("message");
			String positiveBtnTxt = bundle.getString("positiveBtnTxt");
			String negativeBtnTxt = bundle.getString("negativeBtnTxt");
			String neutralBtnTxt = bundle.getString("neutralBtnTxt");
			
			// The refusal echoes the request Bundle, unchanged.
			if (!isBCRPushingAllowed()) {
				SendMessageBack(msg,RI_ERROR_NOT_ALLOWED, msg.what, bundle);
				return;
			}
			
			// Captured now because the Looper recycles the request Message once handleMessage
			// returns. Every later answer builds a fresh Message around this Messenger.
			final Messenger replyTo = msg.replyTo;

			// The built-in texts are used only when the client supplied none of the five strings.
			// If even one is given, the rest stay null and their buttons are left out of the
			// dialog.
			if (positiveBtnTxt != null || negativeBtnTxt != null
					|| neutralBtnTxt != null || title != null || message != null) {

			} else {
				positiveBtnTxt = Application.getContext().getString(R.string.general_yes);
				negativeBtnTxt = Application.getContext().getString(R.string.general_no);
				title = Application.getContext().getString(R.string.popup_app_bcr_intent_title);
				message = Application.getContext().getString(R.string.popup_app_bcr_intent_message);
			}

			// Built with the possibly null title and message taken from the request.
			DialogParams dlg = new DialogParams(title, message);

			// Runs on the user's accept. The download, station loading and navigation start all
			// happen from here, not when the request arrives.
			DialogInterface.OnClickListener onPositive = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// "pressedBtn" is set before the modal is cleared, so the dismiss listener
					// sees the key and does not send a second, dismissed answer.
					bundle.putInt("pressedBtn", 1);

					// Clears the modal before the download starts, so the dialog does not stay on
					// screen during the transfer.
					Kernel.getInstance().getUserHintHelper().setModal(null);

					String url = bundle.getString("bcrUrl");
					final String fileName = bundle.getString("bcrFileName");

					DownloadBcrTask downloadTask = new DownloadBcrTask(
							new DownloadBcrTask.OnFinished() {

								@Override
								public void onFinished(Boolean success) {

									// A new Message is needed only as a carrier for replyTo,
									// because SendMessageBack reads the Messenger from it.
									Message msg = Message.obtain();
									msg.replyTo = replyTo;

									if (!success) {
										SendMessageBack(msg, RI_ERROR_FAILED,
												MSG_RI_DOWNLOAD_AND_START_BCR, bundle);
									} else {

										// The downloaded file's stations are added before the
										// long-operation check. When that check refuses, they stay
										// in the target list.
										Kernel.getInstance()
												.getNavigationService()
												.addBCRStations(fileName);

										// Only one long-running request may run at a time.
										// Refusing here leaves calcRouteObserver unregistered and
										// the slot belonging to the other request.
										if (isLongTimeOperationInProgress()) {
											SendMessageBack(msg,
													RI_ERROR_LONGTIME_OPERATION_IN_PROGRESS,
													MSG_RI_DOWNLOAD_AND_START_BCR, bundle);
											return;
										}

										// register route calculation observer
										// at the navigation service
										Kernel.getInstance()
												.getNavigationService()
												.registerProcessObserver(
														calcRouteObserver);

										// The start station comes from "PosX"/"PosY" in the
										// request Bundle. When they are absent or unparsable,
										// readPosition returns (0, 0).
										Station startStation = new Station();
										Position startPos = readPosition(
												bundle, 0, 0);
										startStation.setPosition(startPos);
										Kernel.getInstance()
												.getNavigationService()
												.setStartStation(startStation);

										// Asks the kernel to switch to StateRIStartNavigation and
										// run "startNavigation" on this service. A false result
										// means the current state does not allow it.
										boolean requestResult = Kernel
												.getInstance()
												.RequestAction(
														StateID.StateRIStartNavigation,
														RIService.this,
														"startNavigation");

										if (!requestResult) {
											SendMessageBack(
													msg,
													RI_ERROR_OPERATION_NOT_ALLOWED,
													MSG_RI_DOWNLOAD_AND_START_BCR, bundle);
										} else {
											// Filled only after RequestAction succeeds, so
											// calcRouteObserver answers this client with the same
											// Bundle, which now carries "pressedBtn" = 1.
											setLongTimeOperationSender(
													replyTo, bundle);
											// set the service flag
											setLongTimeOperationInProgress(true);
										}
									}
								}
							});
					
					// Runs asynchronously. The OnFinished callback above is where every outcome of
					// the download is reported.
					downloadTask.execute(url, fileName);
				}
			};

			// Declining answers at once with RI_ERROR_NONE and "pressedBtn" = 0. Only the positive
			// button starts work.
			DialogInterface.OnClickListener onNegative = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Message msg = Message.obtain();
					msg.replyTo = replyTo;
					bundle.putInt("pressedBtn", 0);

					SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_DOWNLOAD_AND_START_BCR, bundle);

					Kernel.getInstance().getUserHintHelper().setModal(null);
				}
			};

			DialogInterface.OnClickListener onNeutral = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Message msg = Message.obtain();
					msg.replyTo = replyTo;
					bundle.putInt("pressedBtn", 2);

					SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_DOWNLOAD_AND_START_BCR, bundle);

					Kernel.getInstance().getUserHintHelper().setModal(null);
				}
			};

			// Sends RI_ERROR_DIALOG_DISMISSED with "pressedBtn" = -1, only when no button handler
			// has already answered.
			DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Every button handler puts "pressedBtn" into the Bundle before clearing the
					// modal, so this check keeps a click from producing two answers.
					if (!bundle.containsKey("pressedBtn")) {
						Message msg = Message.obtain();
						msg.replyTo = replyTo;
						bundle.putInt("pressedBtn", -1);
						SendMessageBack(msg, RI_ERROR_DIALOG_DISMISSED,
								MSG_RI_DOWNLOAD_AND_START_BCR, bundle);
					}
				}
			};

			// Each button is added only when its text is non-null. Only the dismiss listener is
			// always attached.
			if (positiveBtnTxt != null) {
				dlg.setPositiveBtn(positiveBtnTxt, onPositive);
			}

			if (negativeBtnTxt != null) {
				dlg.setNegativeBtn(negativeBtnTxt, onNegative);
			}

			if (neutralBtnTxt != null) {
				dlg.setNeutralBtn(neutralBtnTxt, onNeutral);
			}

			dlg.setOnDismissListener(onDismiss);
			// Showing the modal is the last step, so every listener is already wired before the
			// user can interact.
			Kernel.getInstance().getUserHintHelper().setModal(dlg);
		}

		// Message: DownloadBcr
		private void riDownloadBcr(Message msg) {
			// The Bundle is kept final because the asynchronous callback echoes it in the reply.
			final Bundle bundle = msg.getData();
			String url = bundle.getString("URL");
			String fileName = bundle.getString("FileName");
			// Captured because the request Message is recycled before the download completes.
			final Messenger replyTo = msg.replyTo;

			// No confirmation dialog and no preference check apply here. The file is only
			// downloaded, and the result is reported as RI_ERROR_NONE or RI_ERROR_FAILED.
			DownloadBcrTask downloadTask = new DownloadBcrTask(new DownloadBcrTask.OnFinished() {

				@Override
				public void onFinished(Boolean success) {

					// Fresh carrier for the saved replyTo, as the original Message is no longer
					// valid at this point.
					Message msg = Message.obtain();
					msg.replyTo = replyTo;

					if (!success) {
						SendMessageBack(msg, RI_ERROR_FAILED, MSG_RI_DOWNLOAD_BCR, bundle);
					} else {

						SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_DOWNLOAD_BCR, bundle);
					}
				}
			});
			// Passes the URL and the target file name from "URL" and "FileName". Null values are
			// passed on unchanged.
			downloadTask.execute(url, fileName);
		}

		/**
		 * Small signs are refused in tracking mode with RI_ERROR_OPERATION_NOT_ALLOWED. "Duration"
		 * defaults to 0 when absent.
		 */
		@SuppressLint("DefaultLocale")
		// Message: Userhint small sign
		private void riSetUserhintSmallSign(Message msg) {
			Bundle bundle = msg.getData();
			String text = bundle.getString("Text");
			int time = bundle.getInt("Duration");

			// The tracking-mode check runs before anything is shown, so a refused request has no
			// visible effect.
			if (!Kernel.getInstance().getNavigationService()
					.isTrackingMode()) {
				Kernel.getInstance().getUserHintHelper()
						.showUserHintSmallSign(text, time);
				SendMessageBack(msg, RI_ERROR_NONE, msg.what, bundle);
			} else {
				SendMessageBack(msg, RI_ERROR_OPERATION_NOT_ALLOWED, msg.what,
						bundle);
			}
		}

		/**
		 * Big signs are shown in every mode. Colors and duration default to 0 and icon and text to
		 * null when missing from the request.
		 */
		@SuppressLint("DefaultLocale")
		// Message: Userhint big sign
		private void riSetUserhintBigSign(Message msg) {
			Bundle bundle = msg.getData();
			String text = bundle.getString("Text");
			String icon = bundle.getString("Icon");
			int time = bundle.getInt("Duration");
			int colorSign = bundle.getInt("ColorSign");
			int colorText = bundle.getInt("ColorText");

			Kernel.getInstance().getUserHintHelper()
					.showUserHintBigSign(text, time, icon, colorSign, colorText);
			SendMessageBack(msg, RI_ERROR_NONE, msg.what, bundle);
		}

		/**
		 * Either creates the TTS engine through the manager or re-initializes the existing one,
		 * then checks again whether an engine is available before speaking.
		 */
		@SuppressLint("DefaultLocale")
		// Message: Userhint TTS
		private void riSetUserhintTTS(Message msg) {
			Bundle bundle = msg.getData();
			String text = bundle.getString("Text");

			// Init TTS engine
			if (Kernel.getInstance().getTTSEngineManager()
					.getEngine() == null) {
				// Initialization may fail, which leaves the engine null. The null check that
				// follows reports this as RI_ERROR_FAILED.
				Kernel.getInstance().getTTSEngineManager()
						.initTTSEngine(getApplicationContext());
			} else {
				Kernel.getInstance().getTTSEngine()
						.init(getApplicationContext());
			}

			// Check if engine failed to load
			if (Kernel.getInstance().getTTSEngineManager()
					.getEngine() == null) {
				// The reply for a failed initialization still echoes the request Bundle.
				SendMessageBack(msg, RI_ERROR_FAILED, msg.what, bundle);
			} else {
				// Stopping first makes the new text cut off anything currently being spoken
				// instead of being queued behind it.
				Kernel.getInstance().getTTSEngine().stopSpeaking();
				Kernel.getInstance().getTTSEngine().speak(text);
				SendMessageBack(msg, RI_ERROR_NONE, msg.what, bundle);
			}
		}

		// Message: Show modal Dialog
		private void riShowModal(Message msg) {

			// Generic modal dialog. Answers are sent later with "Button" set to 1, 0 or 2 for the
			// positive, negative and neutral buttons, or -1 with RI_ERROR_DIALOG_DISMISSED when
			// closed without a button.
			final Bundle bundle = msg.getData();
			String title = bundle.getString("Title");
			String message = bundle.getString("Message");
			String posButtonTxt = bundle.getString("PositiveText");
			String negButtonTxt = bundle.getString("NegativeText");
			String neutralButtonText = bundle.getString("NeutralText");
			// Captured because the request Message is recycled once handling returns. The
			// listeners answer through fresh Messages.
			final Messenger replyTo = msg.replyTo;

			// Create dialog content
			DialogParams dlg = new DialogParams(title, message);

			// On positive button
			DialogInterface.OnClickListener onPositive = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Message msg = Message.obtain();
					msg.replyTo = replyTo;

					// Set before setModal(null) so the dismiss listener finds "Button" and does
					// not answer a second time.
					bundle.putInt("Button", 1);

					SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_SHOW_MODAL,
							bundle);
					Kernel.getInstance().getUserHintHelper().setModal(null);
				}
			};

			// On negative button
			DialogInterface.OnClickListener onNegative = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Message msg = Message.obtain();
					msg.replyTo = replyTo;

					bundle.putInt("Button", 0);

					SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_SHOW_MODAL,
							bundle);
					Kernel.getInstance().getUserHintHelper().setModal(null);

				}
			};

			// On neutral button
			DialogInterface.OnClickListener onNeutral = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Message msg = Message.obtain();
					msg.replyTo = replyTo;

					bundle.putInt("Button", 2);

					SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_SHOW_MODAL,
							bundle);
					Kernel.getInstance().getUserHintHelper().setModal(null);

				}
			};

			// On dialog dismissed
			DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Skips the answer when a button handler has already put "Button", so each
					// dialog produces exactly one reply.
					if (!bundle.containsKey("Button")) {
						Message msg = Message.obtain();
						msg.replyTo = replyTo;

						bundle.putInt("Button", -1);

						SendMessageBack(msg, RI_ERROR_DIALOG_DISMISSED,
								MSG_RI_SHOW_MODAL, bundle);
					}
				}
			};

			// Enabling only those buttons requested by client

			if (posButtonTxt != null) {
				// Only buttons with a non-null text are shown. A request with none of them can be
				// closed only by dismissal.
				dlg.setPositiveBtn(posButtonTxt, onPositive);
			}

			if (negButtonTxt != null) {
				dlg.setNegativeBtn(negButtonTxt, onNegative);
			}

			if (neutralButtonText != null) {
				dlg.setNeutralBtn(neutralButtonText, onNeutral);
			}

			// Connect the on dismiss method
			dlg.setOnDismissListener(onDismiss);

			// Show time!
			Kernel.getInstance().getUserHintHelper().setModal(dlg);
		}

		// Method for message: StopNavigation
		private void riStopNavigation(Message msg) {

			// stop the current navigation
			Kernel.getInstance().getNavigationService().stopNavigation();

			// return successful to the calling client
			SendMessageBack(msg, RI_ERROR_NONE, msg.what);
		}

		// Method for message: AddEventListener
		private void riRegisterEventListener(Message msg) {
			// Subscriptions accumulate per Messenger: a second request from the same client adds
			// an event type to its existing ClientInfo.
			ClientInfo client = null;

			// Check if RI client already has registered
			client = GetClientInfoFromMessenger(msg.replyTo);
			// The client is added even when the event type is then rejected, so a bad request can
			// leave an entry with no events in `clients`.
			if (client == null) {
				client = new ClientInfo(msg.replyTo);
				clients.add(client);

			}

			// Check which message type should be registered
			int type = msg.getData().getInt("EventType");
			// getInt returns 0 for a missing key, so a request without "EventType" is answered
			// with RI_ERROR_UNSUPPORTED_EVENT_TYPE.
			if (type != 0) {
				// everything is fine, we can add the message events
				client.addEvent(type);
				// return OK to the calling client
				Bundle bundle = new Bundle();
				bundle.putInt("EventType", type);
				SendMessageBack(msg, RI_ERROR_NONE,
						MSG_RI_REGISTER_EVENT_LISTENER, bundle);
			}
			// use specific error if event type is not supported
			else {
				SendMessageBack(msg, RI_ERROR_UNSUPPORTED_EVENT_TYPE,
						MSG_RI_REGISTER_EVENT_LISTENER);
			}
		}

		// Method for message: RemoveEventListener
		private void riUnregisterEventListener(Message msg) {
			// A client that is not registered gets no reply at all.
			ClientInfo client = null;
			// Check if the RI client is registered already, if so unregister
			client = GetClientInfoFromMessenger(msg.replyTo);
			// Removal happens one event type at a time, using the same "EventType" key as
			// registration.
			if (client != null) {
				// unregister the event listener
				int type = msg.getData().getInt("EventType");
				if (type != 0) {
					// everything is fine, we can remove an type from the RI
					// clients list of events
					client.removeEvent(type);
					// if this was the only event, the client can be removed
					if (!client.hasEventsRegistered()) {
						// Dropping a client whose last event type is gone keeps `clients` from
						// growing with empty entries.
						clients.remove(client);
					}
					// return OK to the calling client
					Bundle bundle = new Bundle();
					bundle.putInt("EventType", type);
					SendMessageBack(msg, RI_ERROR_NONE,
							MSG_RI_UNREGISTER_EVENT_LISTENER, bundle);
				}
				// use specific error if event type is not supported
				else {
					SendMessageBack(msg, RI_ERROR_UNSUPPORTED_EVENT_TYPE,
							MSG_RI_UNREGISTER_EVENT_LISTENER);
				}
			}
		}

		// Method for message: NextStation
		private void riSkipStation(Message msg) {
			// At least two remaining target stations are needed. With only 1 left there is nothing
			// after it to skip to, and RI_ERROR_NO_RESULT_FOUND is returned.
			int nRemainingStations = Kernel.getInstance().getNavigationService()
			  .getNumberOfRemainingTargetStations();
			// Skipping changes only the target list. The RequestAction that follows recalculates
			// the route, and success is reported without checking RequestAction's result.
			if (nRemainingStations < 2) {
			  SendMessageBack(msg, RI_ERROR_NO_RESULT_FOUND, MSG_RI_SKIP_STATION);
			} else {
				// next station
				Kernel.getInstance().getNavigationService()
						.skipCurrentTargetStation();

				// recalculate route
				Kernel.getInstance().RequestAction(StateID.StateMapView, RIService.this,
						"startNavigationNoOverview");

				// return OK to calling client
				SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_SKIP_STATION);
			}
		}

		// Method for message: QueryMapPosition
		private void riQueryMapPosition(Message msg) {
			// Only MainActivity, RouteOverviewActivity and LocationOnMapActivity provide a
			// MapView. Any other foreground activity, or none, is answered with
			// RI_ERROR_NO_RESULT_FOUND and an empty Bundle.
			Boolean success = false;

			Bundle bundle = new Bundle();

			Activity currentActivity = Kernel.getInstance()
					.getCurrentActivity();

			if (currentActivity != null) {

				MapView view = null;

				// Each of the three activity types is cast separately because no shared type
				// supplies getMapView.
				if (currentActivity instanceof MainActivity) {
					view = ((MainActivity) currentActivity).getMapView();
				} else if (currentActivity instanceof RouteOverviewActivity) {
					view = ((RouteOverviewActivity) currentActivity)
							.getMapView();
				} else if (currentActivity instanceof LocationOnMapActivity) {
				    view = ((LocationOnMapActivity) currentActivity).getMapView();
				}

				// The reply carries the map center as integers under
				// "PositionMercX"/"PositionMercY", plus the scale and orientation.
				if (view != null) {
					bundle.putInt("PositionMercX", view.getCenter().getX());
					bundle.putInt("PositionMercY", view.getCenter().getY());
					bundle.putInt("Scale", view.getScale());
					bundle.putInt("Orientation", view.getOrientation());
					success = true;
				}
			}

			if (success) {
				SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_QUERY_MAP_POSITION,
						bundle);
			} else {
				SendMessageBack(msg, RI_ERROR_NO_RESULT_FOUND,
						MSG_RI_QUERY_MAP_POSITION, bundle);
			}
		}

		// Method for message: Geocode
		private void riGeocode(Message msg) {

			// Refuses while another long-running request is active, so the shared slot is not
			// overwritten before its observer answers.
			if (isLongTimeOperationInProgress()) {
			  SendMessageBack(msg, RI_ERROR_LONGTIME_OPERATION_IN_PROGRESS, MSG_RI_GEOCODE);
			  return;
			}

			GeoCodeModel model = Kernel.getInstance().getGeoCodeModel();

			// The Bundle is saved in the slot and reused by geoCodeObserver as the reply, so the
			// echoed address fields sit next to the result keys.
			Bundle bundle = msg.getData();
			String CC = bundle.getString("CC");
			String postcode = bundle.getString("PostCode");
			String townName = bundle.getString("TownName");
			String streetName = bundle.getString("StreetName");
			String HNr = bundle.getString("HNr");
			boolean usePTVIso = bundle.getBoolean("UsePTVIsoCode", false);

			// prevent MapView from updates while searching
			MapView.denyUpdates();
			// MapView updates stay denied until geoCodeObserver allows them again. The ISO flag
			// defaults to false when the request omits it.
			model.search(CC, usePTVIso, postcode, townName, streetName, HNr, RIService.this.geoCodeObserver);

			// save the bundle and message replyTo for later answer to client.
			// may also be used inside observer to give parts of data..
			setLongTimeOperationSender(msg.replyTo, bundle);

			// set the flag in the service
			setLongTimeOperationInProgress(true);
		}

		// Method for message: InvGeocode
		private void riInvGeocode(Message msg) {

			// Same single-operation guard as riGeocode, answered under MSG_RI_INVGEOCODE.
			if (isLongTimeOperationInProgress()) {
			  SendMessageBack(msg, RI_ERROR_LONGTIME_OPERATION_IN_PROGRESS, MSG_RI_INVGEOCODE);
			  return;
			}

			InverseGeoCodeModel model = Kernel.getInstance().getInverseGeoCodeModel();
			
			Bundle bundle = msg.getData();
			int x = bundle.getInt("MercPosX");
			int y = bundle.getInt("MercPosY");
			double xd = bundle.getDouble("GeoDezPosX");
			double yd = bundle.getDouble("GeoDezPosY");

			Position pos;

			// Mercator input wins when either integer is non-zero. Example: MercPosX 0 and
			// MercPosY 0 fall through to "GeoDezPosX"/"GeoDezPosY", which default to 0.0 when
			// missing, so Mercator (0, 0) itself cannot be requested.
			if (x != 0 || y != 0) {
				// the user defined Mercator coordinates
				pos = new Position(x, y);

			} else {
				// the user defined Geo Dezimal coordinates
				pos = Position.fromGeoDez(xd, yd);
			}

			// prevent MapView from updates while searching
			MapView.denyUpdates();
			// The slot is filled after the search call. inverseGeoCodeObserver reads both the
			// sender and the Bundle from it when the search finishes.
			model.search(pos, RIService.this.inverseGeoCodeObserver);

			// save the bundle and message replyTo for later answer to client.
			// may also be used inside observer to give parts of data..
			setLongTimeOperationSender(msg.replyTo, bundle);

			// set the flag in the service
			setLongTimeOperationInProgress(true);
			
		}

		// Method for message: QueryProfiles
		private void riQueryProfiles(Message msg) {
			Bundle bundle = new Bundle();

			// The reply contains whatever array the profile manager returns under "Profiles".
			bundle.putStringArray("Profiles", Kernel.getInstance().getProfileManager().getAvailableProfiles());
			SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_QUERY_PROFILES, bundle);
		}

		// Method for message: GetCurrentProfile
		private void riGetCurrentProfile(Message msg) {
			Bundle bundle = new Bundle();

			// Always answered as success; the profile name is returned under "Profile".
			bundle.putString("Profile", Kernel.getInstance().getProfileManager().getCurrentProfile());
			SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_GET_CURRENT_PROFILE,
					bundle);
		}

		// Method for message: SetCurrentProfile
		@SuppressLint("DefaultLocale")
		private void riSetCurrentProfile(Message msg) {
			// The request Bundle is echoed in all three replies.
			Bundle bundle = msg.getData();

			String profileName = bundle.getString("Profile");

			// A missing "Profile" key gives RI_ERROR_INVALID_PARAMETER before any profile lookup.
			if (profileName != null) {
                                
                                // only activate the profile if a profile with this name exists (case-insensitive)
                                String[] profiles = Kernel.getInstance().getProfileManager().getAvailableProfiles();
                                boolean profileExists = false;
                                
                                for(String profile : profiles) {
                                    // Names are compared after lower-casing both. Example: "truck"
                                    // matches an available "Truck".
                                    if (profile.toLowerCase().equals(profileName.toLowerCase())) {
                                        profileExists = true;
                                        break;
                                    }
                                }
                                
                                if (profileExists) {
                                    // Activation uses the client's spelling, not the matched
                                    // entry's. Example: "truck" is passed on even though the list
                                    // holds "Truck".
                                    Kernel.getInstance().getProfileManager().activateProfile(profileName);
                                    
                                    SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_SET_CURRENT_PROFILE, bundle);
                                } else { 
                                    SendMessageBack(msg, RI_ERROR_NO_SUCH_PROFILE, MSG_RI_SET_CURRENT_PROFILE, bundle);
                                }
			} else {
				SendMessageBack(msg, RI_ERROR_INVALID_PARAMETER,
						MSG_RI_SET_CURRENT_PROFILE, bundle);
			}
		}

		// Method for message: AddValueByKey
		private void riAddValueByKey(Message msg) {
			// Missing fields arrive as null strings or 0 integers, since Bundle getters fall back
			// to those defaults.
			Bundle bundle = msg.getData();
			KeyValue kl = new KeyValue();
			String key = bundle.getString("Key");
			String value = bundle.getString("Value");
			int valuetype = bundle.getInt("Type");
			int duration = bundle.getInt("Duration");
			int priority = bundle.getInt("Priority");

			// Creating KeyValue object
			kl.setKey(key);
			kl.setValue(value);
			kl.setValueType(valuetype);
			kl.setDuration(duration);
			kl.setPriority(priority);

			// Success is reported without checking the storage result, and the request Bundle is
			// echoed.
			Kernel.getInstance().getUserDataAccess().addValueByKey(kl);

			// Indicate successful creation
			SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_ADD_VALUE_BY_KEY, bundle);
		}

		// Method for message: GetValueByKey
		private void riGetValueByKey(Message msg) {
			// A fresh Bundle is sent, filled from the stored entry rather than from the request.
			Bundle bundle = new Bundle();
			String key = msg.getData().getString("Key");
			int priority = msg.getData().getInt("Priority");
			Boolean keyExists = true;
			KeyValue keyvalue = Kernel.getInstance().getUserDataAccess().getValueByKey(key, priority);
			// An empty key in the returned entry means nothing was found. Its fields are still
			// sent, with RI_ERROR_NO_SUCH_KEY.
			if (keyvalue.getKey().isEmpty()) {
				keyExists = false;
			}
			bundle.putString("Key", keyvalue.getKey());
			bundle.putString("Value", keyvalue.getValue());
			bundle.putInt("Type", keyvalue.getValueType());
			bundle.putInt("Duration", keyvalue.getDuration());
			bundle.putInt("Priority", keyvalue.getPriority());

			if (true == keyExists) {
				SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_GET_VALUE_BY_KEY,
						bundle);
			} else {
				SendMessageBack(msg, RI_ERROR_NO_SUCH_KEY,
						MSG_RI_GET_VALUE_BY_KEY, bundle);
			}

		}

		// Method for message: AddStation
		private void riAddStation(Message msg) {

			// Builds a target station from "Name", a position and an optional image. The reply is
			// sent by processMessage.
			Bundle bundle = msg.getData();
			Station dest = new Station();

			dest.setName(bundle.getString("Name"));

			int x = bundle.getInt("MercPosX");
			int y = bundle.getInt("MercPosY");
			double xd = bundle.getDouble("GeoDezPosX");
			double yd = bundle.getDouble("GeoDezPosY");

			Position pos;
			// Same coordinate rule as riInvGeocode: Mercator integers when either is non-zero,
			// otherwise geo decimal values from "GeoDezPosX"/"GeoDezPosY".
			if (x != 0 || y != 0) {
				// the user defined Mercator coordinates
				pos = new Position(x, y);
			} else {
				// the user defined Geo Dezimal coordinates
				pos = Position.fromGeoDez(xd, yd);
			}
			dest.setPosition(pos);

			// An image is attached only when the key exists. A key present with a null value still
			// marks the station as having a user image.
			if (bundle.containsKey("Image")) {
				dest.setImage(bundle.getString("Image"));
				dest.setHasUserImage(true);
			}

			// The station is appended to the navigation service's target list; the route is not
			// recalculated here.
			Kernel.getInstance().getNavigationService().addTargetStation(dest);
			// the answer to the calling client is sent by processMessage
		}

		// Method for message: DeleteAllStations
		private void riDeleteAllStations(Message msg) {

			// Tracking mode is read before the state switch below.
			boolean stopNav = Kernel.getInstance().getNavigationService().isTrackingMode();

			// When the controller cannot switch to StateRIDeleteAllStations, the request is
			// answered with RI_ERROR_NOT_IN_THIS_ACTIVITY and no stations are touched.
			boolean success = Kernel.getInstance().getStateController().switchState(StateID.StateRIDeleteAllStations);

			if (false == success) {
				// State change wasn't possible
				SendMessageBack(msg, RI_ERROR_NOT_IN_THIS_ACTIVITY,
						MSG_RI_DELETE_ALL_STATIONS);
			} else {
				// stations can't be deleted while a navigation is running
				if (!stopNav) {
					SendMessageBack(msg, RI_ERROR_NOT_DURING_NAVIGATION,
							MSG_RI_DELETE_ALL_STATIONS);
				} else {
					// and finally clear station list
					Kernel.getInstance().getNavigationService().clearTargetStations();

					SendMessageBack(msg, RI_ERROR_NONE,
							MSG_RI_DELETE_ALL_STATIONS);
				}
			}
		}

		// load a BCR from given filepath
		private boolean riLoadBCR(Message msg) {

			Bundle data = msg.getData();

			// The file name goes to addBCRStations unchanged; processMessage maps its result to
			// the reply.
			String bcrFileName = data.getString("FileName");
			boolean success = Kernel.getInstance().getNavigationService().addBCRStations(bcrFileName);

			return success;
		}

		// start navigation with current target list
		private void riStartNavigation(Message msg) {

			// Refuses while another long-running request holds the shared slot.
			if (isLongTimeOperationInProgress()) {
			  SendMessageBack(msg, RI_ERROR_LONGTIME_OPERATION_IN_PROGRESS, MSG_RI_START_NAVIGATION);
			  return;
			}

			// register route calculation observer at the navigation service
			Kernel.getInstance().getNavigationService()
					.registerProcessObserver(RIService.this.calcRouteObserver);
			// The start station comes from "PosX"/"PosY", read as Mercator integers or geo
			// decimals. When they are missing or unparsable it falls back to (0, 0).
			Station startStation = new Station();
			Bundle bundle = msg.getData();
			Position startPos = readPosition(bundle, 0, 0);
			startStation.setPosition(startPos);
			Kernel.getInstance().getNavigationService()
					.setStartStation(startStation);

			// The observer is registered before this request so a fast completion is not missed.
			// The slot is filled only when the kernel accepts the action.
			boolean success = Kernel.getInstance().RequestAction(StateID.StateRIStartNavigation,
					RIService.this, "startNavigation");
			if (!success) {
				// State change wasn't possible
				SendMessageBack(msg, RI_ERROR_OPERATION_NOT_ALLOWED,
						MSG_RI_START_NAVIGATION);
			} else {
				// save the sender for later answer to RI client.
				setLongTimeOperationSender(msg.replyTo, bundle);
				// set the flag in the service
				setLongTimeOperationInProgress(true);
			}
		}

		// reads "PosX"/"PosY" either as Mercator integers or as geo decimal
		// values; falls back to the given defaults
		private Position readPosition(Bundle bundle, int defaultX, int defaultY) {
			// Starts from the defaults and replaces them only after both strings parse, so no
			// half-updated position is returned.
			Position pos = new Position(defaultX, defaultY);

			String sX = bundle.getString("PosX");
			String sY = bundle.getString("PosY");
			// Both strings must be present and non-empty; otherwise the default position is
			// returned.
			if (sX != null && sY != null && !sX.isEmpty() && !sY.isEmpty()) {
				try {
					// Integers are tried first as Mercator coordinates. Example: "8.4" / "49.0"
					// fails Integer.parseInt, so both values go to Position.fromGeoDez(8.4, 49.0).
					int Y = Integer.parseInt(sY);
					int X = Integer.parseInt(sX);
					pos.setX(X);
					pos.setY(Y);
				} catch (NumberFormatException nfeTry1) {
					try {
						// Reached only when either value is not an integer. When this fails too,
						// the default position is kept.
						double dX = Double.parseDouble(sX);
						double dY = Double.parseDouble(sY);
						pos = Position.fromGeoDez(dX, dY);
					} catch (NumberFormatException nfeTry2) {
						// keep the default position
					}
				}
			}
			return pos;
		}

		/**
		 * RI client has set location source to RI
		 */
		private void riSetLocationFromRI() {
			// Once this is set, riSendLocation accepts locations from clients.
			Kernel.getInstance().getGPSService().setLocationFromRI(true);
		}

		/**
		 * RI client has set location source to device
		 */
		private void riSetLocationFromDevice() {
			// Restores the device location source, so riSendLocation refuses from now on.
			Kernel.getInstance().getGPSService().setLocationFromRI(false);
		}

		/**
		 * Overwrite device´s GPS position, if allowed
		 */
		private boolean riSendLocation(Message InMessage) {
			// check if RI client has set location source calling this message
			// before
			if (!Kernel.getInstance().getGPSService().useLocationFromRI()) {
				return false;
			}
			// still here? Forward location values
			Bundle msgbundle = InMessage.getData();
			// Missing fields fall back to 0 through the Bundle getters, so a partial request
			// injects zero coordinates, speed or time.
			double longitude = msgbundle.getDouble("Longitude");
			double latitude = msgbundle.getDouble("Latitude");
			float bearing = msgbundle.getFloat("Bearing");
			double altitude = msgbundle.getDouble("Altitude");
			float speed = msgbundle.getFloat("Speed");
			long time = msgbundle.getLong("Time");

			// Injecting location data to location service
			Location loc = new Location(PROVIDER_NAME);
			// Builds an Android Location from the client's values and tags it with PROVIDER_NAME.
			loc.setLongitude(longitude);
			loc.setLatitude(latitude);
			loc.setBearing(bearing);
			loc.setAltitude(altitude);
			// Accuracy is a fixed value here, not taken from the request.
			loc.setAccuracy(12);// fixed accuracy
			loc.setSpeed(speed);
			loc.setTime(time);

			loc.setProvider(PROVIDER_NAME);
			Bundle noSatBundle = new Bundle();
			// Adds a fixed "satellites" count to the Location's extras before injection.
			noSatBundle.putInt("satellites", 9);
			loc.setExtras(noSatBundle);

			// The location goes to the GPS listener's mock-location path and from there into
			// normal GPS handling. The method returns true and processMessage answers success.
			Kernel.getInstance().getGPSService().getGpsListener()
					.sendMockLocation(loc);
			return true;
		}

		/**
		 * Validates the requested split-screen assistant against the installed data, stores it as
		 * a preference, and answers every outcome itself. The boolean it returns is always true.
		 */
		private boolean riShowAssistant(Message InMessage) {

			String assistant = InMessage.getData().getString("Assistant");
			/*
			 * Check parameter
			 */
			if (assistant.equals("ChargingPoints")) {
				// Each assistant needs a specific POI layer, or an EV profile for "EVInfo". When
				// the requirement is missing the request fails with RI_ERROR_FAILED and nothing is
				// stored.
				if (!Kernel.getInstance().doesPoiLayerExist("Ladestationen")) {
					SendMessageBack(InMessage, RI_ERROR_FAILED,
							MSG_RI_SHOW_ASSISTANT);
					return true;
				}
			} else if (assistant.equals("EVInfo")) {
				if (!Kernel.getInstance().getProfileManager()
						.isEVProfileAvailable()) {
					SendMessageBack(InMessage, RI_ERROR_FAILED,
							MSG_RI_SHOW_ASSISTANT);
					return true;
				}
			} else if (assistant.equals("None")) {
			} else if (assistant.equals("Petrol")) {
				if (!Kernel.getInstance().doesPoiLayerExist("Tankstellen")) {
					SendMessageBack(InMessage, RI_ERROR_FAILED,
							MSG_RI_SHOW_ASSISTANT);
					return true;
				}
			} else if (assistant.equals("PTA")) {
				if (!Kernel.getInstance().doesPoiLayerExist("rm_vrn")) {
					SendMessageBack(InMessage, RI_ERROR_FAILED,
							MSG_RI_SHOW_ASSISTANT);
					return true;
				}
			} else if (assistant.equals("TruckParking")) {
				if (!Kernel.getInstance().doesPoiLayerExist("tpe")
						&& !Kernel.getInstance().doesPoiLayerExist(
								"Industriegebiete")) {
					SendMessageBack(InMessage, RI_ERROR_FAILED,
							MSG_RI_SHOW_ASSISTANT);
					return true;
				}
			} else {
				// Names outside the accepted set are refused. "None" passes without any check.
				SendMessageBack(InMessage, RI_ERROR_FAILED,
						MSG_RI_SHOW_ASSISTANT);
				return true;
			}
			/*
			 * Save parameter and send reply
			 */

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// The preference is written with commit, which completes before the success reply is
			// sent.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("active_splitscreen_assistant", assistant);
			editor.commit();
			SendMessageBack(InMessage, RI_ERROR_NONE, MSG_RI_SHOW_ASSISTANT);
			return true;
		}

		private boolean riGoToMain() {
			// Leaves the current screen only when the foreground activity implements OnMenuClosed;
			// otherwise processMessage answers RI_ERROR_FAILED.
			Activity currentActivity = Kernel.getInstance().getCurrentActivity();
			boolean goWasSuccessful = false;

			// instanceof is false for null, so having no current activity also counts as failure.
			if (currentActivity instanceof OnMenuClosed) {
				// casting and calling onMenuCloseButtonClicked implements:
				// "menu closed" which sends us to main activity
				((OnMenuClosed) currentActivity).onMenuCloseButtonClicked();
				goWasSuccessful = true;
			}
			return goWasSuccessful;
		}

		private boolean riBringNavigatorToFront() {
			// Starts BringNavigatorToFrontActivity. Success is reported as soon as startActivity
			// returns.
			Intent intent = new Intent(RIService.this,
					BringNavigatorToFrontActivity.class);
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Service
			// context instead of an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			boolean goWasSuccessful = true;
			return goWasSuccessful;
		}

		/**
		 * A NavigationRuntimeException from the SDK becomes RI_ERROR_FAILED with no result Bundle.
		 */
		private void riCheckBuddyAlerts(Message requestMessage) {
			try {
				Bundle bundleReplyMessage = new Bundle();
				Bundle bundleRequestMessage = requestMessage.getData();
				// The check position comes from "PosX"/"PosY" through readPosition, defaulting to
				// (0, 0).
				Position pos = readPosition(bundleRequestMessage, 0, 0);
				BuddyAlertState state = NavigationSDK.checkBuddyAlerts(pos);
				// Copies the SDK's alert ids into plain int arrays. Example: two alerts inside and
				// none outside give "AlertsInside" of length 2 and an empty "AlertsOutside".
				int[] alertsInside = new int[state.countInAlertIDs()];
				for (int i = 0; i < state.countInAlertIDs(); i++) {
					alertsInside[i] = state.getInAlertIDAt(i);
				}
				int[] alertsOutside = new int[state.countOutAlertIDs()];
				for (int i = 0; i < state.countOutAlertIDs(); i++) {
					alertsOutside[i] = state.getOutAlertIDAt(i);
				}
				bundleReplyMessage.putIntArray("AlertsInside", alertsInside);
				bundleReplyMessage.putIntArray("AlertsOutside", alertsOutside);
				SendMessageBack(requestMessage, RI_ERROR_NONE,
						MSG_RI_CHECK_BUDDY_ALERTS, bundleReplyMessage);
			} catch (NavigationRuntimeException e) {
				SendMessageBack(requestMessage, RI_ERROR_FAILED,
						MSG_RI_CHECK_BUDDY_ALERTS);
			}
		}

		private void riDeleteBuddyAlert(Message requestMessage) {
			try {
				Bundle bundleRequestMessage = requestMessage.getData();

				// Missing ids default to 0 and are passed to the SDK as they are.
				int buddyID = bundleRequestMessage.getInt("BuddyId");
				int alertID = bundleRequestMessage.getInt("BuddyAlertId");

				NavigationSDK.deleteBuddyAlert(buddyID, alertID);

				SendMessageBack(requestMessage, RI_ERROR_NONE,
						MSG_RI_DELETE_BUDDY_ALERT);
			} catch (NavigationRuntimeException e) {
				SendMessageBack(requestMessage, RI_ERROR_FAILED,
						MSG_RI_DELETE_BUDDY_ALERT);
			}
		}

		private void riAddBuddyAlert(Message requestMessage) {
			try {
				Bundle bundleReplyMessage = new Bundle();
				Bundle bundleRequestMessage = requestMessage.getData();

				int buddyID = bundleRequestMessage.getInt("BuddyId");
				int radius = bundleRequestMessage.getInt("Radius");
				// The key is read as "AlertTyp", so a client must use that exact spelling.
				int type = bundleRequestMessage.getInt("AlertTyp");

				// The new alert's id is returned to the client under "BuddyAlertId".
				int alertID = NavigationSDK.addBuddyAlert(buddyID, radius, type);
				bundleReplyMessage.putInt("BuddyAlertId", alertID);

				SendMessageBack(requestMessage, RI_ERROR_NONE,
						MSG_RI_ADD_BUDDY_ALERT, bundleReplyMessage);
			} catch (NavigationRuntimeException e) {
				SendMessageBack(requestMessage, RI_ERROR_FAILED,
						MSG_RI_ADD_BUDDY_ALERT);
			}
		}

		/**
		 * Positions an existing buddy at the coordinates parsed by readPosition. SDK failures are
		 * reported as RI_ERROR_FAILED.
		 */
		private void riPositionBuddy(Message requestMessage) {
			try {
				Bundle bundleRequestMessage = requestMessage.getData();

				int buddyID = bundleRequestMessage.getInt("BuddyId");
				Position pos = readPosition(bundleRequestMessage, 0, 0);

				NavigationSDK.positionBuddy(buddyID, pos);

				SendMessageBack(requestMessage, RI_ERROR_NONE,
						MSG_RI_POSITION_BUDDY);
			} catch (NavigationRuntimeException e) {
				SendMessageBack(requestMessage, RI_ERROR_FAILED,
						MSG_RI_POSITION_BUDDY);
			}
		}

		private void riDeleteBuddy(Message requestMessage) {
			try {
				// A missing "BuddyId" becomes 0 before the delete call.
				int buddyID = requestMessage.getData().getInt("BuddyId");
				NavigationSDK.deleteBuddy(buddyID);
				SendMessageBack(requestMessage, RI_ERROR_NONE,
						MSG_RI_DELETE_BUDDY);
			} catch (NavigationRuntimeException e) {
				SendMessageBack(requestMessage, RI_ERROR_FAILED,
						MSG_RI_DELETE_BUDDY);
			}
		}

		private void riAddBuddy(Message requestMessage) {
			try {
				Bundle bundleReplyMessage = new Bundle();
				Bundle bundleRequestMessage = requestMessage.getData();

				String image = bundleRequestMessage.getString("Bitmap");
				String name = bundleRequestMessage.getString("Name");

				// The SDK returns the id of the new buddy, which the client uses in later
				// position, alert and delete requests.
				int buddyID = NavigationSDK.createBuddy(image, name);
				bundleReplyMessage.putInt("BuddyId", buddyID);
				SendMessageBack(requestMessage, RI_ERROR_NONE, MSG_RI_ADD_BUDDY,
						bundleReplyMessage);
			} catch (NavigationRuntimeException e) {
				SendMessageBack(requestMessage, RI_ERROR_FAILED, MSG_RI_ADD_BUDDY);
			}
		}

		/**
		 * Always answered as success, with whatever Utils.getDeviceId returns.
		 */
		private void riGetDeviceId(Message msg) {
			Bundle bundle = new Bundle();
			bundle.putString("DeviceId", Utils.getDeviceId());
			SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_GET_DEVICE_ID, bundle);
		}

		private void riGetNavigatorVersion(Message msg) {
			Bundle bundle = new Bundle();
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
			// Answers an empty string when the "system_version" preference has never been stored.
			String version = prefs.getString("system_version", "");
			bundle.putString("Version", version);
			SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_GET_NAVIGATOR_VERSION,
					bundle);
		}

		private void riGetUserId(Message msg) {
			Bundle bundle = new Bundle();

			Account account = Account.getCurrent();
			// Answers an empty string when no account is signed in, and the account name
			// otherwise.
			String key = "";
			if (null != account) {
				key = account.getName();
			}
			bundle.putString("UserId", key);
			SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_GET_USER_ID, bundle);
		}

		private void riCheckUpToDate(Message msg) {
		}

		private void riGetFreeSpace(Message msg) {
			long freeSpaceBytes;

			String path = Environment.getExternalStorageDirectory().getPath();
			StatFs stat = new StatFs(path);
			// Both factors are widened to long before multiplying so the product does not overflow
			// int. Example: 4,000,000 available blocks of 4096 bytes give 16,384,000,000 bytes,
			// far above Integer.MAX_VALUE.
			freeSpaceBytes = (long) stat.getAvailableBlocks()
					* (long) stat.getBlockSize();

			Bundle bundle = new Bundle();
			bundle.putLong("FreeSpace", freeSpaceBytes);
			SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_GET_FREE_SPACE, bundle);
		}

		private void riGetSpeaker(Message msg) {

			// Getting speaker preference settings
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(Application.getContext());
			// Both values fall back to "Android-default" when the preferences are unset.
			String speaker = prefs
					.getString("system_speaker_name", "Android-default");
			String isocode = prefs.getString("system_speaker_isocode",
					"Android-default");

			Bundle bundle = new Bundle();
			bundle.putString("SpeakerName", speaker);
			bundle.putString("SpeakerIsoCode", isocode);

			SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_GET_SPEAKER, bundle);
		}

		private void riGetLanguage(Message msg) {

			// Getting language preference setting
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(Application.getContext());
			// When the "system_locale" preference is unset, the app's default-locale string
			// resource is sent.
			String strLanguage = prefs.getString("system_locale", Application
					.getContext().getString(
							R.string.dlg_settings_locale_default));

			// Compiling data and sending reply
			Bundle bundle = new Bundle();
			bundle.putString("Language", strLanguage);

			SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_GET_LANGUAGE, bundle);
		}

		/**
		 * Lists installed features as semicolon-separated strings: feature id, version id, name,
		 * description.
		 */
		private void riGetInstalledFeatures(Message msg) {
			new FeatureDBAccess(Application.getContext());
			List<FeatureVersion> installedFeatures = new ArrayList<FeatureVersion>();
			List<Feature.Type> typeList = new ArrayList<Feature.Type>();
			// Every feature type is included, so the filter is applied later by installation
			// status, not by type.
			typeList.add(Feature.Type.Application);
			typeList.add(Feature.Type.Map);
			typeList.add(Feature.Type.POI);
			typeList.add(Feature.Type.POIWarner);
			typeList.add(Feature.Type.Speaker);
			typeList.add(Feature.Type.Traffic);
			typeList.add(Feature.Type.Undefined);
			Account account = Account.getCurrent();
			String lang = Application.getContext().getResources()
					.getConfiguration().locale.getLanguage();
			FeatureListModel flm = new FeatureListModel(Application.getContext(), account, lang, typeList);
			// Populates the model's version states before the loop reads getStatus on each item.
			flm.setStateOfFeatureVersions(null, flm, installedFeatures);

			// Fetching information currently known by navigator
			ArrayList<String> infoList = new ArrayList<String>();
			// Only versions whose status is Installed end up in the reply.
			for (int i = 0; i < flm.count(); i++) {
				FeatureVersion fv = flm.getItem(i);
				if (fv.getStatus() == FeatureVersion.DownloadStatus.Installed) {
					
					//Feature-Name
					String featureName = fv.getFeature().getName();
					// A feature without a name gets a generic resource text with its first
					// character upper-cased. That text must be non-empty, or charAt(0) throws.
					if (featureName == null || featureName.isEmpty()) {
						featureName = Application.getContext()
								.getResources()
								.getString(R.string.dlg_download_preinstalled_feature);
						featureName = Character.toUpperCase(featureName.charAt(0)) 
								+ featureName.substring(1);
					}
					
					//Feature description
					String featureDescription = fv.getFeature().getDescription();
					if (featureDescription == null || featureDescription.isEmpty()) {
						featureDescription = Application.getContext()
								.getResources()
								.getString(R.string.dlg_download_no_description);
					}
					
					String info = "";
					// Semicolons in name and description become colons so the fields stay
					// separable. Example: name "Maps;Plus" is sent as "Maps:Plus".
					info = info + fv.getFeature().getId() + ";"
							+ fv.getId() + ";"
							+ featureName.replace(';', ':') + ";"
							+ featureDescription.replace(';', ':');
					infoList.add(info);
				}
			}

			Bundle bundle = new Bundle();
			bundle.putStringArrayList("Features", infoList);
			SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_GET_INSTALLED_FEATURES,
					bundle);
		}
		
		/**
		 * "AllowWLAN" defaults to false when missing, so an empty request forbids WLAN use. The
		 * request Bundle is echoed in the reply.
		 */
		public void riSetWLANUsageAllowed(Message msg) {
			boolean allowWLANByRI = msg.getData().getBoolean("AllowWLAN");
			Application.setWLANAllowedByRI(allowWLANByRI);
			SendMessageBack(msg, RI_ERROR_NONE, 
					MSG_RI_SET_WLAN_USAGE_ALLOWED, msg.getData());
		}
	}

	/**
	 * Built while the service is being constructed, so the Handler uses the Looper of that thread
	 * and every request runs there, one at a time.
	 */
	final Messenger messenger = new Messenger(new IncomingHandler());

	/**
	 * Event forwarder to registered clients for /GPS changed event/
	 * 
	 * @param gpsdata
	 *            New GPS data
	 */
	@Override
	public void onGPS(GPSData gpsdata) {
		// Creating message
		Message msg = Message.obtain(null, MSG_RI_EVENT_DATA, 0, 0);
		// Each GPS fix becomes one EVENT_GPS_INFO message, sent to the subscribers of that type.
		Bundle bundle = new Bundle();

		bundle.putInt("EventType", EVENT_GPS_INFO);
		// "GeoPosX" carries longitude and "GeoPosY" latitude, as the integers GPSData provides.
		bundle.putInt("GeoPosX", gpsdata.getGPSPosition().getLongitude());
		bundle.putInt("GeoPosY", gpsdata.getGPSPosition().getLatitude());
		bundle.putInt("MercPosX", gpsdata.getGPSPositionMerc().getX());
		bundle.putInt("MercPosY", gpsdata.getGPSPositionMerc().getY());
		bundle.putInt("Course", gpsdata.getCourse());
		bundle.putInt("Velocity", gpsdata.getVelocity());
		msg.setData(bundle);
		// Sending message
		sendMessageToClients(EVENT_GPS_INFO, msg);
	}

	// Send message to registered clients
	public void sendMessageToClients(int type, Message msg) {
		// The same Message object is sent to every matching client. Clients with a null Messenger
		// or without that event type are skipped, and a RemoteException from one client does not
		// stop delivery to the others.
		Iterator<ClientInfo> iter = clients.iterator();
		while (iter.hasNext()) {
			ClientInfo ci = iter.next();
			if (ci != null && ci.isEventRegistered(type)) {
				try {
					if (ci.getMessenger() != null) {
						ci.getMessenger().send(msg);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Turns each guidance update into EVENT_NAVIGATION_INFO, with the next and final stations and
	 * the time and distance figures.
	 */
	@Override
	public void onUpdate(NavigationInformation navInfo) {
		// Creating message
		Message msg = Message.obtain(null, MSG_RI_EVENT_DATA, 0, 0);
		Bundle bundle = new Bundle();
		NavigationService naviS = Kernel.getInstance().getNavigationService();
		Station next = null;
		Station destination = null;
		bundle.putInt("EventType", EVENT_NAVIGATION_INFO);

		// Exceptions while reading the stations are ignored. The null checks below then send empty
		// names and zero positions instead.
		try {
			next = naviS.getCurrentTargetStation();
			// The destination is the last entry in the target list. With 0 stations the index is
			// -1, and an exception there is caught above.
			destination = naviS.getTargetStationAt((naviS
					.getNumberOfTargetStations() - 1));
		} catch (Exception ex) {
		}

		// An empty name and position (0, 0) stand for "no next station", so the Bundle always has
		// the same set of keys.
		if (next != null) {
			bundle.putString("NextDestinationName", next.getName());
			bundle.putInt("NextDestinationMercPosX", next.getPosition().getX());
			bundle.putInt("NextDestinationMercPosY", next.getPosition().getY());
		} else {
			bundle.putString("NextDestinationName", "");
			bundle.putInt("NextDestinationMercPosX", 0);
			bundle.putInt("NextDestinationMercPosY", 0);
		}

		if (destination != null) {
			bundle.putString("DestinationName", destination.getName());
			bundle.putInt("DestinationMercPosX", destination.getPosition()
					.getX());
			bundle.putInt("DestinationMercPosY", destination.getPosition()
					.getY());
		} else {
			bundle.putString("DestinationName", "");
			bundle.putInt("DestinationMercPosX", 0);
			bundle.putInt("DestinationMercPosY", 0);
		}

		// Times and distances are copied as longs, unchanged, from NavigationInformation.
		bundle.putLong("TimeToNextDestination", navInfo.getTimeToNextStation());
		bundle.putLong("DistToNextDestination", navInfo.getDistToNextStation());
		bundle.putLong("TimeToDestination", navInfo.getTimeToDestination());
		bundle.putLong("DistToDestination", navInfo.getDistToDestination());
		bundle.putInt("RoadType", navInfo.getRoadType());
		bundle.putInt("TrafficDelayOnRoute", navInfo.getTrafficDelayOnRoute(false));

		msg.setData(bundle);
		// Sending message
		sendMessageToClients(EVENT_NAVIGATION_INFO, msg);
	}

	/**
	 * Closed-area changes are not sent to clients.
	 */
	@Override
	public void onClosedArea(boolean closedArea) {
	}

	/**
	 * Area alerts are forwarded with their type and layer name to EVENT_AREA_ALERT subscribers.
	 */
	@Override
	public void onAreaAlert(int type, String name) {
		// Creating message
		Message msg = Message.obtain(null, MSG_RI_EVENT_DATA, 0, 0);
		Bundle bundle = new Bundle();

		bundle.putInt("EventType", EVENT_AREA_ALERT);
		bundle.putInt("AreaAlertType", type);
		bundle.putString("AreaLayerName", name);

		msg.setData(bundle);
		// Sending message
		sendMessageToClients(EVENT_AREA_ALERT, msg);
	}

	@Override
	public void onManoever(ManoeverArrow nextManoeverArrow, int distToNextManoever, ManoeverArrow secondNextManoeverArrow) {
	}

	@Override
	public void onNavigationStarted() {
	}

	/**
	 * Navigation stop is announced as an event with no data beyond "EventType".
	 */
	@Override
	public void onNavigationStopped() {
		// Creating message
		Message msg = Message.obtain(null, MSG_RI_EVENT_DATA, 0, 0);
		Bundle bundle = new Bundle();

		bundle.putInt("EventType", EVENT_NAVIGATION_STOPPED);

		msg.setData(bundle);
		// Sending message
		sendMessageToClients(EVENT_NAVIGATION_STOPPED, msg);
	}

	@Override
	public void onTunnelEntered() {
	}

	@Override
	public void onTunnelLeft() {
	}

	@Override
	public void onTruckWarnings(TruckWarnings truckWarningsCurrentSegment,
			TruckWarnings truckWarningsNextSegment) {
	}

	@Override
	public void onVoiceManeuverHint(String text) {
	}

	/**
	 * The rain speed limit is received but not forwarded. The other limits, the distance and the
	 * current velocity are sent to EVENT_SPEEDLIMIT subscribers.
	 */
	@Override
	public void onSpeedLimit(int speedLimit, int speedLimitRain, int nextSpeedLimit, long distToNextSpeedLimit,
			int roadTypeOfNextSpeedLimit, int velocity) {
		// Creating message
		Message msg = Message.obtain(null, MSG_RI_EVENT_DATA, 0, 0);
		Bundle bundle = new Bundle();

		bundle.putInt("EventType", EVENT_SPEEDLIMIT);
		bundle.putInt("CurrentVelocity", velocity);
		bundle.putInt("SpeedLimit", speedLimit);
		bundle.putInt("NextSpeedLimit", nextSpeedLimit);
		bundle.putLong("DistToNextSpeedLimit", distToNextSpeedLimit);
		bundle.putInt("RoadTypeOfNextSpeedLimit", roadTypeOfNextSpeedLimit);

		msg.setData(bundle);
		// Sending message
		sendMessageToClients(EVENT_SPEEDLIMIT, msg);
	}

	@Override
	public void onJunctionHide() {
	}

	@Override
	public void onJunctionShow(int junctionTypeValue, boolean drivingRHS) {
	}

	@Override
	public void onTracking(NavigationInformation navInfo) {
	}

	@Override
	public void onSignPost(SignPostArrow arrow, SignPostInfo info) {
	}

	@Override
	public void onRadarPOI(POIWarnerInfo info, int velocity, boolean found) {
	}

	/**
	 * Arrival is announced with no data beyond "EventType".
	 */
	@Override
	public void onDestinationReached() {
		// Creating message
		Message msg = Message.obtain(null, MSG_RI_EVENT_DATA, 0, 0);
		Bundle bundle = new Bundle();

		bundle.putInt("EventType", EVENT_DESTINATION_REACHED);

		msg.setData(bundle);
		// Sending message
		sendMessageToClients(EVENT_DESTINATION_REACHED, msg);
	}

	/**
	 * Fixed name reported through the listener interfaces.
	 */
	@Override
	public String getName() {
		return "RIService";
	}
}
