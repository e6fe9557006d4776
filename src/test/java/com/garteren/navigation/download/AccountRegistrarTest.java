/*
 * Calls AccountRegistrar.registerAccount against the local download server and collects the
 * callback's errors in a list, failing at once if a licence is reported. The test idles until an
 * error arrives, then checks its type and its hint. It also checks that exactly one request
 * reached the server since the test began.
 */
package com.garteren.navigation.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.ApplicationConstants;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.webInterface.LicenseServiceException;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.stubs.server.DownloadServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Registration of a Play Store user as LicenseManager asks for it: the licence server refuses the
 * first step, and the chain ends there with the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRegistrarTest {

	@Test
	public void licenceServerRefusesTheRegistrationAtItsFirstStep() throws Exception {
		TestSupport.prepareKernel();
		DownloadServer server = TestSupport.startServer();
		// The server keeps every request of the whole run, so the count taken here marks where
		// this test's requests begin.
		int before = server.getRequests().size();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<WebServiceTaskException> errors = new ArrayList<WebServiceTaskException>();

		// The callback may be called from another thread's work, so the list is declared final and
		// read only after idleUntil sees it filled.
		new AccountRegistrar(activity).registerAccount(new WebServiceCallback<License>() {
			@Override
			public void onSuccess(Object caller, License result) {
				throw new AssertionError("the licence server created a licence");
			}

			@Override
			public void onError(WebServiceTaskException exception) {
				errors.add(exception);
			}
		}, 9, "driver@example.com", "driver@example.com", 18, ApplicationConstants.INITIAL_LICENSE_DURATION,
				LicenseLevel.DEMO, "device-1");

		TestSupport.idleUntil(() -> !errors.isEmpty());
		assertTrue(errors.get(0) instanceof LicenseServiceException);
		assertEquals("The licence service accepts no registrations and creates no licences.",
				errors.get(0).getUserHint(activity));
		List<String> requests = server.getRequests().subList(before, server.getRequests().size());
		assertEquals(1, requests.size());
		// The single request is the contact check, with reseller id 9 and the address URL-encoded
		// (the at sign as %40), so no later step of the chain was sent.
		assertEquals("managementService/contactExists?api=4&reseller_id=9&customer_name=driver%40example.com&email=driver%40example.com",
				requests.get(0));
	}
}
