/*
 * Drives the address form with Robolectric after the kernel has been initialised. Each test opens
 * the form through TestSupport and enters town, street and house number in that order. It then
 * checks the text fields, which sections are enabled, the state of the navigate button and, at the
 * end, the station that navigation started with. The navigate button is found by its position in
 * the navigation button bar, so reordering that bar changes which button these tests press.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garteren.navigation.TestSupport.text;

import android.view.ViewGroup;
import android.widget.Spinner;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.Station;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddressSummaryActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so the form is never opened without the kernel that
		// TestSupport.initKernel sets up.
		TestSupport.initKernel();
	}

	/** Town, street and house number entered through the search stages, then navigate. */
	@Test
	public void anAddressEnteredFromTownToHouseNumberIsNavigatedTo() throws Exception {
		ActivityController<AddressSummaryActivity> form = TestSupport.openAddressForm();
		Spinner countries = (Spinner) form.get().findViewById(R.id.countrySpinner);
		assertEquals("Germany", text(countries.getSelectedView(), R.id.countries_row_text));
		// Nothing has been entered yet, so the button must still be disabled.
		assertFalse(navigateButton(form).isEnabled());

		TestSupport.enterAddress(form, "Karlsruhe", "Kaiserstrasse", "12");
		assertEquals("Karlsruhe", text(form.get(), R.id.townInputTextView));
		assertEquals("Kaiserstrasse", text(form.get(), R.id.streetInputTextView));
		assertEquals("12", text(form.get(), R.id.houseNrInputTextView));
		assertTrue(navigateButton(form).isEnabled());

		navigateButton(form).performClick();
		// The expected string is the "address:" prefix followed by town, street and number joined
		// with '#'. The station it matched is returned so that its position can be checked.
		Station target = TestSupport.assertNavigationStarted("address:Karlsruhe#Kaiserstrasse#12");
		Position kaiserstrasse12 = Position.fromGeoDez(8.4012, 49.0093);
		// A tolerance of 1 in the position's own units allows the found house to lie slightly off
		// the reference point built by fromGeoDez.
		assertEquals(kaiserstrasse12.getX(), target.getPosition().getX(), 1);
		assertEquals(kaiserstrasse12.getY(), target.getPosition().getY(), 1);
	}

	/** A town chosen again replaces the street and number chosen for the town before. */
	@Test
	public void anotherTownClearsStreetAndNumber() throws Exception {
		ActivityController<AddressSummaryActivity> form = TestSupport.openAddressForm();
		TestSupport.enterAddress(form, "Karlsruhe", "Kaiserstrasse", "12");
		// Only a town is passed. Street and number must come back empty, and only the street
		// section may be enabled again.
		TestSupport.enterAddress(form, "Mannheim");
		assertEquals("Mannheim", text(form.get(), R.id.townInputTextView));
		assertEquals("", text(form.get(), R.id.streetInputTextView));
		assertEquals("", text(form.get(), R.id.houseNrInputTextView));
		assertTrue(form.get().findViewById(R.id.streetSection).isEnabled());
		assertFalse(form.get().findViewById(R.id.houseNrSection).isEnabled());
	}

	static android.view.View navigateButton(ActivityController<AddressSummaryActivity> form) {
		// Index 0 of the bar is the navigate button. FavoritesActivityTest and
		// LocationOnMapActivityTest press indices 1 and 2 of the same bar.
		return ((ViewGroup) form.get().findViewById(R.id.ButtonBarNavigation)).getChildAt(0);
	}
}
