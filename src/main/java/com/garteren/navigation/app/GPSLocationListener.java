/*
 * Feeds the navigation kernel's GPS service from one of several sources, chosen by the
 * "navigation_gps_mode" preference: Android GPS and network fixes, raw platform NMEA sentences,
 * NMEA lines arriving over a debug socket, or a location mock provider that replays a simulation
 * file. initialize reads the mode and subscribes to preference changes. start and stop then attach
 * or detach the sources that fit the current mode, and handleNewGPSMode stops, switches and
 * restarts when the mode changes. Time and date from recently parsed RMC sentences are cached in
 * fields and used in place of the fix's own timestamp when a Location is converted into GPSData.
 */
package com.garteren.navigation.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.debug.GPSDebugView;
import com.garteren.navigation.debug.LocationMockProvider;
import com.garteren.navigation.debug.SocketHandler;
import com.garteren.navigation.debug.SocketHandlerListener;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NMEAParser;
import com.garteren.navigation.sdk.GeoPosition;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.exception.NoGPSLogFileException;
import com.garteren.navigation.segin.exception.SeginException;
import com.garteren.navigation.segin.preferences.GPSMode;

import java.util.Calendar;

/**
 * This class registers as a NmeaListener at the LocationManager and forwards received NMEA telegrams to
 * the gps-service in segin.
 */
