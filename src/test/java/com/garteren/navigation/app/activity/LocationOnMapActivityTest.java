/*
 * Checks that moving the map pin changes the navigation target. The third button of the address
 * form's navigation bar opens the map screen, and the test moves the pin there. Confirming must
 * set RESULT_OK. Feeding that result back into the form must start navigation to the address under
 * the new pin, not the one typed.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.Position;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationOnMapActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.initKernel();
	}

	/** The pin moved on the map names the station after the address under it; the form navigates there. */
	@Test
	public void theStationMovesWithThePinAndIsNavigatedTo() throws Exception {
		ActivityController<AddressSummaryActivity> form = TestSupport.openAddressForm();
		TestSupport.enterAddress(form, "Karlsruhe", "Kaiserstrasse", "12");
		((ViewGroup) form.get().findViewById(R.id.ButtonBarNavigation)).getChildAt(2).performClick();
		ActivityController<LocationOnMapActivity> map = TestSupport.startNext();

		// Calls the pin listener directly with the new position, as dragging the pin would.
		map.get().getMapView().updatePinPosListener(Position.fromGeoDez(8.4000, 49.0050));
		map.get().findViewById(R.id.buttonShowInMapNavigate).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(map.get()).getResultCode());

		// Hands the map screen's result back to the form, which then starts navigation to the
		// address found at the pin.
		TestSupport.returnResult(form, map.get());
		TestSupport.assertNavigationStarted("address:D 76131 Karlsruhe#Kriegsstrasse");
	}
}
