/*
 * Exercises the download list against the test server that is started before each test. Each test
 * opens the map list with the same extras the download menu uses, waits until the model holds
 * exactly one feature and reads the first row through the adapter. The account test signs in
 * through the chooser, first with a refused password and then with an accepted one. The expiry
 * test lets a key-ring item lapse before the download tap. The delete test removes an installed
 * map through the context menu, then checks the folder, the engine's map table and the feature
 * database.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.garteren.navigation.TestSupport.text;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.dialog.ChooseAccountDialog;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.DownloadFolder;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.stubs.engine.Engine;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The download list: the account chooser with the user check, the catalogue of the server merged
 * with what is installed, the licence server's refusal, and deleting a feature.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

	@Before
	public void setUp() throws Exception {
		// The server runs for every test. Each test sets up the kernel itself, because the tests
		// need different stages of it.
		TestSupport.startServer();
	}

	/** The map list as the intro and the download menu start it. */
	private static DownloadListActivity openMapList() {
		Intent intent = new Intent(Application.getContext(), DownloadListActivity.class)
				.putExtra(DownloadListActivity.BUNDLE_FEATURETYPE, new String[] { "map" })
				.putExtra(DownloadListActivity.BUNDLE_TITLE, Application.getContext().getString(R.string.dlg_downloader_base_maps));
		return Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get();
	}

	private static void waitForList(final DownloadListActivity activity) throws Exception {
		// Polls until the model exists and holds exactly one item; any other count keeps the wait
		// going.
		TestSupport.idleUntil(() -> activity.getModel() != null && activity.getModel().count() == 1);
	}

	private static View row(DownloadListActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list_downloadable);
		// Builds row 0 fresh from the adapter without a convert view, so the row reflects the
		// model at call time and not a view the list drew earlier.
		return list.getAdapter().getView(0, null, list);
	}

	/** Waits for an alert shown after the one shown last so far. */
	private static AlertDialog waitForAlert() throws Exception {
		// The latest alert is remembered before waiting. The wait ends only when a different alert
		// object is the latest and is showing. If no alert was shown yet, before is null and any
		// showing alert ends the wait.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void signIn(ChooseAccountDialog chooser, String user, String password) {
		((EditText) chooser.findViewById(R.id.chooseAccountUser)).setText(user);
		((EditText) chooser.findViewById(R.id.chooseAccountPassword)).setText(password);
		// The OK click starts the user check. Its answer arrives later, and the caller waits for
		// it.
		chooser.findViewById(R.id.chooseAccountOk).performClick();
	}

	@Test
	public void withoutAccountTheServerChecksTheChosenUserThenListsTheCatalogue() throws Exception {
		TestSupport.prepareKernel();
		DownloadListActivity activity = openMapList();
		// Without a current account the list shows the chooser during setup, so the latest dialog
		// is taken to be the chooser.
		final ChooseAccountDialog chooser = (ChooseAccountDialog) ShadowDialog.getLatestDialog();
		assertTrue(chooser.isShowing());

		signIn(chooser, "fleet-driver", "wrong");
		AlertDialog refusal = waitForAlert();
		assertEquals(activity.getString(R.string.error_license_user_not_found), shadowOf(refusal).getMessage().toString());
		// Closing the refusal with its neutral button is expected to show the chooser again, which
		// the next line waits for.
		refusal.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestSupport.idleUntil(() -> chooser.isShowing());

		signIn(chooser, "fleet-driver", "secret");
		waitForList(activity);
		// The accepted sign-in has made this account the current one.
		assertEquals("fleet-driver", Account.getCurrent().getName());
		View row = row(activity);
		assertEquals("Baden", text(row, R.id.featureName));
		assertTrue(text(row, R.id.productDescription).startsWith("Karlsruhe, Mannheim, Heidelberg and Rastatt"));
		// the licence server lists no licences: without a key-ring item nothing can be downloaded
		assertEquals(activity.getString(R.string.dlg_downloader_no_license_available), text(row, R.id.stateDescription));
		assertFalse(row.findViewById(R.id.downloadButton).isEnabled());
		// The free-space label is only checked for having text, not for any value.
		assertFalse(text(activity, R.id.FreeSpaceTextView).isEmpty());
	}

	@Test
	public void tapWhoseLicenceLapsedAsksTheLicenceServerWhichRefuses() throws Exception {
		TestSupport.prepareKernel();
		new Account("driver@example.com").makeCurrent();
		// The expiry is two steps of Utils.getCurrentDate ahead, so the item is valid when the
		// list loads and the row reads not installed.
		final int expiry = Utils.getCurrentDate() + 2;
		Kernel.getInstance().getKeyRingManager().addKeyRingItem(new KeyRingItem(1, 1, TestSupport.MAP_FEATURE_VERSION_ID,
				Utils.getDeviceId(), expiry, "", "", 1));
		DownloadListActivity activity = openMapList();
		waitForList(activity);
		View row = row(activity);
		assertEquals(activity.getString(R.string.dlg_downloader_not_installed), text(row, R.id.stateDescription));
		// Sleeps in 100 ms steps until Utils.getCurrentDate passes the expiry, so the key-ring
		// item has lapsed when the download button is pressed.
		while (Utils.getCurrentDate() <= expiry) {
			Thread.sleep(100);
		}

		row.findViewById(R.id.downloadButton).performClick();
		AlertDialog refusal = waitForAlert();
		// The refusal text is the formatted resource with the feature name, followed by the reason
		// sent by the licence server.
		assertEquals(String.format(activity.getString(R.string.dlg_download_error_could_not_register), "Baden")
				+ " This account holds no licence for it.", shadowOf(refusal).getMessage().toString());
	}

	@Test
	public void deleteFromTheContextMenuRemovesTheMap() throws Exception {
		// After initKernel the map is installed and loaded in the engine, which the next
		// assertions confirm before it is deleted.
		TestSupport.initKernel();
		new Account("driver@example.com").makeCurrent();
		DownloadListActivity activity = openMapList();
		waitForList(activity);
		FeatureVersion installed = activity.getModel().getItem(0);
		assertEquals(FeatureVersion.DownloadStatus.Installed, installed.getStatus());
		File folder = DownloadFolder.getFeatureVersionFolder(Kernel.getInstance().getDownloadFolder(), installed);
		// The engine keys loaded maps by folder path, so the same path is checked before and after
		// the deletion.
		assertTrue(Engine.maps.containsKey(folder.getPath()));

		ListView list = (ListView) activity.findViewById(R.id.list_downloadable);
		// populateItems makes the list create its child views, which the long click needs.
		shadowOf(list).populateItems();
		list.getChildAt(0).performLongClick();
		// The long click opens the row's context menu. The delete item is then passed straight to
		// onContextItemSelected instead of going through the menu view.
		activity.onContextItemSelected(new RoboMenuItem(R.id.contextmenu_feature_delete));

		assertFalse(folder.exists());
		assertFalse(Engine.maps.containsKey(folder.getPath()));
		assertTrue(Application.getFeatureDBAccess().getVerifiedFeatureVersions().isEmpty());
		// The row is still in the list after the deletion and now reads not installed.
		assertEquals(activity.getString(R.string.dlg_downloader_not_installed), text(row(activity), R.id.stateDescription));
	}
}
