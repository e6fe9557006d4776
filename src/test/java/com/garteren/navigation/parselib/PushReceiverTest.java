/*
 * A pushed download-and-navigate request is followed end to end. A local HTTP server serves a
 * one-station tour and collects what is posted back. The push broadcast is delivered while the map
 * screen runs and RIService is bound, a GPS fix brings up the question dialog, and the positive
 * button is clicked. The test then passes the resulting navigation intent to the map screen by
 * hand. It ends by checking the posted JSON and the last target station the kernel navigates to.
 */
package com.garteren.navigation.parselib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.ri.RIService;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.NavigationService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A push message asks the navigator to download a tour and navigate it: the receiver hands it to
 * the remote interface, the driver agrees on the map screen, and the result is posted to the
 * response URL the message names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	/**
	 * Built in the test and destroyed in tearDown; null if the test failed before the map screen
	 * was set up.
	 */
	private ActivityController<MainActivity> map;
	/**
	 * Null until startServer runs, so tearDown stops it only if it was created.
	 */
	private HttpServer server;
	/**
	 * Bodies of the POSTs to /results, in arrival order; the capacity of 10 only bounds the queue,
	 * since one post is expected.
	 */
	private final BlockingQueue<String> posted = new ArrayBlockingQueue<String>(10);

	/** The sender's loopback server: the tour to download, and the URL the results go to. */
	private String startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back in the return line; backlog 0 means
		// the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/tours/heidelberg.bcr", exchange -> {
			// The tour body has a single station line, which is why the last target station
			// checked at the end is Heidelberg.
			byte[] tour = "[STATIONS]\nHeidelberg\n".getBytes(StandardCharsets.UTF_8);
			// The length is sent up front because the body is known in full.
			exchange.sendResponseHeaders(200, tour.length);
			exchange.getResponseBody().write(tour);
			exchange.close();
		});
		server.createContext("/results", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				// The whole request body is read before the response is sent.
				in.transferTo(body);
			}
			posted.add(body.toString("UTF-8"));
			// A length of -1 answers 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// the map screen is closed without a pause: a pause would leave GPSLifecycle's 60 s timer
		// to stop the GPS of later tests
		if (map != null) {
			map.destroy();
		}
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void pushedTourIsDownloadedAndNavigatedAndTheResultPosted() throws Exception {
		// the start registered this device for pushes (Application -> ParseService by reflection)
		assertEquals(com.garteren.navigation.app.util.Utils.getDeviceId(), com.parse.ParseInstallation.getCurrentInstallation().get("UniqueId"));
		TestSupport.initKernel();
		String base = startServer();
		Context app = Application.getContext();
		// Committed synchronously, so the preference is stored before the push broadcast is sent.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("allow_bcr_pushing", true).commit();

		// the map screen runs; the system binds RIService for the receiver
		map = Robolectric.buildActivity(MainActivity.class).setup();
		// The service is created directly. Its binder is registered on the next lines so that a
		// bindService for this component, issued while the push is handled, is answered with that
		// binder.
		RIService service = Robolectric.buildService(RIService.class).create().get();
		Intent bind = new Intent().setClassName(app.getPackageName(), RIService.class.getName());
		shadowOf(Application.getInstance()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app.getPackageName(), RIService.class.getName()), service.onBind(bind));

		JSONObject data = new JSONObject();
		// The other fields describe the request: the id is echoed in the reply, the tour is
		// fetched from bcrUrl, and the result goes to responseUrl. PosX is the longitude and PosY
		// the latitude, the same point as the GPS fix below.
		data.put("messageTypeId", RIService.MSG_RI_DOWNLOAD_AND_START_BCR);
		data.put("requestId", "request-1");
		data.put("responseUrl", base + "/results");
		data.put("bcrUrl", base + "/tours/heidelberg.bcr");
		data.put("bcrFileName", "heidelberg.bcr");
		data.put("PosX", "8.4037");
		data.put("PosY", "49.0069");
		app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data.toString()));
		// Runs the broadcast and the work it posts to the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		// the question is shown on the map screen with the next position
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(49.0069);
		fix.setLongitude(8.4037);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The dialog appears only after the simulated fix, so the test waits for it rather than
		// checking it right away.
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		// Drains the queue of started activities, so the peek after the click sees only what the
		// click causes.
		while (shadowOf(Application.getInstance()).getNextStartedActivity() != null) {
			// screens the map screen started itself
		}
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// the tour is downloaded, and the map screen is asked to navigate it
		TestSupport.idleUntil(() -> shadowOf(Application.getInstance()).peekNextStartedActivity() != null);
		Intent navigate = shadowOf(Application.getInstance()).getNextStartedActivity();
		assertEquals("startNavigation", navigate.getStringExtra(Kernel.ACTION_EXTRA_ID));
		// The navigate intent is handed to the running map screen, because Robolectric only
		// records started activities and does not deliver them.
		map.newIntent(navigate);

		String[] result = new String[1];
		// The one-element array lets the lambda store what it polls; each poll waits at most 10 ms
		// before the idle loop tries again.
		TestSupport.idleUntil(() -> (result[0] = posted.poll(10, TimeUnit.MILLISECONDS)) != null);
		JSONObject json = new JSONObject(result[0]);
		assertEquals(0, json.getInt("errorTypeId"));
		assertEquals("request-1", json.getString("requestId"));
		// Here 1 is the value reported for the positive button that was clicked.
		assertEquals(1, json.getJSONObject("params").getInt("pressedBtn"));
		NavigationService navigation = Kernel.getInstance().getNavigationService();
		assertEquals("Heidelberg", navigation.getTargetStationAt(navigation.getNumberOfTargetStations() - 1).getName());
	}
}
