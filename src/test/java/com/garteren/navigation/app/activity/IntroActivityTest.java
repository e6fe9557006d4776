/*
 * Drives IntroActivity under Robolectric against the device and download server that TestSupport
 * prepares before each test. Most tests call launch, then idle the main looper until a dialog with
 * a given title shows, and read or click it. The licence gates are passed by reaching the
 * activity's private licence callback through reflection. ShadowDialog keeps every dialog shown
 * since its last reset, so tests that launch more than once reset it between launches. Intents are
 * checked two ways: as the activity rewrites its own extras, and as the package manager resolves
 * them against the manifest.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.intents.BCRIntentParser;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.segin.Kernel;
import com.garteren.stubs.engine.Engine;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start: launcher → asset extraction → kernel preparation → the licence gates → the intro
 * screen → MainActivity; and the hand-over of geo and BCR intents.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	/**
	 * Data folder returned by TestSupport.setUpDevice; the extracted assets and the copied BCR
	 * tour are looked for here.
	 */
	private File dataDir;

	@Before
	public void setUp() throws Exception {
		dataDir = TestSupport.setUpDevice();
		TestSupport.startServer();
	}

	/**
	 * Checks that the launcher intent resolves first to IntroActivity, then builds that activity
	 * from the same intent. setup() runs create, start and resume, so the start sequence has begun
	 * before this returns.
	 */
	private IntroActivity launch() {
		Application app = Application.getInstance();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(IntroActivity.class.getName(), launchers.get(0).activityInfo.name);
		return Robolectric.buildActivity(IntroActivity.class, main.setClassName(app, IntroActivity.class.getName())).setup().get();
	}

	/**
	 * Returns the first dialog that is still showing, is an AlertDialog and has a title equal to
	 * the string resource, or null when none matches. String.valueOf lets an untitled dialog be
	 * compared without throwing.
	 */
	private static AlertDialog dialogTitled(int title) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog
					&& Application.getContext().getString(title).equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/**
	 * Idles through TestSupport.idleUntil until a dialog with that title is showing.
	 */
	private static void waitForDialog(final int title) throws Exception {
		TestSupport.idleUntil(() -> dialogTitled(title) != null);
	}

	/**
	 * True if any ProgressDialog was shown since the last ShadowDialog.reset, even one already
	 * dismissed, because isShowing is not checked. This is why tests that launch again reset the
	 * shadow first.
	 */
	private static boolean extractionShown() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clicks the positive button, then idles the main looper so the work the click posts runs
	 * before the test checks the result.
	 */
	private static void click(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads a private field by reflection. getDeclaredField looks only at the runtime class
	 * itself, so a field inherited from a superclass throws NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** The callback IntroActivity's LicenseManager handed to Play licensing and to the registrar. */
	private static Object licenceCallback(IntroActivity activity) throws Exception {
		return field(field(activity, "licenseManager"), "licenseCheckerCallback");
	}

	/**
	 * The test's own calls behind the Play gate: Play licensing allows; the licence server refuses
	 * to register the account (the stand-in always does), then the test answers as a licence
	 * server that registered it.
	 */
	@SuppressWarnings("unchecked")
	private static void allowAndRegister(IntroActivity activity) throws Exception {
		// The one callback object implements both interfaces, which the two casts depend on.
		// allow(0) passes the first gate; the registration refusal is awaited as the exception
		// dialog before the success answer is sent with null arguments.
		Object callback = licenceCallback(activity);
		((LicenseCheckerCallback) callback).allow(0);
		waitForDialog(R.string.popup_app_exception_title);
		((WebServiceCallback<License>) callback).onSuccess(null, null);
	}

	@Test
	public void launcherStartExtractsAssetsThenPlayLicensingRefuses() throws Exception {
		IntroActivity activity = launch();

		// Extraction shows its progress dialog. With no allow from the test, the licence check
		// ends in the no-licence dialog, and the kernel stays uninitialised.
		assertTrue(extractionShown());
		waitForDialog(R.string.dlg_intro_noLicenseTitle);
		assertEquals(activity.getString(R.string.dlg_intro_noLicenseMessage),
				String.valueOf(shadowOf(dialogTitled(R.string.dlg_intro_noLicenseTitle)).getMessage()));
		assertFalse(Kernel.getInstance().isInitialized());
	}

	@Test
	public void assetsAreExtractedOnFirstStartAndAgainWhenACheckFileIsMissing() throws Exception {
		launch();
		waitForDialog(R.string.dlg_intro_noLicenseTitle);
		// The first start writes check.txt and readme.txt into both the data folder and the app's
		// files folder. After the internal check file and the data folder's readme are deleted,
		// the next start extracts again and restores the readme.
		File internalCheck = new File(Application.getContext().getFilesDir(), "check.txt");
		assertTrue(new File(dataDir, "check.txt").isFile());
		assertTrue(internalCheck.isFile());
		assertTrue(new File(dataDir, "readme.txt").isFile());
		assertTrue(new File(Application.getContext().getFilesDir(), "readme.txt").isFile());

		internalCheck.delete();
		new File(dataDir, "readme.txt").delete();
		// Without this reset, extractionShown would still see the first start's progress dialog.
		ShadowDialog.reset();
		launch();
		assertTrue(extractionShown());
		waitForDialog(R.string.dlg_intro_noLicenseTitle);
		assertTrue(internalCheck.isFile());
		assertTrue(new File(dataDir, "readme.txt").isFile());

		// all in place: no extraction, straight on to the licence check
		ShadowDialog.reset();
		launch();
		assertFalse(extractionShown());
	}

	@Test
	public void littleFreeStorageIsWarnedAboutAndExtractionStartsWhenTheWarningCloses() throws Exception {
		// Registers external storage as 1000 blocks, with 100 free and 100 available, so the
		// free-space check sees little room and warns before extracting.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 100, 100);
		IntroActivity activity = launch();
		// The warning is looked up without waiting because it is already showing when launch
		// returns. The missing check.txt shows that extraction has not begun.
		AlertDialog warning = dialogTitled(R.string.dlg_intro_fewSpaceTitle);
		assertFalse(new File(dataDir, "check.txt").exists());
		// the start waits for the assets: no licence check yet
		assertNull(field(activity, "licenseManager"));

		// Closing the warning starts extraction; the check file then appears, and the start goes
		// on to the licence check as usual.
		click(warning);
		TestSupport.idleUntil(() -> new File(dataDir, "check.txt").isFile());
		waitForDialog(R.string.dlg_intro_noLicenseTitle);
	}

	/** An update whose extraction failed (a file stands where a folder belongs) extracts again at the next start. */
	@Test
	public void anUpdateWhoseExtractionFailedIsExtractedAgainAtTheNextStart() throws Exception {
		launch();
		waitForDialog(R.string.dlg_intro_noLicenseTitle);
		// After a normal first start, the stored system_version is rewritten so that the next
		// start is taken as an update.
		PreferenceManager.getDefaultSharedPreferences(Application.getContext()).edit()
				.putString("system_version", "1.0.0.0").commit();
		// A plain file where the renderer folder belongs makes that update's extraction fail,
		// which brings up the error dialog.
		File renderer = new File(dataDir, "renderer");
		FileUtils.deleteDirectory(renderer);
		assertTrue(renderer.createNewFile());
		ShadowDialog.reset();
		launch();
		waitForDialog(R.string.popup_activity_error);

		renderer.delete();
		// Field.set with a null owner works here only because extractor is static; clearing it
		// lets the next launch begin as a fresh start would.
		Field extractor = IntroActivity.class.getDeclaredField("extractor");
		extractor.setAccessible(true);
		extractor.set(null, null); // the app starts anew
		ShadowDialog.reset();
		launch();
		assertTrue("extracted again", extractionShown());
		waitForDialog(R.string.dlg_intro_noLicenseTitle);
		// Classic.ini inside the renderer folder shows that the folder was created and filled this
		// time.
		assertTrue(new File(renderer, "Classic.ini").isFile());
	}

	@Test
	public void noLicenceDialogChecksAgainOnceThenOpensTheMarket() throws Exception {
		// The first positive click on the no-licence dialog runs the check once more; the same
		// dialog returns and no activity starts. The second click opens the store page for this
		// package with ACTION_VIEW.
		IntroActivity activity = launch();
		waitForDialog(R.string.dlg_intro_noLicenseTitle);

		click(dialogTitled(R.string.dlg_intro_noLicenseTitle));
		waitForDialog(R.string.dlg_intro_noLicenseTitle);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		click(dialogTitled(R.string.dlg_intro_noLicenseTitle));
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("http://market.android.com/details?id=" + activity.getPackageName()), market.getData());
	}

	@Test
	public void behindPlayLicensingWithoutMapTheLicenceServerIsAskedForAProductLicence() throws Exception {
		// The account made current here is the one the licence server is asked to register. After
		// the refusal, the warning shows, the kernel stays down, and the intro screen with its
		// close button never appears.
		new Account("driver@example.com").makeCurrent();
		IntroActivity activity = launch();
		waitForDialog(R.string.dlg_intro_noLicenseTitle);

		allowAndRegister(activity);
		// nothing downloaded: a Play build asks the licence server, which refuses
		waitForDialog(R.string.popup_activity_warning);
		assertFalse(Kernel.getInstance().isInitialized());
		assertEquals(null, activity.findViewById(R.id.buttonCopyrightClose));
	}

	@Test
	public void downloadedMapWithoutLicenceIsNotIntegratedWhenTheServerRefusesItsRegistration() throws Exception {
		TestSupport.prepareKernel();
		// A downloaded map feature is put in place without a key-ring item, so after the refused
		// registration the engine has no map integrated.
		TestSupport.putMapFeature();
		new Account("driver@example.com").makeCurrent();
		IntroActivity activity = launch();
		waitForDialog(R.string.dlg_intro_noLicenseTitle);

		allowAndRegister(activity);
		waitForDialog(R.string.popup_activity_warning);
		assertTrue(Engine.maps.isEmpty());
		assertFalse(Kernel.getInstance().isInitialized());
	}

	@Test
	public void licensedMapIsIntegratedAndTheIntroOpensMainActivity() throws Exception {
		TestSupport.prepareKernel();
		FeatureVersion map = TestSupport.putMapFeature();
		// Unlike the previous test, this one adds a key-ring item for the map's id. With it, the
		// map is integrated, the kernel initialises and the intro screen appears.
		TestSupport.addKeyRingItem(map.getId());
		new Account("driver@example.com").makeCurrent();
		final IntroActivity activity = launch();
		waitForDialog(R.string.dlg_intro_noLicenseTitle);

		allowAndRegister(activity);
		TestSupport.idleUntil(() -> activity.findViewById(R.id.buttonCopyrightClose) != null);
		assertTrue(Kernel.getInstance().isInitialized());
		String info = ((TextView) activity.findViewById(R.id.dlg_intro_developer)).getText().toString();
		assertTrue(info, info.contains("Baden"));

		// The close button starts MainActivity with FLAG_ACTIVITY_CLEAR_TASK set, which the mask
		// tests. The MainActivity built from that intent must not finish at once.
		activity.findViewById(R.id.buttonCopyrightClose).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertFalse(main.isFinishing());
	}

	@Test
	public void failedKernelStartShowsTheDialogItsCauseCallsFor() throws Exception {
		TestSupport.prepareKernel();
		// Built with create() only, so the activity is neither started nor resumed.
		// initializeKernel is then called directly, and its false result and dialog are checked
		// for each cause.
		IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).create().get();

		// no map
		assertFalse(Application.initializeKernel(activity));
		assertNotNull(dialogTitled(R.string.popup_app_noMap_title));

		// a map, but no licence for it
		FeatureVersion map = TestSupport.putMapFeature();
		// The map is added under the download folder as map_<version id>_<feature id>. With no
		// key-ring item, the kernel refuses it as invalid and stays uninitialised.
		Kernel.getInstance().addMap(new File(Kernel.getInstance().getDownloadFolder(), "map_" + map.getId() + "_" + map.getFeature().getId()).getPath(), "");
		assertFalse(Application.initializeKernel(activity));
		AlertDialog noLicence = dialogTitled(R.string.dlg_no_license_title);
		assertEquals(activity.getString(R.string.dlg_no_license_invalid), String.valueOf(shadowOf(noLicence).getMessage()));
		assertFalse(Kernel.getInstance().isInitialized());
	}

	@Test
	public void geoIntentIsHandedOnToMainActivityAsExtras() {
		// IntroActivity rewrites its own intent. For geo:49.0069,8.4037?q=Karlsruhe, the action
		// extra becomes startNavigationGeo, scheme becomes "geo", and data becomes everything
		// after "geo:".
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:49.0069,8.4037?q=Karlsruhe"));
		IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, view).create().get();

		assertEquals("startNavigationGeo", activity.getIntent().getStringExtra("action"));
		assertEquals("geo", activity.getIntent().getStringExtra("scheme"));
		assertEquals("49.0069,8.4037?q=Karlsruhe", activity.getIntent().getStringExtra("data"));
	}

	/** The system offers the intro for map links, position queries and BCR tours, and for no other link. */
	@Test
	public void theSystemOffersTheAppForMapLinksAndTours() {
		// Each offered link must resolve, through the manifest's intent filters, to exactly one
		// activity: IntroActivity. A maps link on another host and a .txt file resolve to none.
		String[] offered = { "geo:0,0?q=49.0364,8.7061(Depot)", "google.navigation:q=49.0364,8.7061",
				"http://maps.google.com/maps?saddr=49.0069,8.4037&daddr=49.0364,8.7061",
				"file:///sdcard/Download/week.2.bcr", "content://downloads/my.tours/tour.bcr" };
		for (String link : offered) {
			List<ResolveInfo> apps = Application.getInstance().getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0);
			assertEquals(link, 1, apps.size());
			assertEquals(link, IntroActivity.class.getName(), apps.get(0).activityInfo.name);
		}
		for (String link : new String[] { "http://example.org/maps?daddr=49.0364,8.7061", "file:///sdcard/tour.txt" }) {
			assertTrue(link, Application.getInstance().getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0).isEmpty());
		}
	}

	@Test
	public void bcrTourIsCopiedToTheDataFolderAndHandedOn() throws Exception {
		// A temporary .bcr file is handed over as a file URI. Creating the activity parses it,
		// sets the static BCR state and copies the file byte for byte into the data folder under
		// the parser's file name.
		File tour = File.createTempFile("tour", ".bcr");
		Files.write(tour.toPath(), "[STATIONS]\nKarlsruhe\n".getBytes(StandardCharsets.UTF_8));
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(tour));
		IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, view).create().get();

		assertTrue(BCRIntentParser.containtsBCR());
		assertEquals("startNavigationBCR", activity.getIntent().getStringExtra("action"));
		// The UUID extra equals the static current UUID; theOtherStartActionsNavigate in
		// MainActivityTest shows that a tour with another UUID is dropped.
		assertEquals(IntroActivity.getCurrentBcrUuid(), activity.getIntent().getStringExtra("UUID"));
		assertEquals("[STATIONS]\nKarlsruhe\n", new String(Files.readAllBytes(new File(dataDir, BCRIntentParser.getFileName()).toPath()), StandardCharsets.UTF_8));

		// any other view intent hands nothing on
		Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/x.txt"));
		// A following view intent for a non-BCR link clears the static BCR flag, so state from the
		// earlier tour does not carry over.
		activity = Robolectric.buildActivity(IntroActivity.class, other).create().get();
		assertFalse(BCRIntentParser.containtsBCR());
		assertEquals(null, activity.getIntent().getStringExtra("action"));
	}
}
