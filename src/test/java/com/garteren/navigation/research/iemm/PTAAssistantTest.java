/*
 * The split-screen public-transport assistant is checked against a local PTA server built for the
 * test map. setUp brings up the kernel and the online check, starts the PTA server and stores its
 * URL and the PTA choice before any screen exists. The test then navigates Mannheim to Heidelberg
 * and reads the assistant's grid through its adapter. The connection text fills in only after the
 * server has answered.
 */
package com.garteren.navigation.research.iemm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.stubs.server.PTAServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The public-transport assistant beside the map: the stations ahead on the route, each with the
 * connection from there to the destination that the public-transport server offers.
 */
@RunWith(RobolectricTestRunner.class)
public class PTAAssistantTest {

	private ActivityController<MainActivity> main;

	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.initKernel();
		TestSupport.startServer(); // the device online
		// Stopped in tearDown; each test gets its own server.
		server = PTAServer.start(TestSupport.TEST_MAP);
		// Both preferences are in place before the map screen is built in the test, so the screen
		// opens with the PTA assistant pointing at this server.
		PreferenceManager.getDefaultSharedPreferences(Application.getContext()).edit()
				.putString(PTASettings.PTA_SERVER_URL_KEY, PTAServer.url(server))
				.putString("active_splitscreen_assistant", "PTA").commit();
	}

	@After
	public void tearDown() {
		if (main != null) {
			// The full lifecycle is run down here, unlike the tests that close the map screen
			// without a pause.
			main.pause().stop().destroy();
		}
		server.stop(0);
	}

	@Test
	public void showsTheConnectionFromAStationToTheDestination() throws Exception {
		main = TestSupport.navigate("Mannheim", "Heidelberg");
		MainActivity map = main.get();
		View assistant = map.findViewById(R.id.assistant_pta);
		assertEquals(View.VISIBLE, assistant.getVisibility());
		final GridView grid = (GridView) assistant.findViewById(R.id.assistantGridView);
		assertEquals("Mannheim Hauptbahnhof", text(grid, 0, R.id.assistantPoiEntryDescription1));

		// the first look asks the server; the connection shows once it answered
		TestSupport.idleUntil(() -> text(grid, 0, R.id.assistantPoiEntryDescription2).endsWith(" Heidelberg Hauptbahnhof"));
		// For example, "9:05 ... - 10:12 ... Heidelberg Hauptbahnhof" matches: the hours take one
		// or two digits, and any text may follow each time.
		assertTrue(text(grid, 0, R.id.assistantPoiEntryDescription2).matches("\\d?\\d:\\d\\d.* - \\d?\\d:\\d\\d.* Heidelberg Hauptbahnhof"));
		assertEquals("5.1EUR", text(grid, 0, R.id.assistantPoiEntryDescription3));
	}

	private static String text(GridView grid, int position, int id) {
		// A fresh row view is built from the adapter each time with no view to recycle, so each
		// call reads the adapter's current data.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
	}
}
