/*
 * Checks the address hub's home entry. While home is unset, the hub's labels offer to set it, and
 * a tap opens the address form with its home button bar. Entering an address and pressing the
 * first button of that bar saves it and closes the form. After a pause and resume the hub labels
 * home as set, and a second tap starts navigation to the saved address.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static com.garteren.navigation.TestSupport.text;

import android.view.View;
import android.view.ViewGroup;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddressManagementActivityTest {

	@Before
	public void setUp() throws Exception {
		// Every test needs a started kernel before any address screen opens.
		TestSupport.initKernel();
	}

	/** An unset home opens the form to define it; once set, the label says so and a tap navigates. */
	@Test
	public void homeIsDefinedWhileUnsetAndNavigatedToOnceSet() throws Exception {
		ActivityController<AddressManagementActivity> hub = TestSupport.openAddressManagement();
		assertEquals("Set home address", text(hub.get(), R.id.addressManagementHome1));
		assertEquals("Set office address", text(hub.get(), R.id.addressManagementOffice1));
		assertEquals("Favourites (none saved yet)", text(hub.get(), R.id.addressManagementFavorite1));

		hub.get().findViewById(R.id.addressManagementHome).performClick();
		// startNext builds the activity that the click asked to start.
		ActivityController<AddressSummaryActivity> form = TestSupport.startNext();
		assertEquals(View.VISIBLE, form.get().findViewById(R.id.ButtonBarHome).getVisibility());
		TestSupport.enterAddress(form, "Karlsruhe", "Kaiserstrasse", "12");
		((ViewGroup) form.get().findViewById(R.id.ButtonBarHome)).getChildAt(0).performClick();
		// The form finishing shows that saving closed it on its own.
		assertEquals(true, form.get().isFinishing());

		// Pausing and resuming the hub stands in for returning from the form, so it shows the
		// saved home.
		hub.pause().resume();
		assertEquals("Home", text(hub.get(), R.id.addressManagementHome1));
		assertEquals("Set office address", text(hub.get(), R.id.addressManagementOffice1));
		hub.get().findViewById(R.id.addressManagementHome).performClick();
		// The expected destination joins town, street and house number with '#'.
		TestSupport.assertNavigationStarted("address:Karlsruhe#Kaiserstrasse#12");
	}

}