public class GPSLocationListener implements LocationListener,
        GpsStatus.NmeaListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        SocketHandlerListener {
    private static final String LOG_TAG_NAME = "GPSLocationListener";
    /**
     * Upper end of the 0..100 quality scale that pushLocation derives from the reported accuracy.
     */
    private static final int MAX_QUALITY = 100;
    /**
     * Degrees are multiplied by a million and truncated to int, e.g. latitude 48.1371549 becomes
     * 48137154.
     */
    private static final int GEODEZ_FACTOR = 1000000;
    private static final float MS_TO_KMH_FACTOR = 3.6f;  // m/s -> km/h
    /**
     * Cached RMC time and date older than this count as stale, and the fix's own timestamp is used
     * instead.
     */
    private static final long MAX_AGE_NMEA_DATETIME_DATA = 1500;  // [ms]

    private SharedPreferences preferences;
    private LocationManager locationManager;
    private BaseActivity mainActivity;
    private GPSDebugView gpsDebugView;
    /**
     * Starts as UNKNOWN, so the first real mode passed to handleNewGPSMode is never skipped as
     * unchanged.
     */
    private GPSMode gpsMode = GPSMode.UNKNOWN;
    private boolean gpsNmeaListenerEnabled = false;
    private boolean locationListenerEnabled = false;

    private AlertDialog gpsAlertDlg;
    /**
     * Wall-clock millis of the last GPS-provider fix. It is 0 until the first one arrives, so
     * network fixes are accepted until GPS has reported.
     */
    private long timeGpsLocationReceived;

    /**
     * Set only when an RMC sentence parses; while it stays 0, the cached NMEA time always counts
     * as stale.
     */
    private long timeNmeaReceived; // [ms]
    boolean isNmeaDateTimeDataUpToDate = false;
    /**
     * Only start sets Started and only stop sets Stopped; handleNewGPSMode reads it to decide
     * whether to restart after a switch.
     */
    private OperationState operationState = OperationState.Unknown;
    private int nmeaTime = 0;
    private int nmeaDate = 0;

    public enum OperationState {
        Unknown, Started, Stopped
    }

    /**
     * The mode is applied before the change listener is registered, so a preference write during
     * that first switch does not call back into this object. gpsDebugView is assigned after
     * handleNewGPSMode; this works because operationState is still Unknown there, so neither start
     * nor stop, the only users of the view, can run.
     */
    public void initialize(BaseActivity context, GPSDebugView gpsDebugView) {
        this.mainActivity = context;

        preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        String gpsModeStr = preferences.getString("navigation_gps_mode", GPSMode.REAL_GPS_LOCATION.getValue());
        GPSMode gpsModeValue = GPSMode.getFromValue(gpsModeStr);
        handleNewGPSMode(gpsModeValue);

        // register change listener for gps settings in preferences
        preferences.registerOnSharedPreferenceChangeListener(this);

        this.gpsDebugView = gpsDebugView;

        timeGpsLocationReceived = 0;
    }

    public void startNMEA() {
        // Does nothing while locationManager is null, which holds until start has run in one of
        // the two real GPS modes.
        if (locationManager != null) {
            Log.d(LOG_TAG_NAME, "Start NMEA listening. ");

            // Cleared first so the flag reads false when addNmeaListener refuses the listener.
            gpsNmeaListenerEnabled = false;
            if (locationManager.addNmeaListener(this)) {
                Log.d(LOG_TAG_NAME, "Add NMEA listener succeeded!");
                gpsNmeaListenerEnabled = true;
            } else {
                Log.e(LOG_TAG_NAME, "Failed to add NMEA listener. No GPS information can be received. ");
            }
        }
    }

    public void stopNMEA() {
        if (locationManager != null) {
            Log.d(LOG_TAG_NAME, "Stop NMEA listening. ");

            locationManager.removeNmeaListener(this);
            gpsNmeaListenerEnabled = false;
        }
    }

    public boolean isNmeaListenerEnabled() {
        return gpsNmeaListenerEnabled;
    }

    public boolean isLocationListenerEnabled() {
        return locationListenerEnabled;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("navigation_gps_mode")) {
            // gps option changed
            GPSMode gpsModeValue = getGPSMode();
            Log.d(LOG_TAG_NAME, "Gps debug mode changed to: " + gpsModeValue);

            // unregister listener during internal changes in the preferences
            preferences.unregisterOnSharedPreferenceChangeListener(this);

            handleNewGPSMode(gpsModeValue);

            // register change listener for gps settings in preferences
            preferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    private GPSMode getGPSMode() {
        // Falls back to REAL_GPS_LOCATION when the key has never been stored.
        String valueString = preferences.getString("navigation_gps_mode", GPSMode.REAL_GPS_LOCATION.getValue());
        return GPSMode.getFromValue(valueString);
    }

    /**
     * The order is: stop the running sources under the old mode, end the mock provider if the old
     * mode used it, tell the kernel service, restart, then start the mock provider for the new
     * mode. Example: Started in REAL_GPS_NMEA, switching to SIM_FILE_LOCATION. stop(false) removes
     * the location updates and the NMEA listener, the service is told, start() attaches nothing
     * for file mode but marks Started, and the mock simulation then begins.
     */
    private void handleNewGPSMode(GPSMode gpsModeNew) {
        // An unchanged mode or UNKNOWN leaves everything as it is, including a running listener.
        if (gpsMode == gpsModeNew || gpsModeNew == GPSMode.UNKNOWN) {
            return;
        }

        // Saved because stop below sets operationState to Stopped, yet the restart must follow the
        // state from before the switch.
        OperationState oldOperationState = this.operationState;
        if (this.operationState == OperationState.Started) {
            // changeing gps mode -> dispose old gps mode
            stop(false);
        }

        if( gpsMode == GPSMode.SIM_FILE_LOCATION ) {
            // last mode was navigation from location mock provider
            stopLocationMockProvider();
        }

        gpsMode = gpsModeNew;
        try {
            Kernel.getInstance().getGPSService().handleNewGPSMode(gpsModeNew);
        } catch( NoGPSLogFileException e ) {
            Log.w(LOG_TAG_NAME, e.getMessage());
            showAlertFallBackToRealGps(Kernel.getInstance().getGPSService().getSimulationFilePath());
            gpsMode = GPSMode.REAL_GPS_LOCATION;
        } catch (Exception e) {
            Log.e(LOG_TAG_NAME, "Failed to handle new GPS debugging mode value \"" + gpsModeNew.toString() + "\". ");
            return;
        }

        if (oldOperationState == OperationState.Started) {
            start();
        }

        // Tests the possibly replaced gpsMode, so after a log-file fallback the mock provider is
        // not started.
        if( gpsMode == GPSMode.SIM_FILE_LOCATION ) {
            // new mode is navigation from location mock provider
            startLocationMockProvider();
        }
    }

    private void showAlertFallBackToRealGps(String simulationFilePath) {
        String message = mainActivity.getString(R.string.popup_app_noGpsSimulationFile_fallBackToGps_message);
        // Every "%" in the resource text is replaced by the file path before the long toast is
        // shown.
        message = message.replace("%", simulationFilePath);
        final Toast toast = Toast.makeText(Application.getContext(), message, Toast.LENGTH_LONG);
        toast.show();
    }

    private void showEnableGpsDialog() {
        // No prompt appears while the GPS service reports useLocationFromRI, since
        // onLocationChanged then discards GPS and network fixes anyway.
        if (Kernel.getInstance().getGPSService().useLocationFromRI()) {
            return;
        }

        // Keeps repeated start calls, made while GPS is still off, from stacking several dialogs.
        if (gpsAlertDlg != null && gpsAlertDlg.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(mainActivity);
        builder.setMessage(R.string.popup_gps_notActivated);
        // Back cannot dismiss it; the user must pick one of the two buttons, and the positive one
        // opens the system location settings.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.popup_gps_activate, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mainActivity.startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.popup_gps_doNotActivate, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        gpsAlertDlg = builder.create();
        gpsAlertDlg.show();
        mainActivity.addDialog(gpsAlertDlg);
    }

    /**
     * A fresh parser is used for each sentence, and only sentences accepted by parseGPRMC refresh
     * the cached time, date and receive time. In REAL_GPS_NMEA mode every sentence, parsed or not,
     * is forwarded to the service.
     */
    public void onNmeaReceived(long timestamp, String nmea) {
        NMEAParser nmeaParser = new NMEAParser();
        boolean parsedSentence = nmeaParser.parseGPRMC(nmea);
        if (parsedSentence) {
            // Uses the device clock rather than the timestamp argument, so it compares against the
            // same clock in isNmeaDateTimeDataUpToDate.
            timeNmeaReceived = Calendar.getInstance().getTimeInMillis();
            nmeaTime = nmeaParser.getGPSTime();
            nmeaDate = nmeaParser.getGPSDate();
        }

        if (gpsMode == GPSMode.REAL_GPS_NMEA) {
            Kernel.getInstance().getGPSService().pushNMEA(nmea);
        }
    }

    /**
     * Receives platform fixes and also the mock locations passed in through sendMockLocation.
     */
    public void onLocationChanged(Location location) {
        // only use location from root injection
        if (Kernel.getInstance().getGPSService().useLocationFromRI() &&
                (location.getProvider().equals(LocationManager.GPS_PROVIDER) ||
                        location.getProvider().equals(LocationManager.NETWORK_PROVIDER))) {
            // With useLocationFromRI set, GPS and network fixes are dropped, while fixes from any
            // other provider name still pass.
            return;
        }

        // ignore network location if gps location is still fresh
        if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
            // Example: a network fix 30000 ms after the last GPS fix is dropped, while one after
            // 90000 ms is pushed. Fixes from other providers skip both branches and leave the
            // timer alone.
            long deltaTime = System.currentTimeMillis() - timeGpsLocationReceived;
            if (deltaTime < 60000) {
                return;
            }
        } else if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            timeGpsLocationReceived = System.currentTimeMillis();
        }

                pushLocation(location);
    }

    /**
     * Altitude is truncated to whole meters, and speed goes from m/s to truncated km/h, e.g. 10
     * m/s gives 36. The fix flag is always 1.
     */
    private void pushLocation(Location location) {
        GeoPosition positon = new GeoPosition();
        positon.setLatitude((int) (location.getLatitude() * GEODEZ_FACTOR));
        positon.setLongitude((int) (location.getLongitude() * GEODEZ_FACTOR));

        GPSData gps = new GPSData();
        gps.setAltitude((int) location.getAltitude());
        gps.setCourse(convertDirection(location.getBearing()));
        gps.setGPSPosition(positon);
        gps.setVelocity((int) (location.getSpeed() * MS_TO_KMH_FACTOR));

        // The satellite count is set only when the extras carry "satellites"; otherwise GPSData
        // keeps whatever it started with.
        if (location.getExtras() != null && location.getExtras().containsKey("satellites")) {
            int satellites = location.getExtras().getInt("satellites");
            gps.setNoSatsInView((short) satellites);
        }
        // Accuracy in meters maps to quality: below 10 gives 100 and above 100 gives 0. Otherwise
        // the result is 100 minus the whole meters beyond 10, e.g. 55.5 m gives 100 - 45 = 55 and
        // exactly 100 m gives 10.
        int quality;
        if (location.getAccuracy() < 10) {
            quality = MAX_QUALITY;
        } else if (location.getAccuracy() > 100) {
            quality = 0;
        } else {
            quality = MAX_QUALITY - ((int) (1 * location.getAccuracy() - 10));
        }
        gps.setQuality(quality);
        gps.setFix((short) 1);

        // Within 1.5 s of the last RMC sentence, the receiver's own time and date are used.
        // Otherwise Location.getTime is turned into a Calendar in the device's default time zone.
        if (isNmeaDateTimeDataUpToDate()) {
            gps.setTime(nmeaTime);
            gps.setDate(nmeaDate);
        } else {
            // use data from android's java library
            Calendar dateTime = Calendar.getInstance();
            dateTime.setTimeInMillis(location.getTime());
            gps.setDateAndTime(dateTime);
        }

        Kernel.getInstance().getGPSService().pushGPSData(gps);
    }

    /**
     * Example: an RMC sentence received 1200 ms ago gives true, while 1500 ms or more gives false.
     */
    private boolean isNmeaDateTimeDataUpToDate() {
        // check age of nmea datetime data
        long deltaTime = Calendar.getInstance().getTimeInMillis() - timeNmeaReceived;
        return (deltaTime < MAX_AGE_NMEA_DATETIME_DATA); // time to use java library datetime instead of real gps time
    }

    /**
     * Worked values: north 0 gives 360 + 90 = 450, wrapped to 90; east 90 gives 270 + 90 = 360,
     * wrapped to 0; south 180 gives 270; west 270 gives 180. The bearing is truncated first, so
     * results stay within 0..359.
     */
    private static int convertDirection(float bearing) {
        // android bearing (clockwise from north) -> counter-clockwise direction starting with east = 0
        int direction = 360 - (int) bearing;
        direction += 90;

        if (direction >= 360) {
            direction -= 360;
        }

        return direction;
    }

    public void onProviderDisabled(String provider) {
        // Only the GPS provider is handled, and NMEA listening is toggled only in REAL_GPS_NMEA
        // mode.
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            Log.d(LOG_TAG_NAME, "GPS provider disabled. ");

            if (gpsMode == GPSMode.REAL_GPS_NMEA) {
                stopNMEA();
            }
        }
    }

    public void onProviderEnabled(String provider) {
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            Log.d(LOG_TAG_NAME, "GPS provider enabled. ");

            if (gpsMode == GPSMode.REAL_GPS_NMEA) {
                startNMEA();
            }
        }
    }

    /**
     * Left empty, so statuses passed through sendMockSatus have no effect either.
     */
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Called by SocketHandler with lines from the debug socket; they are dropped unless the mode
     * is SIM_REMOTE.
     */
    public void onReceiveMessage(String nmeaMessage) {
        if (gpsMode == GPSMode.SIM_REMOTE) {
            Kernel.getInstance().getGPSService().pushNMEA(nmeaMessage);
        }
    }

    private void openSocketConnection() {
        Log.d(LOG_TAG_NAME, "Open socket connection. ");

        // Both checks make repeated calls harmless: the connection opens once and this listener is
        // never added twice.
        if (!SocketHandler.getInstance().isOpened()) {
            SocketHandler.getInstance().openConnection();
        }
        if (!SocketHandler.getInstance().isListener(this)) {
            SocketHandler.getInstance().addListener(this);
        }
    }

    private void closeSocketConnection() {
        Log.d(LOG_TAG_NAME, "Close socket connection. ");

        // The listener is removed before the connection closes, so no message reaches it during
        // shutdown.
        SocketHandler.getInstance().removeListener(this);
        SocketHandler.getInstance().closeConnection();
    }

    public boolean isRunning() {
        return this.operationState == OperationState.Started;
    }

    /**
     * Requires initialize to have run. adaptView runs even when already started, so a repeated
     * call still refreshes the debug view for the current mode.
     */
    public void start() {
        if (gpsMode == GPSMode.UNKNOWN) {
            return;
        }

        gpsDebugView.adaptView(gpsMode);

        if (this.operationState == OperationState.Started) {
            Log.w(LOG_TAG_NAME, "Try to start GPSLocationListener - is already in started state. ");
            return;
        }

        Log.d(LOG_TAG_NAME, "GPSLocationListener - start in mode " + gpsMode + ". ");

        if (gpsMode == GPSMode.REAL_GPS_LOCATION || gpsMode == GPSMode.REAL_GPS_NMEA) {
            locationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
            // If GPS is off, a dialog is shown and the method returns before operationState
            // changes. Nothing is attached, and a later start call tries again.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // gps is not activated -> show alert
                showEnableGpsDialog();
                return;
            }
                // Zero minimum time and distance ask for every update the provider produces.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, this);
                
                try {
                	// The platform throws IllegalArgumentException when the device has no network
                	// provider. It is caught here so GPS-only operation continues.
                	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, this);
                } catch(IllegalArgumentException exc){
                	Log.e("GPS Provider", "Network not available!");
                }
                
                locationListenerEnabled = true;

            startNMEA();
        } else if (gpsMode == GPSMode.SIM_REMOTE) {
            openSocketConnection();
        }

        this.operationState = OperationState.Started;
    }

    /**
     * Detaches the sources that belong to the current gpsMode, so it must run before gpsMode
     * changes; handleNewGPSMode keeps that order. It also runs from Unknown, and only a stop right
     * after a stop returns early.
     */
    public void stop(boolean closeDialogs) {
        if (this.operationState == OperationState.Stopped) {
            Log.w(LOG_TAG_NAME, "Try to stop GPSLocationListener - is already in stopped state. ");
            return;
        }

        Log.d(LOG_TAG_NAME, "GPSLocationListener - stop in mode " + gpsMode + ". ");

        if (gpsMode == GPSMode.REAL_GPS_LOCATION || gpsMode == GPSMode.REAL_GPS_NMEA) {
            stopNMEA();
            locationManager.removeUpdates(this);
            locationListenerEnabled = false;
        } else if (gpsMode == GPSMode.SIM_REMOTE) {
            closeSocketConnection();
        }

        // Dismissed in every mode, mirroring adaptView in start.
        gpsDebugView.dismiss();
        this.operationState = OperationState.Stopped;
    }

    public GPSMode getGpsMode() {
        return gpsMode;
    }

    public void sendMockLocation(Location location) {
        // Serializes mock deliveries on this object, then follows the same path as platform fixes.
        synchronized (this) {
            onLocationChanged(location);
        }
    }

    public void sendMockSatus(int status, Bundle extras) {
        synchronized (this) {
            onStatusChanged(LocationManager.GPS_PROVIDER, status, extras);
        }
    }

    /**
     * On failure the listener goes back to real GPS location itself, as for a missing log file,
     * and the preference is rewritten to match (the change listener may be unregistered then).
     */
    private void startLocationMockProvider() {
        LocationMockProvider locMockProvider = LocationMockProvider.getInstance();
        try {
            locMockProvider.startSimulation(preferences);
        } catch( SeginException e ) {
            handleNewGPSMode(GPSMode.REAL_GPS_LOCATION);
            // commit writes the fallback value synchronously, so the stored mode matches gpsMode
            // before the toast appears.
            SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(mainActivity).edit();
            prefsEditor.putString("navigation_gps_mode", GPSMode.REAL_GPS_LOCATION.getValue());
            prefsEditor.commit();

            showAlertFallBackToRealGps(locMockProvider.getSimulationFilePath());
        }
    }

    /**
     * Acts on the LocationMockProvider singleton, so it needs no instance state.
     */
    private static void stopLocationMockProvider() {
        LocationMockProvider locMockProvider = LocationMockProvider.getInstance();
        locMockProvider.stopSimulation();
    }
}
