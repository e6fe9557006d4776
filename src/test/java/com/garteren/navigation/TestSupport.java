/*
 * Static helpers for Robolectric tests that drive the app the way a user and the system would.
 * setUpDevice and prepareKernel ready the shadowed device and kernel. putMapFeature and
 * addKeyRingItem place the map and its licence, and initKernel chains these steps in that order.
 * Later helpers build each screen from the intent the app started, type into and tap its views,
 * and feed positions through the kernel. They idle the main looper afterwards, so posted work has
 * run before the test checks anything.
 */
package com.garteren.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.DownloadFolder;
import com.garteren.navigation.download.FeatureIntegrator;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Shared setup of the tests: the device the app runs on, and a kernel with the test map behind
 * the licence gates.
 */
public final class TestSupport {

	/** The test map as the download server would deliver it: feature 1, version 11. */
	public static final int MAP_FEATURE_ID = 1;
	public static final int MAP_FEATURE_VERSION_ID = 11;
	/**
	 * Relative path, so it resolves against the working directory of the test run. town reads its
	 * records as lines split on '|'.
	 */
	public static final File TEST_MAP = new File("stubs/server/data/baden.map");

	private TestSupport() {
	}

	// --- start ---

	/**
	 * The device: a phone with an IMEI, an SD card holding the app's data folder (where
	 * Application.getExternalSDCardPath looks for it) and 4 GiB free on external storage. Also
	 * forgets what the previous test's process had integrated, as a new process would.
	 *
	 * @return the app's data folder on the SD card
	 */
	public static File setUpDevice() {
		Context app = Application.getContext();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A fixed device id keeps the device the same in every run.
		shadowOf(tm).setDeviceId("356938035643809");

		File external = Environment.getExternalStorageDirectory();
		File dataDir = new File(external, "sdcard/Android/data/" + app.getPackageName());
		// The folder may be left from an earlier test; mkdirs then returns false, which is
		// ignored, and the existing folder serves as well.
		dataDir.mkdirs();
		// Computed in long, so the 4294967296 bytes of 4 GiB do not overflow int before dividing.
		// With 4096-byte blocks this is 1048576 blocks.
		int blocks = (int) (4L * 1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
		// Total blocks are twice the free ones: 8 GiB of storage, with 4 GiB free and available.
		ShadowStatFs.registerStats(external, 2 * blocks, blocks, blocks);

		// Every returned version is removed, so the integrate call in initKernel starts from an
		// empty list.
		for (FeatureVersion fv : FeatureIntegrator.getIntegratedFeatures()) {
			FeatureIntegrator.removeIntegratedFeature(fv);
		}
		Application.introScreenShown(false);
		return dataDir;
	}

	/**
	 * Prepares the kernel as Application.prepareKernel does (paths under the SD card's data
	 * folder).
	 */
	public static void prepareKernel() {
		setUpDevice();
		// The bare Activity is only built, not created, before prepareKernel receives it.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		Application.prepareKernel(activity, Application.getInstance(), false);
	}

	/**
	 * Puts the test map into the download folder as a finished download leaves it: the folder
	 * map_11_1 with the map file, and the feature version in the download database.
	 */
	public static FeatureVersion putMapFeature() throws Exception {
		FeatureVersion fv = new FeatureVersion(MAP_FEATURE_VERSION_ID);
		fv.setFeature(new Feature(MAP_FEATURE_ID, "Baden", "Karlsruhe, Mannheim, Heidelberg, Rastatt", Feature.Type.Map));
		fv.setVersionNumber(1); // as the download server's catalogue numbers it
		fv.setStatus(FeatureVersion.DownloadStatus.Installed);
		// The folder comes from the kernel's download folder, so prepareKernel must have run
		// first.
		File folder = DownloadFolder.getFeatureVersionFolder(Kernel.getInstance().getDownloadFolder(), fv);
		folder.mkdirs();
		// REPLACE_EXISTING keeps a leftover copy or a second call from failing with
		// FileAlreadyExistsException.
		Files.copy(TEST_MAP.toPath(), new File(folder, TEST_MAP.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Persisted only after the copy succeeded, so the database never lists a version whose
		// file is absent.
		Application.getFeatureDBAccess().persist(fv);
		return fv;
	}

	/**
	 * The test's own call behind the licence gate: a key-ring item for this device, valid for a
	 * year, for the given feature version.
	 */
	public static void addKeyRingItem(int featureVersionId) throws Exception {
		// 365 * 24 * 3600 = 31536000 is added to Utils.getCurrentDate, so the sum is in that
		// method's unit, read here as seconds. Leap days are ignored.
		int inAYear = Utils.getCurrentDate() + 365 * 24 * 3600;
		KeyRingItem item = new KeyRingItem(1, 1, featureVersionId, Utils.getDeviceId(), inAYear, "", "", 0);
		Kernel.getInstance().getKeyRingManager().addKeyRingItem(item);
	}

	/**
	 * A kernel ready for the map screen: prepared, the test map in the download folder with a
	 * key-ring item valid for a year, the map integrated (Kernel.addMap) and the kernel
	 * initialised.
	 */
	public static void initKernel() throws Exception {
		prepareKernel();
		FeatureVersion fv = putMapFeature();
		// The key-ring item is added before integration and initialisation, so both steps find the
		// licence in place.
		addKeyRingItem(fv.getId());
		// Wraps the same kernel download folder path that putMapFeature copied into.
		DownloadFolder folder = new DownloadFolder(new File(Kernel.getInstance().getDownloadFolder()), false);
		new FeatureIntegrator(Application.getContext(), folder).integrate(fv, false);
		Kernel.getInstance().initialize(Application.useOfflineRegistration());
	}

	/**
	 * Runs the main looper until the condition holds (background tasks such as AsyncTasks post
	 * their results to it); fails after about ten seconds.
	 */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// counted, not timed: the clock of the instrumented code stands still while the looper idles
		for (int i = 0; i < 1000; i++) {
			// Idle first, then check, so work posted by a task that just finished has run before
			// the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// 1000 rounds of a 10 ms sleep give the ten seconds, plus the time the idles take. An
			// exception from the condition ends the wait at once.
			Thread.sleep(10);
		}
		throw new AssertionError("condition not met within 10 s");
	}

	// --- destinations ---

	/**
	 * Shows the screen started last (create, start, resume), built from the intent the program
	 * made, as the system would.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> org.robolectric.android.controller.ActivityController<T> startNext() throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call takes the next screen
		// in start order and no later call sees it again.
		android.content.Intent intent = shadowOf(Application.getInstance()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen was started");
		}
		// Loaded by the class name in the intent. The cast is unchecked, so a wrong T fails only
		// where the caller uses the result.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start and resume, with the intermediate steps, and getIntent returns
		// this intent.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/**
	 * Hands the result of a finished screen to the screen that started it for a result, as the
	 * system does: the caller is paused, gets onActivityResult, and is resumed.
	 */
	public static void returnResult(org.robolectric.android.controller.ActivityController<? extends Activity> caller, Activity finished) {
		// An unfinished screen has no result to hand back; checking first gives a clear failure
		// instead of an empty result.
		if (!finished.isFinishing()) {
			throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
		}
		caller.pause();
		// The finished screen's own intent is passed, so the shadow can match it to the request
		// the caller made, along with the result code and the data.
		shadowOf(caller.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		caller.resume();
		// Runs whatever the caller posted while resuming, before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Asserts that the map screen was started to navigate, and that the navigation service was
	 * handed one target of the name given.
	 *
	 * @return the target station
	 */
	public static com.garteren.navigation.segin.Station assertNavigationStarted(String targetName) {
		// Consumes the next started intent, so this must be called before anything else reads the
		// started screens.
		android.content.Intent intent = shadowOf(Application.getInstance()).getNextStartedActivity();
		org.junit.Assert.assertEquals("com.garteren.navigation.app.activity.MainActivity", intent.getComponent().getClassName());
		org.junit.Assert.assertEquals("startNavigation", intent.getStringExtra(Kernel.ACTION_EXTRA_ID));
		com.garteren.navigation.segin.NavigationService navigation = Kernel.getInstance().getNavigationService();
		// Exactly one target, so a route with stops fails here.
		org.junit.Assert.assertEquals(1, navigation.getNumberOfTargetStations());
		com.garteren.navigation.segin.Station target = navigation.getTargetStationAt(0);
		org.junit.Assert.assertEquals(targetName, target.getName());
		return target;
	}

	/** The "Navigate to" screen, started as the settings menu starts it. */
	public static org.robolectric.android.controller.ActivityController<com.garteren.navigation.app.activity.AddressManagementActivity> openAddressManagement()
			throws Exception {
		// A set-up bare activity is handed to RequestAction as the host, and the screen that
		// results is built with startNext.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Kernel.getInstance().RequestAction(com.garteren.navigation.segin.StateID.StateAddressManagement, host);
		return startNext();
	}

	/** The address form, started from the "Navigate to" screen's address entry. */
	public static org.robolectric.android.controller.ActivityController<com.garteren.navigation.app.activity.AddressSummaryActivity> openAddressForm()
			throws Exception {
		// The target input is clicked on a freshly opened "Navigate to" screen, and startNext
		// returns the form that the click started.
		openAddressManagement().get().findViewById(com.garteren.navigation.app.R.id.addressManagementTargetInput).performClick();
		return startNext();
	}

	/**
	 * Enters an address in the form: taps the town row, then in each search stage types the name
	 * and taps the result of that name. A stage opened after the last one is left with back.
	 */
	public static void enterAddress(org.robolectric.android.controller.ActivityController<? extends Activity> form, String... names)
			throws Exception {
		// The town row opens the first search stage. That first screen is kept because it is the
		// one returnResult hands back to the form at the end.
		form.get().findViewById(com.garteren.navigation.app.R.id.townSection).performClick();
		com.garteren.navigation.app.activity.AddressSearchActivity first = TestSupport
				.<com.garteren.navigation.app.activity.AddressSearchActivity>startNext().get();
		com.garteren.navigation.app.activity.AddressSearchActivity search = first;
		for (int i = 0; i < names.length; i++) {
			if (i > 0) {
				// Each later stage is the screen that the previous result tap started.
				search = TestSupport.<com.garteren.navigation.app.activity.AddressSearchActivity>startNext().get();
			}
			((android.widget.EditText) search.findViewById(com.garteren.navigation.app.R.id.adr_searchText)).setText(names[i]);
			// Runs the work the typed text posted before the rows are read.
			shadowOf(Looper.getMainLooper()).idle();
			java.util.List<String> shown = rows(search.getListView(), com.garteren.navigation.app.R.id.searchResultText);
			org.junit.Assert.assertTrue(names[i] + " in " + shown, shown.contains(names[i]));
			// Taps the first row whose text equals the name exactly; with duplicate names, indexOf
			// picks the first.
			shadowOf(search.getListView()).performItemClick(shown.indexOf(names[i]));
		}
		// peek leaves the intent in place. A stage opened after the last name is built only to be
		// left with back.
		if (shadowOf(Application.getInstance()).peekNextStartedActivity() != null) {
			TestSupport.<com.garteren.navigation.app.activity.AddressSearchActivity>startNext().get().onBackPressed();
		}
		// The first stage carries the result back, so returnResult asserts that it has finished by
		// now.
		returnResult(form, first);
	}

	/** The texts of a list's rows as its adapter draws them: the text view of the id in each row. */
	public static java.util.List<String> rows(android.widget.AbsListView list, int textId) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		// getView with a null convertView builds a new row for every position, so rows off screen
		// are read too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			texts.add(text(row, textId));
		}
		return texts;
	}

	/** The text of the text view of the id in a view. */
	public static String text(android.view.View parent, int id) {
		// Throws NullPointerException if the id is not in the tree, and ClassCastException if it
		// is not a TextView.
		return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of the text view of the id on a screen. */
	public static String text(Activity screen, int id) {
		return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
	}

	/** The first view of the type in a view tree, depth first; null if there is none. */
	public static <T> T find(android.view.View view, Class<T> type) {
		// The root itself is checked first, so a view of the type matches itself; children are
		// searched in index order and the first hit is returned.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// --- settings ---

	/** Opens the settings menu as the map screen's menu does (StatePreferences). */
	public static org.robolectric.android.controller.ActivityController<com.garteren.navigation.app.activity.preferences.PreferencesActivity> openSettings()
			throws Exception {
		// Same pattern as openAddressManagement, with the preferences state.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Kernel.getInstance().RequestAction(com.garteren.navigation.segin.StateID.StatePreferences, host);
		return startNext();
	}

	/** Opens the screen behind a row of the settings menu. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openFromSettings(int rowId) throws Exception {
		openSettings().get().findViewById(rowId).performClick();
		// Unchecked cast: the caller's T must match the screen the row starts.
		return (T) startNext().get();
	}

	/** Taps the preference with the key on a preference screen. */
	public static void tapPreference(android.preference.PreferenceActivity screen, String key) {
		android.preference.PreferenceScreen root = screen.getPreferenceScreen();
		// The root adapter lists the rows as shown, category headers included, so the position
		// found is the one onItemClick expects.
		android.widget.ListAdapter rows = root.getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			if (row instanceof android.preference.Preference && key.equals(((android.preference.Preference) row).getKey())) {
				// The row view is passed as null and the id as the position. Only the first
				// preference with the key is tapped.
				root.onItemClick(screen.getListView(), null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no preference " + key + " shown");
	}

	// --- downloads: startServer() ---

	private static com.garteren.stubs.server.DownloadServer server;

	/**
	 * The stand-in download/licence server on a loopback port (one for the whole run), with the
	 * app's download_server_url preference pointed at it, no speed limit, and the device on Wi-Fi
	 * (downloads go over Wi-Fi only by default).
	 */
	public static com.garteren.stubs.server.DownloadServer startServer() throws Exception {
		// Started once and kept in a static field, so later calls in the same run reuse its port.
		if (server == null) {
			server = new com.garteren.stubs.server.DownloadServer().start();
		}
		// Reset on every call, because an earlier test may have throttled the shared server.
		server.setBytesPerSecond(0);
		// commit writes synchronously, so the new URL is in place before the test's next step.
		android.preference.PreferenceManager.getDefaultSharedPreferences(Application.getContext()).edit()
				.putString(com.garteren.navigation.segin.preferences.PreferenceKeys.DOWNLOAD_SERVER_URL, server.getBaseUrl())
				.commit();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) Application.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is Wi-Fi with subtype 0, available, and CONNECTED in both its
		// detailed and its plain state.
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED));
		return server;
	}

	// --- route ---

	/** A station at a town of the test map (its first town record of that name). */
	public static com.garteren.navigation.segin.Station town(String name) throws Exception {
		// Reads the whole file again on each call; the first matching record wins.
		for (String line : Files.readAllLines(TEST_MAP.toPath())) {
			// split takes a regular expression, so the bar is escaped.
			String[] r = line.split("\\|");
			// The && stops at r[0] for other records, so only town records need all six fields.
			// Fields 4 and 5 are parsed into the two GeoPosition arguments, in the order in which
			// driveTo passes latitude and longitude.
			if (r[0].equals("town") && r[3].equals(name)) {
				return new com.garteren.navigation.segin.Station(name,
						new com.garteren.navigation.sdk.GeoPosition(Double.parseDouble(r[4]), Double.parseDouble(r[5])).toPosition());
			}
		}
		throw new AssertionError("no town " + name);
	}

	/**
	 * A navigation as the address screens start one: the start station and the targets handed to
	 * the navigation service and the map screen asked for with "startNavigation"; the kernel
	 * update that follows starts the guidance. The route overview the map screen asks for is the
	 * next screen started.
	 */
	public static org.robolectric.android.controller.ActivityController<com.garteren.navigation.app.activity.MainActivity> navigate(
			String from, String... to) throws Exception {
		com.garteren.navigation.segin.NavigationService navigation = Kernel.getInstance().getNavigationService();
		navigation.setStartStation(town(from));
		// Cleared first, so targets left by an earlier navigate do not add up.
		navigation.clearTargetStations();
		for (String target : to) {
			navigation.addTargetStation(town(target));
		}
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The extra is the action string that assertNavigationStarted also checks on the intent.
		Kernel.getInstance().RequestAction(com.garteren.navigation.segin.StateID.StateMapView, host, "startNavigation");
		org.robolectric.android.controller.ActivityController<com.garteren.navigation.app.activity.MainActivity> main = startNext();
		// The map screen is built before the update, so guidance starts while it is showing. The
		// idle then runs what the update posted.
		Kernel.getInstance().update();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The car at a position: its GPS data pushed and delivered by a kernel update. */
	public static void driveTo(double lat, double lon) {
		com.garteren.navigation.sdk.GPSData gps = new com.garteren.navigation.sdk.GPSData();
		gps.setGPSPosition(new com.garteren.navigation.sdk.GeoPosition(lat, lon));
		gps.setFix((short) 1);
		// The pushed data reaches the app only with the next kernel update, hence the update and
		// the idle that follow.
		Kernel.getInstance().getGPSService().pushGPSData(gps);
		Kernel.getInstance().update();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// --- map screen ---

	/**
	 * The device's GPS receiver gives a location (speed in km/h, bearing clockwise from north) to
	 * the app's location listener, and a kernel update delivers it.
	 */
	public static void gpsLocation(double lat, double lon, double kmh, float bearing) {
		android.location.LocationManager lm = (android.location.LocationManager) Application.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		// Location speed is in m/s: 36 km/h gives 10 m/s.
		location.setSpeed((float) (kmh / 3.6));
		location.setBearing(bearing);
		location.setAccuracy(5);
		// today, as a phone's receiver gives it (System.currentTimeMillis here is the instrumented clock)
		location.setTime(new java.util.Date().getTime());
		// The first idle delivers the simulated location to the listener. The update passes it on,
		// and the second idle runs what that posted.
		shadowOf(lm).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
		Kernel.getInstance().update();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// --- speech ---

	/**
	 * Puts an SVOX speaker folder (named like "en-GB_abcd_anna") into root as a speaker download
	 * leaves it: speaker.uni (UTF-16) with the language, the speaker's name and its lingware file
	 * (Lib1), and that lingware file unless withLingware is false (a broken speaker).
	 */
	public static File putSpeaker(File root, String folder, String language, String name, boolean withLingware)
			throws Exception {
		File dir = new File(root, folder);
		dir.mkdirs();
		// Uses the first five characters of the folder name: "en-GB_abcd_anna" with the name
		// "Anna" gives en-GB_anna0.pil. A folder name shorter than five characters throws
		// StringIndexOutOfBoundsException.
		String lingware = folder.substring(0, 5) + "_" + name.toLowerCase() + "0.pil";
		// CRLF line ends, with one key=value pair on each line.
		String uni = "Language=" + language + "\r\nSpeakerName=" + name + "\r\nLib1=" + lingware + "\r\n";
		// Java's UTF-16 encoder writes a big-endian byte-order mark first, then two bytes for each
		// of these characters.
		Files.write(new File(dir, "speaker.uni").toPath(), uni.getBytes("UTF-16"));
		if (withLingware) {
			// 4096 zero bytes. Without this file, speaker.uni names lingware that is absent.
			Files.write(new File(dir, lingware).toPath(), new byte[4096]);
		}
		return dir;
	}
}
