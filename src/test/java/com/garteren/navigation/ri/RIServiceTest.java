/*
 * A client app is simulated against RIService. A Handler on the main looper collects every reply
 * into a list. bind gets the service's Messenger from onBind, send adds replyTo and a copy of the
 * data, and request waits until exactly one reply of the command's type has arrived. The tests
 * cover stations and navigation with GPS events, forward and inverse geocoding, a geocode refused
 * while another runs, buddy alerts, and the refusals before the kernel is up or when nothing can
 * be served.
 */
package com.garteren.navigation.ri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.stubs.engine.Engine;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Another app drives the navigator through the remote interface: a client Messenger binds
 * RIService, sends its commands and reads the replies.
 */
@RunWith(RobolectricTestRunner.class)
public class RIServiceTest {

	/** The map screen a test started; closed after it. */
	private ActivityController<MainActivity> map;

	@After
	public void closeMap() {
		// without a pause: a pause would leave GPSLifecycle's 60 s timer to stop the GPS of later tests
		if (map != null) {
			// Only tests that started the map screen set the field, so the others skip this.
			map.destroy();
		}
	}

	/**
	 * Filled only on the main looper by the client handler and cleared before each request, so
	 * replies from one command do not count for the next.
	 */
	private final List<Message> replies = new ArrayList<Message>();
	private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The message is copied because the Looper recycles the original once handleMessage
			// returns.
			replies.add(Message.obtain(msg));
		}
	});

	/** Binds the service as a client app does and returns the messenger to send to. */
	private Messenger bind() {
		// Each call builds a new service instance, so state kept by one bind is not shared with
		// another within a test.
		RIService service = Robolectric.buildService(RIService.class).create().get();
		return new Messenger(service.onBind(new Intent().setClassName(Application.getContext(), RIService.class.getName())));
	}

	private void send(Messenger ri, int what, Bundle data) throws Exception {
		Message msg = Message.obtain(null, what);
		// a copy, as the parcel between the apps makes it: the service writes its answer into the data it gets
		msg.setData(new Bundle(data));
		// Without replyTo the service would have no Messenger to answer to, and received would
		// stay empty.
		msg.replyTo = client;
		ri.send(msg);
	}

	/** Sends a command and waits for its one reply (events may come besides). */
	private Message request(Messenger ri, int what, Bundle data) throws Exception {
		replies.clear();
		send(ri, what, data);
		// The wait ends at the first reply of this type; the extra idle then lets any second reply
		// of the same type arrive, so the assert below catches duplicates.
		TestSupport.idleUntil(() -> !received(what).isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received(what).size());
		return received(what).get(0);
	}

	private List<Message> received(int what) {
		List<Message> found = new ArrayList<Message>();
		for (Message m : replies) {
			if (m.what == what) {
				found.add(m);
			}
		}
		return found;
	}

	private static Bundle station(String name, double lat, double lon) {
		Bundle b = new Bundle();
		b.putString("Name", name);
		// The X key holds the longitude and the Y key the latitude, the opposite order of the
		// parameters.
		b.putDouble("GeoDezPosX", lon);
		b.putDouble("GeoDezPosY", lat);
		return b;
	}

	/** A German address to geocode, house number 100. */
	private static Bundle address(String town, String street) {
		Bundle b = new Bundle();
		b.putString("CC", "de");
		// The postcode is left empty, so the town and street must find the address; the reply
		// carries the postcode that was found.
		b.putString("PostCode", "");
		b.putString("TownName", town);
		b.putString("StreetName", street);
		b.putString("HNr", "100");
		return b;
	}

	private static Bundle eventType(int type) {
		Bundle b = new Bundle();
		b.putInt("EventType", type);
		return b;
	}

	/**
	 * The client adds two stations and starts the navigation from Rastatt; the map screen the
	 * service starts calculates the route, and then the reply comes. Registered for GPS events,
	 * the client gets the positions it sends.
	 */
	@Test
	public void clientNavigatesAndGetsGpsEvents() throws Exception {
		TestSupport.initKernel();
		Messenger ri = bind();

		assertEquals(RIService.RI_ERROR_NONE, request(ri, RIService.MSG_RI_ADD_STATION, station("Karlsruhe", 49.0069, 8.4037)).arg1);
		assertEquals(RIService.RI_ERROR_NONE, request(ri, RIService.MSG_RI_ADD_STATION, station("Heidelberg", 49.3988, 8.6724)).arg1);

		Bundle start = new Bundle();
		start.putString("PosX", "8.2034");
		start.putString("PosY", "48.8585");
		// The reply comes only after the map screen has been launched and has calculated the
		// route, so send is used here instead of request, and the list is cleared by hand.
		replies.clear();
		send(ri, RIService.MSG_RI_START_NAVIGATION, start);
		shadowOf(Looper.getMainLooper()).idle();
		// The activity the service asked for is started here; without it, no reply would ever
		// arrive.
		map = TestSupport.startNext();
		assertEquals("startNavigation", map.get().getIntent().getStringExtra(Kernel.ACTION_EXTRA_ID));
		TestSupport.idleUntil(() -> !received(RIService.MSG_RI_START_NAVIGATION).isEmpty());
		assertEquals(RIService.RI_ERROR_NONE, received(RIService.MSG_RI_START_NAVIGATION).get(0).arg1);
		NavigationService navigation = Kernel.getInstance().getNavigationService();
		assertEquals(2, navigation.getNumberOfTargetStations());
		// Tracking mode is off because target stations were given.
		assertTrue(!navigation.isTrackingMode());

		// the route ahead: from Rastatt over Karlsruhe to Heidelberg
		Message ahead = request(ri, RIService.MSG_RI_GET_ROUTE_TRACE_AHEAD, new Bundle());
		assertEquals(RIService.RI_ERROR_NONE, ahead.arg1);
		double[] positions = ahead.getData().getDoubleArray("Positions");
		// There are three latitude and longitude pairs: Rastatt, Karlsruhe and Heidelberg. Indexes
		// 4 and 5 are the last pair, latitude first.
		assertEquals(6, positions.length);
		assertEquals(49.3988, positions[4], 0.001);
		assertEquals(8.6724, positions[5], 0.001);

		Message registered = request(ri, RIService.MSG_RI_REGISTER_EVENT_LISTENER, eventType(RIService.EVENT_GPS_INFO));
		assertEquals(RIService.RI_ERROR_NONE, registered.arg1);
		// The location source is switched to the client before SEND_LOCATION, so the sent position
		// is taken up as the GPS position.
		assertEquals(RIService.RI_ERROR_NONE, request(ri, RIService.MSG_RI_SET_LOCATION_FROM_RI, new Bundle()).arg1);
		Bundle location = new Bundle();
		location.putDouble("Latitude", 49.0094);
		location.putDouble("Longitude", 8.4044);
		location.putFloat("Speed", 10);
		assertEquals(RIService.RI_ERROR_NONE, request(ri, RIService.MSG_RI_SEND_LOCATION, location).arg1);

		TestSupport.idleUntil(() -> !received(RIService.MSG_RI_EVENT_DATA).isEmpty());
		Bundle gps = received(RIService.MSG_RI_EVENT_DATA).get(0).getData();
		assertEquals(RIService.EVENT_GPS_INFO, gps.getInt("EventType"));
		// The event reports Mercator coordinates, compared with Engine's conversion to within 2
		// units.
		assertEquals(Engine.mercX(8.4044), gps.getInt("MercPosX"), 2);
		assertEquals(Engine.mercY(49.0094), gps.getInt("MercPosY"), 2);
		// A speed of 10 sent gives 36, that is 10 × 3.6, as metres per second become kilometres
		// per hour.
		assertEquals(36, gps.getInt("Velocity"));
	}

	/** An address of the test map is geocoded into its position, and a position into its address. */
	@Test
	public void clientGeocodesAnAddress() throws Exception {
		TestSupport.initKernel();
		Messenger ri = bind();

		Bundle address = address("Heidelberg", "Hauptstrasse");
		Message reply = request(ri, RIService.MSG_RI_GEOCODE, address);

		assertEquals(RIService.RI_ERROR_NONE, reply.arg1);
		assertEquals(Engine.mercX(8.6950), reply.getData().getInt("PosX"), 2);
		assertEquals(Engine.mercY(49.4107), reply.getData().getInt("PosY"), 2);
		// The postcode comes from the map even though the request left it empty.
		assertEquals("69117", reply.getData().getString("PostCode"));
		assertEquals("Hauptstrasse", reply.getData().getString("StreetName"));

		// and back: the address at the position of the Kaiserstrasse in Karlsruhe
		Bundle position = new Bundle();
		position.putDouble("GeoDezPosX", 8.4044);
		position.putDouble("GeoDezPosY", 49.0094);
		Message inverse = request(ri, RIService.MSG_RI_INVGEOCODE, position);
		assertEquals(RIService.RI_ERROR_NONE, inverse.arg1);
		assertEquals("Karlsruhe", inverse.getData().getString("TownName"));
		assertEquals("Kaiserstrasse", inverse.getData().getString("StreetName"));

		// a town without the street asked for: found, but no street
		address.putString("StreetName", "Nowhere");
		assertEquals(RIService.RI_ERROR_NO_STREET_FOUND, request(ri, RIService.MSG_RI_GEOCODE, address).arg1);
	}

	/** A second geocode sent while the first runs is refused; the first gets its own result, once. */
	@Test
	public void geocodeWhileAnotherRunsIsRefused() throws Exception {
		TestSupport.initKernel();
		Messenger ri = bind();
		// Both commands are sent without waiting, so the second arrives while the first is still
		// running.
		send(ri, RIService.MSG_RI_GEOCODE, address("Heidelberg", "Hauptstrasse"));
		send(ri, RIService.MSG_RI_GEOCODE, address("Karlsruhe", "Kaiserstrasse"));
		TestSupport.idleUntil(() -> received(RIService.MSG_RI_GEOCODE).size() >= 2);
		shadowOf(Looper.getMainLooper()).idle();

		List<Message> answers = received(RIService.MSG_RI_GEOCODE);
		assertEquals(2, answers.size());
		// The refusal is answered at once, so it arrives before the result of the first geocode.
		assertEquals(RIService.RI_ERROR_LONGTIME_OPERATION_IN_PROGRESS, answers.get(0).arg1);
		assertEquals(RIService.RI_ERROR_NONE, answers.get(1).arg1);
		// This postcode is the one the Heidelberg geocode returned earlier, so the result belongs
		// to the first request, not the refused Karlsruhe one.
		assertEquals("69117", answers.get(1).getData().getString("PostCode"));
	}

	/** Buddies put on the map: a position is inside the alert circle around a buddy, then outside. */
	@Test
	public void buddyAlerts() throws Exception {
		TestSupport.initKernel();
		Messenger ri = bind();
		Bundle buddy = new Bundle();
		buddy.putString("Name", "Truck 7");
		buddy.putString("Bitmap", "truck.png");
		// The id from the add reply is stored in the same bundle, so every later command names
		// this buddy.
		buddy.putInt("BuddyId", request(ri, RIService.MSG_RI_ADD_BUDDY, buddy).getData().getInt("BuddyId"));
		buddy.putString("PosX", "8.4037");
		buddy.putString("PosY", "49.0069");
		assertEquals(RIService.RI_ERROR_NONE, request(ri, RIService.MSG_RI_POSITION_BUDDY, buddy).arg1);
		// The radius of 1000 comes with the position, so the alert is built around that point.
		buddy.putInt("Radius", 1000);
		int alert = request(ri, RIService.MSG_RI_ADD_BUDDY_ALERT, buddy).getData().getInt("BuddyAlertId");

		Bundle near = new Bundle();
		near.putString("PosX", "8.4044");
		near.putString("PosY", "49.0094");
		Message check = request(ri, RIService.MSG_RI_CHECK_BUDDY_ALERTS, near);
		// The near point is the one Karlsruhe's Kaiserstrasse was found at above, close to the
		// buddy's position. The far point is the Heidelberg station, so the same alert moves from
		// inside to outside.
		assertEquals(alert, check.getData().getIntArray("AlertsInside")[0]);
		assertEquals(0, check.getData().getIntArray("AlertsOutside").length);
		Bundle far = new Bundle();
		far.putString("PosX", "8.6724");
		far.putString("PosY", "49.3988");
		assertEquals(alert, request(ri, RIService.MSG_RI_CHECK_BUDDY_ALERTS, far).getData().getIntArray("AlertsOutside")[0]);

		assertEquals(RIService.RI_ERROR_NONE, request(ri, RIService.MSG_RI_DELETE_BUDDY, buddy).arg1);
		// Once the buddy is deleted, its id no longer positions anything.
		assertEquals(RIService.RI_ERROR_FAILED, request(ri, RIService.MSG_RI_POSITION_BUDDY, buddy).arg1);
	}

	/**
	 * Before the kernel is up every command is refused; then one answer each for no route ahead
	 * and for a registration without an event type.
	 */
	@Test
	public void refusesWhatItCannotServe() throws Exception {
		// The kernel is prepared but not started, which is the state in which every command is
		// refused.
		TestSupport.prepareKernel();
		Messenger ri = bind();
		assertEquals(RIService.RI_ERROR_NOT_INITIALIZED, request(ri, RIService.MSG_RI_ADD_STATION, station("Karlsruhe", 49.0069, 8.4037)).arg1);
		assertEquals(RIService.RI_ERROR_NOT_INITIALIZED, request(ri, RIService.MSG_RI_GET_DEVICE_ID, new Bundle()).arg1);

		// The same messenger keeps working once the kernel is up; nothing needs to be bound again.
		TestSupport.initKernel();
		assertEquals(RIService.RI_ERROR_NO_RESULT_FOUND, request(ri, RIService.MSG_RI_GET_ROUTE_TRACE_AHEAD, new Bundle()).arg1);
		// The bundle carries no EventType, so the registration names no type at all.
		assertEquals(RIService.RI_ERROR_UNSUPPORTED_EVENT_TYPE, request(ri, RIService.MSG_RI_REGISTER_EVENT_LISTENER, new Bundle()).arg1);
	}
}
