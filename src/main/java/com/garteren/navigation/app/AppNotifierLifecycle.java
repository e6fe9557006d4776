package com.garteren.navigation.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.garteren.navigation.app.activity.BringNavigatorToFrontActivity;
import com.garteren.navigation.app.controls.ActivityLifecycleListener;
import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.domain.AddressItem;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.sdk.TruckWarnings;
import com.garteren.navigation.segin.GuidanceInfoService;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.NavigationListener;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.SignPostArrow;
import com.garteren.navigation.segin.Station;

/**
 * Lifecycle listener handling the Notification Area
 */
public class AppNotifierLifecycle implements ActivityLifecycleListener, NavigationListener,
        OnEnergyManagerStateChanged
{
    private NotificationCompat.Builder builder;

    /**
     * One fixed id for every instance; showing and cancelling always act on the same single status
     * bar entry.
     */
    private static final int NOTIFICATION_ID = 643645765;
    private long id;
    private boolean notificationRunning = false;
    private Context context;
    private EnergyManagerLifecycle energyManager;
    private NavigationService navigationService;
    private GuidanceInfoService guidanceInfoService;

    public AppNotifierLifecycle(Context context, EnergyManagerLifecycle energyManager,
                                NavigationService navigationService, GuidanceInfoService guidanceInfoService)
    {
        this.context = context;
        this.energyManager = energyManager;
        this.navigationService = navigationService;
        this.guidanceInfoService = guidanceInfoService;
        generateId();
        initializeNotificationBuilder(context);
    }

    private void generateId()
    {
        // Takes the next value from the shared counter in NavigationControl and advances it, so
        // each listener created this way gets its own id. The counter is not synchronized here.
        this.id = NavigationControl.lastId;
        NavigationControl.lastId++;
    }

    private void initializeNotificationBuilder(Context context)
    {
        /**
         * Build the notification shown while the app runs in the background.
         * Tapping it brings the navigator to the front.
         */
        builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.general_appName));
        builder.setSmallIcon(R.drawable.notification_icon);
        Intent notificationIntent = new Intent(context,
                BringNavigatorToFrontActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this activity,
        // replacing its extras instead of creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);
    }

    public void onCreate()
    {
        /**
         * If keep gps alive is enabled, the notification has to show up for the first time.
         * Add notification and show it.
         */
        if (energyManager.keepGPSAlive())
        {
            // The listener is registered together with showing the notification so that
            // onNavigationStopped can rebuild it. Each path that removes the notification also
            // removes the listener.
            guidanceInfoService.addNavigationListener(this);
            showNotification();
        }
    }

    /**
     * Adds notification icon to status bar
     */
    private void showNotification()
    {
        if(!navigationService.isTrackingMode())
        {
            // Only read outside tracking mode, where a target station is expected; in tracking
            // mode the content text is cleared instead.
            Station destination = navigationService.getCurrentTargetStation();
            AddressItem destinationAddress = new AddressItem(destination);
            builder.setContentText(destinationAddress.getFormattedAddress());
        }
        else
        {
            // An empty text is set explicitly because the builder is reused, so a previous
            // destination would otherwise remain in the rebuilt notification.
            builder.setContentText("");
        }
        NotificationManager manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        manager.notify(NOTIFICATION_ID, builder.getNotification());
        // Set only after notify, so callers can use this flag to avoid registering the listener or
        // posting more than once.
        notificationRunning = true;
    }

    /**
     * Removes notification icon in status bar
     */
    private void removeNotification()
    {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(NOTIFICATION_ID);
        // Cleared even if nothing was shown; cancel on an unknown id has no effect.
        notificationRunning = false;
    }

    /**
     * Remove and show the Notification to ensure if it's visible, it's up to date.
     * The content of the Notification may depend on navigationService.isTrackingMode()
     * and navigationService.getCurrentTargetStation().
     */
    private void rebuildNotification()
    {
        // use the function showNotification(), which creates a new Notification
        removeNotification();
        // Cancelling first and then posting again under the same NOTIFICATION_ID replaces the old
        // entry, so the content text is recomputed from the current tracking mode and target
        // station.
        showNotification();
    }

    @Override
    public String getName()
    {
        return "AppNotifierLifecycle";
    }

    @Override
    public long getId()
    {
        return this.id;
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onRestart()
    {

    }

    public void onResume()
    {
        //Show notification when FMA resumes and it is not running yet.
        //onResume is called every time this activity comes to foreground after being paused.
        if (!notificationRunning)
        {
            guidanceInfoService.addNavigationListener(this);
            showNotification();
        }
    }

    @Override
    public void onPause()
    {
        /**
         * When this activity gets paused, remove the notification if keep gps alive is
         * disabled, or if navigation is necessary but not running.
         */

        if(!energyManager.keepGPSAlive() || (navigationIsNecessary() && navigationNotRunning()))
        {
            guidanceInfoService.removeNavigationListener(this);
            removeNotification();
        }
    }

    @Override
    public void onStop()
    {

    }

    public void onDestroy()
    {
        //If FMA is closed while the notification is still shown,
        //this method removes the notification.
        if(notificationRunning)
        {
            guidanceInfoService.removeNavigationListener(this);
            removeNotification();
        }
    }

    /**
     * Determine if navigation is running or not
     */
    private boolean navigationNotRunning()
    {
        // This asks the Kernel's navigation service, not the injected navigationService field.
        // Tracking mode means no route is being navigated, so true here means "not running".
        return Kernel.getInstance().getNavigationService().isTrackingMode();
    }

    /**
     * Read from shared preferences if navigation is necessary for keeping gps alive.
     * @return Navigation is necessary to run?
     */
    private boolean navigationIsNecessary()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when the preference was never written, so onPause then only depends on
        // keepGPSAlive.
        boolean necessary = preferences.getBoolean("navigation_is_necessary_4_keep_gps_alive", false);
        return necessary;
    }

    /**
     * Called when the energy manager setting changes. Turning keep GPS alive on shows the
     * notification right away, even if it is already showing, and turning it off removes it.
     */
    public void onEnergyManagerStateChanged()
    {
        if(energyManager.keepGPSAlive())
        {
            guidanceInfoService.addNavigationListener(this);
            showNotification();
        }
        else
        {
            guidanceInfoService.removeNavigationListener(this);
            removeNotification();
        }
    }

    /**
     * This event fires each time when a *new* tracking information is recognized.
     * NavigationInformation contains the new values.
     *
     * @param info The new NavigationInformation.
     */
    @Override
    public void onUpdate(NavigationInformation info) {

    }

    /**
     * This events fires each time when there is a possible truck warning.
     * The truck warning depends on the given parameters of the current vehicle.
     * The information shows only warnings that apply to the current and the next
     * segment, to all associated future junctions, as well as to the so-called
     * arrow junction history.
     *
     * @param currentHistoryElement Truckwarning of the arrowjunction.
     * @param nextHistoryElement    Truckwarnings for future segments, including associated junctions.
     */
    @Override
    public void onTruckWarnings(TruckWarnings currentHistoryElement, TruckWarnings nextHistoryElement)
    {

    }

    /**
     * Speed limit event, fires each time the current speed limit changes.
     *
     * @param speedLimit        current speedlimit
     * @param speedLimitWet     current speedlimit of wet
     * @param nextSpeedLimit    next speed limit
     * @param distToNewSpeed    distance to next speedlimit
     * @param roadTypeNextSpeed next speedlimit road type
     * @param velocity          actual velocity
     */
    @Override
    public void onSpeedLimit(int speedLimit, int speedLimitWet, int nextSpeedLimit, long distToNewSpeed, int roadTypeNextSpeed, int velocity) {

    }

    /**
     * Closed areas
     *
     * @param inside True if driving in a closed area, otherwise false.
     */
    @Override
    public void onClosedArea(boolean inside)
    {

    }

    /**
     * Area alert event.
     */
    @Override
    public void onAreaAlert(int type, String name) {
    }

    @Override
    public void onManoever(ManoeverArrow manoeverArrow, int distToNextManoever, ManoeverArrow nextManoeverArrow)
    {

    }

    /**
     * Tracking stopped handler.
     * DestinationReached or after cancel.
     */
    @Override
    public void onNavigationStopped()
    {
        //Whenever navigation is stopped in the map activity, the notification should be recreated
        //because it may depend on navigationService.isTrackingMode() or
        //navigationService.getCurrentTargetStation()
        rebuildNotification();
    }

    @Override
    public void onNavigationStarted() {

    }

    @Override
    public void onVoiceManeuverHint(String command) {

    }

    /**
     * TunnelEntered handler, entered to tunnel
     */
    @Override
    public void onTunnelEntered()
    {

    }

    /**
     * TunnelLeft handler, left tunnel handler
     */
    @Override
    public void onTunnelLeft()
    {

    }

    @Override
    public void onJunctionShow(int junctionType, boolean rightHandTraffic)
    {

    }

    @Override
    public void onJunctionHide()
    {

    }

    @Override
    public void onTracking(NavigationInformation navigationinformation) {

    }

    @Override
    public void onSignPost(SignPostArrow arrow, SignPostInfo signpostInfo)
    {

    }

    @Override
    public void onDestinationReached()
    {

    }

    @Override
    public void onRadarPOI(POIWarnerInfo info, int velocity, boolean found) {

    }
}
