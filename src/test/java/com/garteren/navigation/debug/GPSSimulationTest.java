/*
 * Runs the map screen under each GPS mode and waits for the current street name to show the street
 * at the position fed in. The mode is written to shared preferences under navigation_gps_mode. A
 * file simulation replays a location log written to the SD card, the remote mode reads NMEA
 * sentences from a loopback socket, and without a log the device's GPS is used. closeMap resets
 * the mode to real GPS and destroys the map screen after every test, so no simulation outlives the
 * test that started it.
 */
package com.garteren.navigation.debug;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.preferences.GPSMode;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The positions of a GPS simulation (navigation_gps_mode) reach the map screen: the street the
 * car is on is shown, and the debug line tells the mode.
 */
@RunWith(RobolectricTestRunner.class)
public class GPSSimulationTest {

	/** The map screen a test started; closed after it. */
	private ActivityController<MainActivity> map;

	/** Back to the device's GPS, which ends a simulation, and the map screen closed. */
	@After
	public void closeMap() {
		setGpsMode(GPSMode.REAL_GPS_LOCATION);
		// without a pause: a pause would leave GPSLifecycle's 60 s timer to stop the GPS of later tests
		if (map != null) {
			map.destroy();
		}
	}

	private static void setGpsMode(GPSMode mode) {
		PreferenceManager.getDefaultSharedPreferences(Application.getContext()).edit()
				.putString("navigation_gps_mode", mode.getValue()).commit();
	}

	private static String streetShown(MainActivity map) {
		TextView street = (TextView) map.findViewById(R.id.CurrentStreetName);
		// The text counts only while the view is visible, so a hidden view with old text gives an
		// empty string and idleUntil keeps waiting.
		return street.getVisibility() == View.VISIBLE ? street.getText().toString() : "";
	}

	/** The location log on the SD card, which a file simulation replays. */
	private static void writeLocationLog(String lines) throws Exception {
		// The path is joined by plain concatenation, so it relies on the SD card path ending with
		// a separator.
		File log = new File(Kernel.getInstance().getSdCardPath() + "debug/gpsSim/location.log");
		log.getParentFile().mkdirs();
		// mkdirs creates debug/gpsSim when it is missing, and Files.write replaces any log left by
		// an earlier test.
		Files.write(log.toPath(), lines.getBytes(StandardCharsets.UTF_8));
	}

	/** The location log on the SD card is replayed, at ten times its pace, from Rastatt to Karlsruhe. */
	@Test
	public void locationLogIsReplayed() throws Exception {
		TestSupport.initKernel();
		// One event per line: two Location entries with times 1000 and 2000 and a status change
		// between them; Kaiserstrasse is expected at the second position.
		writeLocationLog("(action:\"Location\", (provider:gps, lat:48.8580, lon:8.2060, speed:10, time:1000, nosat:8))\n"
				+ "(action:\"StatusChange\", (provider:gps, status:2, nosat:8))\n"
				+ "(action:\"Location\", (provider:gps, lat:49.0094, lon:8.4044, speed:12, time:2000, nosat:9))\n");
		// A speed factor of 10 shortens the wait between the two entries to a tenth.
		PreferenceManager.getDefaultSharedPreferences(Application.getContext()).edit()
				.putFloat("debug_gps_simulation_speed_factor", 10f).commit();
		setGpsMode(GPSMode.SIM_FILE_LOCATION);

		map = Robolectric.buildActivity(MainActivity.class).setup();
		// The debug view names the file simulation as soon as setup returns, before any position
		// is replayed.
		assertEquals(map.get().getString(R.string.gps_debug_sim_file), ((TextView) map.get().findViewById(R.id.gpsDebugView)).getText().toString());
		TestSupport.idleUntil(() -> streetShown(map.get()).equals("Kaiserstrasse"));
	}

	/** A location log without times is replayed at the default pace, fix after fix. */
	@Test
	public void locationLogWithoutTimesIsReplayed() throws Exception {
		TestSupport.initKernel();
		writeLocationLog("(action:\"Location\", (provider:gps, lat:48.8580, lon:8.2060, speed:10, nosat:8))\n"
				+ "(action:\"Location\", (provider:gps, lat:49.0094, lon:8.4044, speed:12, nosat:9))\n");
		setGpsMode(GPSMode.SIM_FILE_LOCATION);

		map = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.idleUntil(() -> streetShown(map.get()).equals("Kaiserstrasse"));
	}

	/** Without a location log the simulation falls back to the device's GPS: its fixes reach the map. */
	@Test
	public void withoutALocationLogTheDevicesGpsIsUsed() throws Exception {
		TestSupport.initKernel();
		map = Robolectric.buildActivity(MainActivity.class).setup();
		// No log is written, so the position that TestSupport.gpsLocation gives below is the only
		// one that can reach the map.
		setGpsMode(GPSMode.SIM_FILE_LOCATION);

		TestSupport.gpsLocation(49.0094, 8.4044, 20, 90);
		TestSupport.idleUntil(() -> streetShown(map.get()).equals("Kaiserstrasse"));
	}

	/** An NMEA sentence sent to the loopback socket moves the car to Mannheim. */
	@Test
	public void nmeaOnTheSocketMovesThePosition() throws Exception {
		TestSupport.initKernel();
		setGpsMode(GPSMode.SIM_REMOTE);
		// The mode is stored before the screen is built, so the screen starts in the remote mode
		// that the debug view then names.
		map = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(map.get().getString(R.string.gps_debug_sim_remote), ((TextView) map.get().findViewById(R.id.gpsDebugView)).getText().toString());

		// try-with-resources keeps the connection open until the street has shown and closes it
		// afterwards.
		try (Socket socket = connect()) {
			OutputStream out = socket.getOutputStream();
			// 49 deg 29.172' N, 8 deg 28.140' E: the Planken in Mannheim
			out.write("$GPRMC,101500,A,4929.172,N,00828.140,E,020.0,090.0,010624,,*00\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			TestSupport.idleUntil(() -> streetShown(map.get()).equals("Planken"));
		}
	}

	/** The socket handler opens its port on its own thread. */
	private static Socket connect() throws Exception {
		// Connecting is retried every 20 ms for up to 5000 ms, because a refused connection only
		// means the port is not open yet.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			try {
				return new Socket(InetAddress.getLoopbackAddress(), 38300);
			} catch (java.net.ConnectException e) {
				if (System.currentTimeMillis() > end) {
					// After the deadline the last ConnectException is rethrown and the test fails
					// with it.
					throw e;
				}
				Thread.sleep(20);
			}
		}
	}
}
