/*
 * Robolectric tests that drive the download list through each row's button and check the result in
 * several places: the row's status and text, the downloaded files compared byte for byte with the
 * server's copies, the notifications, and the engine or kernel state. Each test first grants a
 * feature version with a key ring item and then opens the list. It taps a row and polls until that
 * row reaches a status. Starting the service only queues intents, so the poll in waitForStatus
 * also delivers them to one DownloadService controller. Without that polling, no download step
 * advances.
 */
package com.garteren.navigation.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.DownloadListActivity;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.FileDesc;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.stubs.engine.Engine;
import com.garteren.stubs.server.DownloadServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Downloading from the download list: the row's button starts the DownloadService, which fetches
 * the files block by block from the stand-in server, verifies them, integrates the feature and
 * reports to the row; pausing, resuming and the restart after a lost connection.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private static final int SPEAKER_VERSION_ID = 21;
	private static final String SPEAKER_FILE = "en-GB_tone_22k/en-GB_tone0.pil";
	private static final int POI_WARNER_VERSION_ID = 31;
	private static final int TRAFFIC_VERSION_ID = 41;

	private DownloadServer server;
	/**
	 * Built lazily from the first delivered intent and then reused, so every later start command
	 * reaches the same service instance, as with a running system service.
	 */
	private ServiceController<DownloadService> service;
	/**
	 * Incremented before each startCommand, so deliveries get start ids 1, 2, 3 and so on.
	 */
	private int startId;
	/**
	 * The server's request log spans the whole run, so this index marks where the current test's
	 * requests begin.
	 */
	private int requestsBefore;

	@Before
	public void setUp() throws Exception {
		TestSupport.prepareKernel();
		server = TestSupport.startServer();
		// Read right after the server starts, before any list opens, so no request of this test
		// falls before the mark.
		requestsBefore = server.getRequests().size();
		new Account("driver@example.com").makeCurrent();
	}

	/** The system's part: runs the download service with the intents the app started it with. */
	private void deliverServiceIntents() {
		Intent intent;
		// Drains every start queued so far; a null result ends the loop until the next poll.
		while ((intent = shadowOf(Application.getInstance()).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(DownloadService.class, intent).create();
			}
			// Each intent is passed as a new start command with flags 0 and the next start id.
			service.withIntent(intent).startCommand(0, ++startId);
		}
	}

	private DownloadListActivity openList(String type, int title) throws Exception {
		// Single-type lists expect exactly one row before returning.
		return openList(title, 1, type);
	}

	/** The download list of the types, as the download menu starts it, once it shows its rows. */
	private DownloadListActivity openList(int title, final int rows, String... types) throws Exception {
		Intent intent = new Intent(Application.getContext(), DownloadListActivity.class)
				.putExtra(DownloadListActivity.BUNDLE_FEATURETYPE, types)
				.putExtra(DownloadListActivity.BUNDLE_TITLE, Application.getContext().getString(title));
		final DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get();
		// Returns only once the model has loaded and holds exactly rows items; with any other
		// count it keeps waiting.
		TestSupport.idleUntil(() -> activity.getModel() != null && activity.getModel().count() == rows);
		return activity;
	}

	private static FeatureVersion item(DownloadListActivity activity) {
		return activity.getModel().getItem(0);
	}

	private static void tapButton(DownloadListActivity activity) {
		tapButton(activity, 0);
	}

	/** Taps the row's button, as the list shows it now (hidden behind a spinner while the row is busy). */
	private static void tapButton(DownloadListActivity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.list_downloadable);
		// A null convertView builds a fresh row view from the model as it is now, so the button
		// reflects the current status rather than an earlier inflation.
		View button = list.getAdapter().getView(row, null, list).findViewById(R.id.downloadButton);
		// Fails outright if the button is hidden behind the busy spinner, instead of clicking a
		// view the user could not reach.
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
	}

	private static String rowState(DownloadListActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list_downloadable);
		// Reads the state text from a freshly built view of row 0, for the same reason as the
		// button.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.stateDescription)).getText().toString();
	}

	private void waitForStatus(DownloadListActivity activity, FeatureVersion.DownloadStatus status) throws Exception {
		waitForStatus(activity, 0, status);
	}

	/** Waits for the row's status and its spinner gone (a pause shows until the service reports the download stopped). */
	private void waitForStatus(final DownloadListActivity activity, final int row, final FeatureVersion.DownloadStatus status)
			throws Exception {
		TestSupport.idleUntil(() -> {
			deliverServiceIntents();
			// Both checks are needed: the status can change while the row still shows its spinner.
			return activity.getModel().getItem(row).getStatus() == status && !activity.getModel().isLoading(row);
		});
	}

	private static Notification notification(int id) {
		NotificationManager nm = (NotificationManager) Application.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Gives null while no notification with this id has been posted.
		return shadowOf(nm).getNotification(id);
	}

	/** The requests of a block of the speaker file since the test began (the server serves the whole run). */
	private int blockRequests(int block) {
		int n = 0;
		List<String> requests = server.getRequests();
		for (String request : requests.subList(requestsBefore, requests.size())) {
			// A request counts when it targets the download endpoint, names the speaker file and
			// ends with the block number; for block 0 it must end in "block=0".
			if (request.startsWith("downloadService/download?") && request.contains("en-GB_tone0.pil")
					&& request.endsWith("block=" + block)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void mapDownloadsVerifiesAndIsIntegrated() throws Exception {
		TestSupport.addKeyRingItem(TestSupport.MAP_FEATURE_VERSION_ID);
		DownloadListActivity activity = openList("map", R.string.dlg_downloader_base_maps);
		assertEquals("Baden", item(activity).getFeature().getName());
		assertEquals(activity.getString(R.string.dlg_downloader_not_installed), rowState(activity));

		tapButton(activity);
		waitForStatus(activity, FeatureVersion.DownloadStatus.Installed);

		// The folder comes from the kernel's download folder and the feature version, the same
		// place the service writes to.
		File folder = DownloadFolder.getFeatureVersionFolder(Kernel.getInstance().getDownloadFolder(), item(activity));
		File downloaded = new File(folder, "baden.map");
		assertArrayEquals(Files.readAllBytes(server.getFile(TestSupport.MAP_FEATURE_VERSION_ID, "baden.map").toPath()),
				Files.readAllBytes(downloaded.toPath()));
		// Integration ends after the Installed status, so the test polls until the engine
		// registers a map under the folder's path.
		TestSupport.idleUntil(() -> Engine.maps.containsKey(folder.getPath()));
		// Column 3 of a town record is compared with the town's name.
		assertTrue(Engine.records("town").stream().anyMatch(r -> r[3].equals("Mannheim")));
		assertEquals(activity.getString(R.string.dlg_downloader_installed), rowState(activity));
		Notification done = notification(TestSupport.MAP_FEATURE_VERSION_ID);
		assertEquals(activity.getString(R.string.notification_download_finished) + ": Baden",
				done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Progress equal to its maximum shows a full bar in the finished notification.
		assertEquals(done.extras.getInt(Notification.EXTRA_PROGRESS_MAX), done.extras.getInt(Notification.EXTRA_PROGRESS));
	}

	/**
	 * Settings → Downloads → Other features on the map screen lists the POI warner and traffic;
	 * each downloads and is integrated: the warner runs, traffic is allowed.
	 */
	@Test
	public void otherFeaturesDownloadAndAreIntegrated() throws Exception {
		TestSupport.initKernel();
		TestSupport.addKeyRingItem(POI_WARNER_VERSION_ID);
		TestSupport.addKeyRingItem(TRAFFIC_VERSION_ID);
		// Four feature types are requested, yet only two rows are expected, one per granted
		// version.
		DownloadListActivity activity = openList(R.string.dlg_downloader_base_misc, 2, "poi", "poiwarner", "traffic", "application");
		assertEquals("Speed cameras Baden", activity.getModel().getItem(0).getFeature().getName());
		assertEquals("Traffic Karlsruhe-Mannheim", activity.getModel().getItem(1).getFeature().getName());

		tapButton(activity, 0);
		waitForStatus(activity, 0, FeatureVersion.DownloadStatus.Installed);
		// The second row is tapped only after the first is installed, so the two downloads run one
		// after another.
		tapButton(activity, 1);
		waitForStatus(activity, 1, FeatureVersion.DownloadStatus.Installed);
		// Polled, because both integrations can finish after their rows show Installed.
		TestSupport.idleUntil(() -> Kernel.getInstance().isPOIWarnerActive()
				&& Kernel.getInstance().getTrafficInfoService().isTrafficInfoAllowed());
	}

	@Test
	public void pausedDownloadResumesWithoutFetchingVerifiedBlocksAgain() throws Exception {
		Kernel.getInstance().getKeyRingManager().addKeyRingItem(new KeyRingItem(1, 1, SPEAKER_VERSION_ID,
				Utils.getDeviceId(), -1, server.getMasterHash(SPEAKER_VERSION_ID), "", 4));
		// 512 * 1024 = 524288 bytes per second slows the transfer enough for a tap to land between
		// the two blocks.
		server.setBytesPerSecond(512 * 1024);
		final DownloadListActivity activity = openList("speaker", R.string.dlg_downloader_base_speaker);

		tapButton(activity);
		// the first of the two blocks is verified: the progress rises
		TestSupport.idleUntil(() -> {
			deliverServiceIntents();
			Notification n = notification(SPEAKER_VERSION_ID);
			// Progress above zero is read from the notification the service posts under the
			// version id.
			return n != null && n.extras.getInt(Notification.EXTRA_PROGRESS) > 0;
		});
		assertEquals(activity.getString(R.string.dlg_downloader_loading), rowState(activity));
		// The same button pauses the running download; waitForStatus then keeps delivering intents
		// until the row shows Paused without a spinner.
		tapButton(activity);
		waitForStatus(activity, FeatureVersion.DownloadStatus.Paused);
		assertEquals(activity.getString(R.string.dlg_downloader_paused), rowState(activity));

		// A third tap resumes the download.
		tapButton(activity);
		waitForStatus(activity, FeatureVersion.DownloadStatus.Installed);
		// Exactly one request for block 0 proves the resume skipped the block already verified
		// before the pause.
		assertEquals(1, blockRequests(0));
		File folder = DownloadFolder.getFeatureVersionFolder(Kernel.getInstance().getDownloadFolder(), item(activity));
		assertArrayEquals(Files.readAllBytes(server.getFile(SPEAKER_VERSION_ID, SPEAKER_FILE).toPath()),
				Files.readAllBytes(new File(folder, SPEAKER_FILE).toPath()));
	}

	/** The app stopped after the last block was verified, before the file was: resuming checks the file and finishes. */
	@Test
	public void downloadStoppedBeforeItsFileCheckFinishesOnResume() throws Exception {
		stopMapDownloadBeforeItsFileCheck();
		resumeMapDownload();
	}

	/** The file changed on storage after its blocks were verified: its hash fails and it is downloaded again. */
	@Test
	public void fileWhoseHashFailsAfterItsBlocksIsDownloadedAgain() throws Exception {
		File downloaded = stopMapDownloadBeforeItsFileCheck();
		byte[] bytes = Files.readAllBytes(downloaded.toPath());
		// Flipping the lowest bit of the first byte keeps the file's length but changes its
		// content, so only the file hash can tell.
		bytes[0] ^= 1;
		Files.write(downloaded.toPath(), bytes);

		resumeMapDownload();
		assertArrayEquals(Files.readAllBytes(server.getFile(TestSupport.MAP_FEATURE_VERSION_ID, "baden.map").toPath()),
				Files.readAllBytes(downloaded.toPath()));
	}

	/** Downloads the map, then leaves it as an app stopped before the file check does; returns the map file. */
	private File stopMapDownloadBeforeItsFileCheck() throws Exception {
		TestSupport.addKeyRingItem(TestSupport.MAP_FEATURE_VERSION_ID);
		DownloadListActivity activity = openList("map", R.string.dlg_downloader_base_maps);
		tapButton(activity);
		waitForStatus(activity, FeatureVersion.DownloadStatus.Installed);
		FeatureDBAccess db = Application.getFeatureDBAccess();
		// Marks every file of the map version as in progress, as an app stopped after the last
		// block check but before the file check would leave them.
		db.getWritableDatabase().execSQL("UPDATE files SET status = ? WHERE feature_version_id = ?",
				new Object[] { FileDesc.Status.FileInProgress.getId(), TestSupport.MAP_FEATURE_VERSION_ID });
		FeatureVersion stopped = db.getFeatureVersion(TestSupport.MAP_FEATURE_VERSION_ID);
		// Persisting the version as Paused makes the reopened list offer a resume instead of
		// showing it installed.
		stopped.setStatus(FeatureVersion.DownloadStatus.Paused);
		db.persist(stopped);
		return new File(DownloadFolder.getFeatureVersionFolder(Kernel.getInstance().getDownloadFolder(), item(activity)), "baden.map");
	}

	private void resumeMapDownload() throws Exception {
		// A new activity loads the rows from the database again, so it sees the state written
		// directly above.
		DownloadListActivity activity = openList("map", R.string.dlg_downloader_base_maps);
		assertEquals(FeatureVersion.DownloadStatus.Paused, item(activity).getStatus());
		tapButton(activity);
		waitForStatus(activity, FeatureVersion.DownloadStatus.Installed);
	}

	@Test
	public void downloadCutOffByTheConnectionRestartsWhenWifiReturns() throws Exception {
		TestSupport.addKeyRingItem(TestSupport.MAP_FEATURE_VERSION_ID);
		DownloadListActivity activity = openList("map", R.string.dlg_downloader_base_maps);
		tapButton(activity);
		ConnectivityManager cm = (ConnectivityManager) Application.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the running download loses its connection and the row should
		// turn Disconnected.
		shadowOf(cm).setActiveNetworkInfo(null);

		waitForStatus(activity, FeatureVersion.DownloadStatus.Disconnected);
		assertEquals(activity.getString(R.string.dlg_downloader_disconnected), rowState(activity));

		TestSupport.startServer();
		// The connectivity broadcast leads to a restart; waitForStatus delivers the queued start
		// intents until the row is Installed again.
		Application.getContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForStatus(activity, FeatureVersion.DownloadStatus.Installed);
	}
}
