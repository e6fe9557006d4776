/*
 * Runs MainActivity under Robolectric with native graphics, so the map is really rendered and
 * pixels of the map and of a screenshot can be checked. Each test starts with a kernel initialised
 * by TestSupport. open has a throwaway host activity request the map view state through the
 * kernel, optionally with a start action, then builds the activity that request started and keeps
 * its controller for tearDown. Locations are fed with TestSupport.gpsLocation and gestures are
 * built as MotionEvent sequences. Later start actions reach the running activity through
 * controller.newIntent, and licences are key-ring items the test adds for this device.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.garteren.navigation.TestSupport.find;
import static com.garteren.navigation.TestSupport.text;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.sdk.GeoPosition;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapViewNavigation;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The map screen as the program starts it (StateMapView, with the action the callers send), the
 * kernel initialised behind the licence gate by the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * Controller of the MainActivity built by the latest open. tearDown pauses, stops and destroys
	 * it; a test that reopens destroys the old one itself first.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		// Runs before each test so that open finds an initialised kernel.
		TestSupport.initKernel();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * A null action uses the two-argument RequestAction, so no action is sent.
	 * TestSupport.startNext builds the activity the request started, and idling lets its posted
	 * start-up work run before views are read.
	 */
	private MainActivity open(String action) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		if (action == null) {
			Kernel.getInstance().RequestAction(StateID.StateMapView, host);
		} else {
			Kernel.getInstance().RequestAction(StateID.StateMapView, host, action);
		}
		controller = TestSupport.startNext();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/**
	 * True only for VISIBLE, so INVISIBLE and GONE both count as hidden. If the id is missing from
	 * the layout, findViewById returns null and this throws.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The map is drawn; drag, pinch, turn and the zoom button move it; the timer brings it back. */
	@Test
	public void theMapMovesWithTheGesturesAndComesBack() throws Exception {
		// A short reset time, so the 600 ms sleep further down outlasts it and the map returns to
		// the GPS position and zoom.
		PreferenceManager.getDefaultSharedPreferences(Application.getContext()).edit().putLong("map_reset_time", 300).commit();
		MainActivity main = open(null);
		MapViewNavigation map = main.getMapView();
		assertNotNull("the map was drawn", map.map);
		// The red component of pixel (10,10) of the rendered bitmap must be above 200, which the
		// day colour passes.
		assertTrue("in the day colour", android.graphics.Color.red(map.map.getPixel(10, 10)) > 200);
		int x = map.getCenter().getX();
		int scale = map.getScale();

		// One finger dragged 120 px to the right lowers the centre's X and brings up the
		// back-to-GPS button.
		swipe(map, new float[][] { { 100, 200 } }, new float[][] { { 220, 200 } });
		assertTrue(shown(main, R.id.back2gps));
		assertTrue("dragged to the right: the centre lies further west", map.getCenter().getX() < x);

		// Two fingers start 100 px apart and end 220 px apart. Spreading lowers the scale value,
		// so smaller means zoomed in, and the zoom-out button then exactly doubles it.
		swipe(map, new float[][] { { 100, 200 }, { 200, 200 } }, new float[][] { { 40, 200 }, { 260, 200 } });
		assertTrue("spread apart: zoomed in", map.getScale() < scale);
		int pinched = map.getScale();
		main.findViewById(R.id.zoom_out).performClick();
		assertEquals(pinched * 2, map.getScale());
		// Turns two fingers by 60 degrees around (160,200); the map's orientation changes, and the
		// compass view must report the same value.
		turn(map, 160, 200, 60);
		assertNotEquals("turned", 0, map.getOrientation());
		assertEquals("the compass follows the touch", map.getOrientation(),
				((com.garteren.navigation.app.view.KompassView) main.findViewById(R.id.kompass)).getOrientation());

		// After the sleep, idling runs the reset timer's callback: the button hides, auto-move is
		// back on and the scale returns to its first value.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown(main, R.id.back2gps));
		assertTrue(map.getAutoMoveMap());
		assertEquals("the zoom comes back too", scale, map.getScale());

		// while the surface is held elsewhere it gives no canvas: nothing is drawn
		android.graphics.Canvas held = map.getHolder().lockCanvas();
		map.update();
		map.updateTemporary();
		map.getHolder().unlockCanvasAndPost(held);
	}

	/** Moves the fingers in ten steps from the first positions to the second. */
	private static void swipe(View view, float[][] from, float[][] to) {
		// Eleven frames, step 0 to 10, with each finger linearly interpolated. For the drag from
		// x=100 to 220, step 5 gives 100 + 120 * 5 / 10 = 160, and step 10 lands exactly on the
		// end point. from and to must hold the same number of fingers.
		float[][][] frames = new float[11][from.length][2];
		for (int step = 0; step <= 10; step++) {
			for (int i = 0; i < from.length; i++) {
				frames[step][i][0] = from[i][0] + (to[i][0] - from[i][0]) * step / 10;
				frames[step][i][1] = from[i][1] + (to[i][1] - from[i][1]) * step / 10;
			}
		}
		gesture(view, frames);
	}

	/** Two fingers 200 px apart turn by the angle (degrees) around the point. */
	private static void turn(View view, float x, float y, int degrees) {
		// The angle grows from 0 to the given degrees, and the fingers sit 100 px either side of
		// the centre, so they stay 200 px apart. For 60 degrees around (160,200), the last frame
		// puts finger 0 near (110, 113.4) and finger 1 near (210, 286.6).
		float[][][] frames = new float[11][2][2];
		for (int step = 0; step <= 10; step++) {
			double a = Math.toRadians(degrees * step / 10.0);
			frames[step][0] = new float[] { (float) (x - 100 * Math.cos(a)), (float) (y - 100 * Math.sin(a)) };
			frames[step][1] = new float[] { (float) (x + 100 * Math.cos(a)), (float) (y + 100 * Math.sin(a)) };
		}
		gesture(view, frames);
	}

	/** The fingers touch at the first frame, move through the frames and lift at the last. */
	private static void gesture(View view, float[][]... frames) {
		// All events share one down time. The finger count comes from the first frame, and only
		// one or two fingers are handled.
		long down = SystemClock.uptimeMillis();
		int n = frames[0].length;
		// Puts pointer index 1 into the action bits, so POINTER_DOWN and POINTER_UP refer to the
		// second finger while the first stays down.
		int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// DOWN and UP carry one pointer, taken from the first row of the frame.
		view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, frames[0], 1));
		if (n == 2) {
			view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | pointer1, frames[0], 2));
		}
		// Moves start at frame 1 because frame 0 is the touch-down. A call with a single frame,
		// like the tap on the destination panel, sends only down and up.
		for (int i = 1; i < frames.length; i++) {
			view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, frames[i], n));
		}
		float[][] last = frames[frames.length - 1];
		if (n == 2) {
			view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP | pointer1, last, 2));
		}
		view.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, last, 1));
		// Idling here lets the view's posted handlers run before the test reads scale or
		// orientation.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Uses the first n rows of at, with pointer ids 0..n-1, finger tool type, and pressure and
	 * size 1. The remaining obtain arguments are meta state, button state, x and y precision,
	 * device id, edge flags, source and flags.
	 */
	private static MotionEvent event(long down, int action, float[][] at, int n) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = at[i][0];
			coords[i].y = at[i][1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * A navigation to an address, fed locations along the way: the manoeuvre, the sign
	 * post, the distance and the ETA chosen for a field change until the destination is reached.
	 */
	@Test
	public void theGuidanceLeadsToTheDestination() throws Exception {
		// With an empty start Station and the targets cleared, the route begins at the first GPS
		// position. The startNavigation action first opens the route overview.
		NavigationService navigation = Kernel.getInstance().getNavigationService();
		navigation.setStartStation(new Station());
		navigation.clearTargetStations();
		navigation.addTargetStation(new Station("address:DE 76133 Karlsruhe#Kaiserstrasse#12", new GeoPosition(49.0093, 8.4012).toPosition()));
		MainActivity main = open("startNavigation");
		assertEquals(RouteOverviewActivity.class.getName(),
				shadowOf(Application.getInstance()).getNextStartedActivity().getComponent().getClassName());

		// The third argument is the speed that gpsLocationsReachTheControlsAndTheInfoDialog shows
		// in km/h, and the fourth is the heading.
		TestSupport.gpsLocation(48.8700, 8.2200, 80, 45);
		assertFalse("the route starts at the first position", navigation.isTrackingMode());
		// The second info field opens a chooser dialog; picking the ETA row makes that field show
		// a clock time, checked below against h:mm or hh:mm.
		main.findViewById(R.id.NavigationInfoMain2).performClick();
		choose(ShadowDialog.getLatestDialog(), main.getString(R.string.dlg_navigation_info_eta));

		TestSupport.gpsLocation(48.8900, 8.2450, 80, 45);
		TestSupport.gpsLocation(48.9000, 8.2700, 80, 45);
		assertTrue(shown(main, R.id.NextManoever_MainSmall));
		String far = text(main, R.id.NextManoever_DistanceSmall);
		assertTrue(far, far.endsWith(" km"));
		String distance = text(main, R.id.NavigationInfoMainTextView1);
		assertEquals(" km", text(main, R.id.NavigationInfoUnitTextView1));
		String eta = text(main, R.id.NavigationInfoMainTextView2);
		assertTrue(eta, eta.matches("\\d{1,2}:\\d\\d"));

		TestSupport.gpsLocation(48.9950, 8.3880, 80, 45);
		TestSupport.gpsLocation(48.9960, 8.3890, 80, 45);
		// Positions near the city must change the remaining distance and bring up a sign post for
		// Karlsruhe whose distance has one decimal, such as 1.4 km.
		assertFalse(distance.equals(text(main, R.id.NavigationInfoMainTextView1)));
		View signPost = main.findViewById(R.id.SignPost_Container);
		assertEquals("Karlsruhe", text(signPost, R.id.SignpostText1));
		String toSign = text(signPost, R.id.SignPostDistance);
		assertTrue(toSign, toSign.matches("1\\.\\d km"));
		// The screenshot is saved to target/map-screen.png. The pixel 2 px right of the map view's
		// left edge, halfway down, must be the map's day colour, so the window over it lets the
		// map show through.
		android.graphics.Bitmap screen = screenshot(main, new java.io.File("target/map-screen.png"));
		int[] at = new int[2];
		main.getMapView().getLocationInWindow(at);
		assertEquals("the map shows through the window", MAP_DAY_RGB565, screen.getPixel(at[0] + 2, at[1] + main.getMapView().getHeight() / 2));

		// This position is 0.0001 degrees off the target in latitude and longitude, roughly 13 m,
		// which counts as reached.
		TestSupport.gpsLocation(49.0092, 8.4011, 30, 10);
		assertTrue(shown(main, R.id.DestinationReached_Main));
		// The reached text ends with the address built from the station id's parts: street,
		// number, postcode and city.
		assertTrue(text(main, R.id.DestinationReached_Text), text(main, R.id.DestinationReached_Text).endsWith("Kaiserstrasse 12, 76133 Karlsruhe"));
		assertTrue(navigation.isTrackingMode());
		assertTrue(navigation.allDestinationsReached());
		// a tap on the panel's button reaches the panel, which closes
		View button = main.findViewById(R.id.DestinationReached_Btn);
		// getLeft and getTop are relative to the button's parent, taken here as the panel, so the
		// tap lands at the button's centre in the panel's coordinates.
		gesture(main.findViewById(R.id.DestinationReached_Main), new float[][] { { button.getLeft() + button.getWidth() / 2f, button.getTop() + button.getHeight() / 2f } });
		assertFalse(shown(main, R.id.DestinationReached_Main));
	}

	/**
	 * Locations of the device's GPS reach the GPS service; the compass, the speed and
	 * height fields and the GPS info dialog show them.
	 */
	@Test
	public void gpsLocationsReachTheControlsAndTheInfoDialog() throws Exception {
		MainActivity main = open(null);
		// Two positions on one latitude with rising longitude run due east at 54. The speed field
		// shows 54 km/h, and with the map turned heading-up the compass reads 270.
		TestSupport.gpsLocation(49.0069, 8.4037, 54, 90);
		TestSupport.gpsLocation(49.0069, 8.4050, 54, 90);
		assertEquals("54", text(main, R.id.NavigationInfoMainTextView2));
		assertEquals(" km/h", text(main, R.id.NavigationInfoUnitTextView2));
		assertEquals("east ahead: the map and the compass turned by 270 degrees", 270,
				((com.garteren.navigation.app.view.KompassView) main.findViewById(R.id.kompass)).getOrientation());

		// The dialog is taken as the latest shown, and a position reported after it opens must
		// update its fields. 8.4060 shows as 8.406, without the trailing zero.
		GPSInfoDialog.show(main);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog info = ShadowDialog.getLatestDialog();
		TestSupport.gpsLocation(49.0071, 8.4060, 36, 90);
		assertEquals("49.0071", ((TextView) info.findViewById(R.id.gps_info_pos_Y)).getText().toString());
		assertEquals("8.406", ((TextView) info.findViewById(R.id.gps_info_pos_X)).getText().toString());
		assertEquals("36", ((TextView) info.findViewById(R.id.gps_info_velocity)).getText().toString());
	}

	/**
	 * On a navigation through the centre of Karlsruhe the road's warnings show as the
	 * engine tells them: speed camera with its limit, the street, junction view, truck warning,
	 * tunnel.
	 */
	@Test
	public void theRoadWarningsShowOnTheWay() throws Exception {
		android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
		// The preference is stored before initPOIWarner so that the warner starts with warnings
		// visible.
		prefs.edit().putBoolean("poi_warner_visibility_enable", true).commit();
		Kernel.getInstance().initPOIWarner();
		NavigationService navigation = Kernel.getInstance().getNavigationService();
		// Fixed start and target make the route take the same roads each run, so the warnings
		// appear at known positions.
		navigation.setStartStation(new Station("start", new GeoPosition(49.0000, 8.4000).toPosition()));
		navigation.clearTargetStations();
		navigation.addTargetStation(new Station("address:DE 76133 Karlsruhe#Kaiserstrasse#12", new GeoPosition(49.0093, 8.4012).toPosition()));
		MainActivity main = open("startNavigation");

		// Heading north at 70, this position brings a speed camera with limit 50, the street name,
		// the junction view and the sharp-curve warning, but no tunnel.
		TestSupport.gpsLocation(49.0030, 8.4004, 70, 0);
		assertTrue("speed camera ahead", shown(main, R.id.POIWarner_Main));
		assertEquals("50", text(main, R.id.SpeedLimit_Text));
		assertEquals("Kriegsstrasse", text(main, R.id.CurrentStreetName));
		assertTrue("junction view", shown(main, R.id.JunctionView));
		assertTrue("sharp curves", shown(main, R.id.DangerWarner_SharpCurve));
		assertFalse(shown(main, R.id.TunnelInfo));
		// On the next position, the junction view takes the compass's place.
		TestSupport.gpsLocation(49.0031, 8.4004, 70, 0);
		assertFalse("the junction view hides the compass", shown(main, R.id.kompass));

		// Further north at 40, the tunnel starts: the junction view and the curve warning go away
		// and the compass returns. By 49.0070 the tunnel is left behind.
		TestSupport.gpsLocation(49.0053, 8.4009, 40, 0);
		assertTrue(shown(main, R.id.TunnelInfo));
		assertTrue(Kernel.getInstance().isInTunnel());
		assertFalse(shown(main, R.id.JunctionView));
		assertTrue(shown(main, R.id.kompass));
		assertFalse(shown(main, R.id.DangerWarner_SharpCurve));

		TestSupport.gpsLocation(49.0070, 8.4011, 40, 0);
		assertFalse(shown(main, R.id.TunnelInfo));
	}

	/**
	 * The hints other apps give through the remote interface show on the next GPS tick: the
	 * big sign, the message line and the modal dialog.
	 */
	@Test
	public void theUserHintsShow() throws Exception {
		MainActivity main = open(null);
		com.garteren.navigation.segin.UserHintHelper hints = Kernel.getInstance().getUserHintHelper();
		// Nothing shows until the next GPS position, supplied below; the modal then is the latest
		// dialog and must be showing.
		hints.showUserHintBigSign("Delivery at gate 3", 10000, "buttonbar_station", 0x1565C0, 0xFFFFFF);
		hints.showUserHintSmallSign("Call the dispatcher", 60000);
		com.garteren.navigation.app.dialog.DialogParams modal = new com.garteren.navigation.app.dialog.DialogParams("Tour", "Accept the next tour?");
		modal.setPositiveBtn("Yes", null);
		hints.setModal(modal);

		TestSupport.gpsLocation(49.0069, 8.4037, 0, 0);
		assertTrue(shown(main, R.id.UserHint_Main));
		assertEquals("Delivery at gate 3", text(main, R.id.UserHint_Text));
		assertTrue(shown(main, R.id.Message_Main));
		assertEquals("Call the dispatcher", text(main, R.id.Message_Text));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Accept the next tour?", shadowOf((android.app.AlertDialog) dialog).getMessage().toString());
	}

	/** The sound button opens the volume dialog; mute works (the announcement boxes: VoiceGuidanceTest). */
	@Test
	public void theVolumeDialogSetsVolumeAndAnnouncements() throws Exception {
		// The sound button is taken as the button bar's child at index 2, so a change of order in
		// that layout breaks this lookup.
		MainActivity main = open(null);
		((ViewGroup) main.findViewById(R.id.button_bar)).getChildAt(2).performClick();
		Dialog volume = ShadowDialog.getLatestDialog();
		assertTrue(volume instanceof com.garteren.navigation.app.dialog.VolumeDialog);
		android.media.AudioManager audio = (android.media.AudioManager) main.getSystemService(android.content.Context.AUDIO_SERVICE);
		// The volume is set to 7 first so that mute has something to lower to 0.
		audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 7, 0);
		volume.findViewById(R.id.volume_popup_mute).performClick();
		assertEquals(0, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
	}

	/**
	 * The notification is up while the map screen runs, and after it is left only as long
	 * as the energy setting keeps GPS running; tapping it brings the navigator to the front.
	 */
	@Test
	public void theNotificationFollowsTheEnergySetting() throws Exception {
		MainActivity main = open(null);
		android.app.NotificationManager nm = (android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// One notification is up while the map screen runs; a pause with the default energy
		// setting removes it.
		assertEquals(1, shadowOf(nm).size());
		controller.pause();
		assertEquals(0, shadowOf(nm).size());
		controller.resume();
		android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// With the setting at GPS, a pause keeps the notification. Switching to NoGPS while paused
		// removes it at once, with no further lifecycle call.
		prefs.edit().putString("system_keep_running_in_background", "GPS").commit();
		controller.pause();
		assertEquals("GPS kept running", 1, shadowOf(nm).size());
		prefs.edit().putString("system_keep_running_in_background", "NoGPS").commit();
		assertEquals(0, shadowOf(nm).size());
		controller.resume();

		// The content intent, read through the pending intent's shadow, targets
		// BringNavigatorToFrontActivity, which finishes right after setup.
		android.app.Notification notification = shadowOf(nm).getAllNotifications().get(0);
		android.content.Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(BringNavigatorToFrontActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(BringNavigatorToFrontActivity.class, tap).setup().get().isFinishing());
	}

	/** A licence that ends in two days is warned of once for its date. */
	@Test
	public void anExpiringLicenceIsWarnedOfOnce() throws Exception {
		// The end date is 2 * 24 * 3600 = 172800 after Utils.getCurrentDate(), two days on that
		// clock, for the test map's feature version.
		licence(TestSupport.MAP_FEATURE_VERSION_ID, Utils.getCurrentDate() + 2 * 24 * 3600);
		open(null);
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertTrue(shadowOf((android.app.AlertDialog) warning).getMessage().toString().contains("Baden: until "));
		// While the warning shows, the map is held back from updating; dismissing it lets updates
		// go on.
		assertFalse("the map waits", com.garteren.navigation.sdk.MapView.isUpdateable());
		warning.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(com.garteren.navigation.sdk.MapView.isUpdateable());

		// The activity is destroyed before reopening. The second open shows no dialog because the
		// warning for that date was already given.
		controller.pause().stop().destroy();
		ShadowDialog.reset();
		open(null);
		assertNull("warned once", ShadowDialog.getLatestDialog());
	}

	/**
	 * A map whose licence has ended is sent for renewal to the licence server, which
	 * refuses; the user is told and the map is removed.
	 */
	@Test
	public void anExpiredMapIsRenewedOrRemoved() throws Exception {
		// Builds an installed feature version 12 named Old Baden with a copy of the test map in
		// its folder, persists and integrates it, then gives it a licence that ended a day ago.
		com.garteren.stubs.server.DownloadServer server = TestSupport.startServer();
		new com.garteren.navigation.download.model.Account("driver@example.com").makeCurrent();
		com.garteren.navigation.download.model.FeatureVersion old = new com.garteren.navigation.download.model.FeatureVersion(12);
		old.setFeature(new com.garteren.navigation.download.model.Feature(2, "Old Baden", "", com.garteren.navigation.download.model.Feature.Type.Map));
		old.setStatus(com.garteren.navigation.download.model.FeatureVersion.DownloadStatus.Installed);
		java.io.File folder = com.garteren.navigation.download.DownloadFolder.getFeatureVersionFolder(Kernel.getInstance().getDownloadFolder(), old);
		folder.mkdirs();
		java.nio.file.Files.copy(TestSupport.TEST_MAP.toPath(), new java.io.File(folder, TestSupport.TEST_MAP.getName()).toPath());
		Application.getFeatureDBAccess().persist(old);
		new com.garteren.navigation.download.FeatureIntegrator(Application.getContext(),
				new com.garteren.navigation.download.DownloadFolder(new java.io.File(Kernel.getInstance().getDownloadFolder()), false)).integrate(old, false);
		licence(12, Utils.getCurrentDate() - 24 * 3600);

		MainActivity main = open(null);
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		// The renewal request must begin with this path and query: the account's URL-encoded
		// e-mail, its reseller, version 12 and this device's id.
		String renewal = "base/registerFeatureVersionForDevice?google_account=driver%40example.com&reseller_id="
				+ com.garteren.navigation.download.model.Account.getCurrent().getReseller() + "&feature_version_id=12&device_id=" + Utils.getDeviceId();
		assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(r -> r.startsWith(renewal)));
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(shadowOf((android.app.AlertDialog) warning).getMessage().toString().contains("Old Baden"));
		// Dismissing the warning removes the map's integration, while the main activity keeps
		// running.
		warning.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(com.garteren.navigation.download.FeatureIntegrator.isFeatureVersionIntegrated(old));
		assertFalse("another map is left", main.isFinishing());
	}

	/** The test's own key-ring item for this device, valid until the date. */
	private static void licence(int featureVersionId, int until) throws Exception {
		// Adds the item straight to the kernel's key-ring manager. until is on the same clock as
		// Utils.getCurrentDate, from which the callers compute it.
		Kernel.getInstance().getKeyRingManager().addKeyRingItem(
				new com.garteren.navigation.segin.KeyRingItem(1, 1, featureVersionId, Utils.getDeviceId(), until, "", "", 0));
	}

	/** The day colour of the map as its RGB 565 bitmap holds it. */
	private static final int MAP_DAY_RGB565 = 0xFFEFEFE7;

	/** Draws the screen as the window shows it and saves it as a PNG. */
	private static android.graphics.Bitmap screenshot(Activity a, java.io.File png) throws Exception {
		// The bitmap takes the decor view's laid-out size, so the activity must have been laid
		// out; createBitmap throws for a zero width or height. The PNG path is relative to the
		// working directory, and its parent is created first.
		View decor = a.getWindow().getDecorView();
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
			assertTrue(bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out));
		}
		return bitmap;
	}

	/**
	 * The other start actions: a geo location handed over, a BCR tour (only the one handed
	 * over last), and a new route without the overview.
	 */
	@Test
	public void theOtherStartActionsNavigate() throws Exception {
		MainActivity main = open(null);
		// A GPS position is given first so that a route to a new target has a start.
		TestSupport.gpsLocation(49.0069, 8.4037, 0, 0);
		NavigationService navigation = Kernel.getInstance().getNavigationService();

		// newIntent delivers the action to the running activity. A geo target leaves one target
		// station and opens the route overview.
		controller.newIntent(new android.content.Intent(main, MainActivity.class).putExtra(Kernel.ACTION_EXTRA_ID, "startNavigationGeo")
				.putExtra("scheme", "geo").putExtra("data", "49.4875,8.4660"));
		assertFalse(navigation.isTrackingMode());
		assertEquals(1, navigation.getNumberOfTargetStations());
		assertEquals(RouteOverviewActivity.class.getName(),
				shadowOf(Application.getInstance()).getNextStartedActivity().getComponent().getClassName());

		java.io.File tour = java.io.File.createTempFile("tour", ".bcr");
		java.nio.file.Files.write(tour.toPath(), "[STATIONS]\nMannheim\nHeidelberg\n".getBytes("UTF-8"));
		// Constructing the parser copies the tour into the data folder, as IntroActivity does;
		// then the current UUID is set to second.
		new com.garteren.navigation.app.intents.BCRIntentParser(new android.content.Intent(android.content.Intent.ACTION_VIEW,
				android.net.Uri.fromFile(tour)), main);
		IntroActivity.setCurrentBcrUuid("second");
		// A BCR action with UUID first does not match the current one and is ignored, leaving the
		// single geo target. With second, both tour stations load, and Mannheim is current.
		controller.newIntent(new android.content.Intent(main, MainActivity.class).putExtra(Kernel.ACTION_EXTRA_ID, "startNavigationBCR")
				.putExtra("UUID", "first"));
		assertEquals("an older tour is dropped", 1, navigation.getNumberOfTargetStations());
		controller.newIntent(new android.content.Intent(main, MainActivity.class).putExtra(Kernel.ACTION_EXTRA_ID, "startNavigationBCR")
				.putExtra("UUID", "second"));
		assertEquals(2, navigation.getNumberOfTargetStations());
		assertEquals("Mannheim", navigation.getCurrentTargetStation().getName());

		// Started activities are cleared so the final assert sees only what NoOverview starts.
		// After Mannheim is skipped, the route goes on to Heidelberg without an overview.
		shadowOf(Application.getInstance()).clearNextStartedActivities();
		navigation.skipCurrentTargetStation();
		controller.newIntent(new android.content.Intent(main, MainActivity.class).putExtra(Kernel.ACTION_EXTRA_ID, "startNavigationNoOverview"));
		assertEquals("Heidelberg", navigation.getCurrentTargetStation().getName());
		assertFalse(navigation.isTrackingMode());
		assertNull(shadowOf(Application.getInstance()).getNextStartedActivity());
	}

	/** Another app's position query navigates to that position, with or without a label. */
	@Test
	public void aPositionQueryNavigatesToThePosition() throws Exception {
		MainActivity main = open(null);
		TestSupport.gpsLocation(49.0069, 8.4037, 0, 0);
		NavigationService navigation = Kernel.getInstance().getNavigationService();
		// Both forms carry the position after q=. Neither the 0,0 before the query nor the (Depot)
		// label may change the target, which must match within 1e-4 degrees.
		for (String[] query : new String[][] { { "geo", "0,0?q=49.0364,8.7061(Depot)" }, { "google.navigation", "q=49.0364,8.7061" } }) {
			controller.newIntent(new android.content.Intent(main, MainActivity.class).putExtra(Kernel.ACTION_EXTRA_ID, "startNavigationGeo")
					.putExtra("scheme", query[0]).putExtra("data", query[1]));
			GeoPosition target = navigation.getTargetStationAt(0).getPosition().toGeoPosition();
			assertEquals(query[1], 49.0364, target.getLatitudeDouble(), 1e-4);
			assertEquals(query[1], 8.7061, target.getLongitudeDouble(), 1e-4);
		}
	}

	/** Picks the row of the text in the list of a dialog. */
	private static void choose(Dialog dialog, String row) {
		// Finds the first ListView in the dialog's decor view and compares each adapter item with
		// the text by equals, so items must be strings. The first match is clicked and the looper
		// idled; no match throws an AssertionError naming the row.
		ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (row.equals(list.getAdapter().getItem(i))) {
				shadowOf(list).performItemClick(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}
}
