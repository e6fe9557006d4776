/*
 * Checks the address search screen for towns and for streets. setUp opens the address form, taps
 * its town section and keeps the search activity that tap starts. The helper type sets the query,
 * runs the main looper so the posted search completes, and returns the row texts. Towns are
 * matched by name prefix regardless of case, or by postcode prefix. Choosing a town opens a new
 * search for its streets, ordered by distance or by name.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressSearchActivityTest {

	/**
	 * Reassigned when a town is chosen, because the street list is a new activity.
	 */
	private AddressSearchActivity search;

	@Before
	public void setUp() throws Exception {
		TestSupport.initKernel();
		TestSupport.openAddressForm().get().findViewById(R.id.townSection).performClick();
		search = TestSupport.<AddressSearchActivity>startNext().get();
	}

	/** Towns come by name (each once) or by postcode; nothing typed or nothing found shows the empty list. */
	@Test
	public void townsAreFoundByNameOrPostcodeAndAnEmptySearchShowsTheEmptyList() throws Exception {
		// An empty query gives no rows and shows the empty view.
		assertEquals(Arrays.asList(), type(""));
		assertEquals(View.VISIBLE, search.findViewById(android.R.id.empty).getVisibility());
		assertEquals(Arrays.asList(), type("Xyz"));
		assertEquals(View.VISIBLE, search.findViewById(android.R.id.empty).getVisibility());
		// A query with no result leaves the screen open.
		assertFalse(search.isFinishing());

		// "karls" matches regardless of case and lists Karlsruhe once, although two postcodes
		// belong to it, as the "761" query shows.
		assertEquals(Arrays.asList("Karlsruhe"), type("karls"));
		assertEquals(View.GONE, search.findViewById(android.R.id.empty).getVisibility());
		// A postcode query lists one row per postcode, with the postcode before the name.
		assertEquals(Arrays.asList("76131 Karlsruhe", "76133 Karlsruhe"), type("761"));
	}

	/** The streets of the town chosen, nearest to its centre first, or by name as the spinner says. */
	@Test
	public void streetsOfTheChosenTownComeByDistanceOrByName() throws Exception {
		type("Karlsruhe");
		// Clicking the first row picks Karlsruhe and starts the street search.
		shadowOf(search.getListView()).performItemClick(0);
		search = TestSupport.<AddressSearchActivity>startNext().get();
		// With no query, every street is listed nearest to the town centre first.
		assertEquals(Arrays.asList("Kaiserstrasse", "Kriegsstrasse", "Karlstrasse"), type(""));
		// "ka" drops Kriegsstrasse but keeps the distance order.
		assertEquals(Arrays.asList("Kaiserstrasse", "Karlstrasse"), type("ka"));

		// Acts as if the sort spinner chose its second entry, which is name order.
		search.onItemSelected(null, null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The stored sort setting defaults to true (by distance); false means name order was
		// saved.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(search).getBoolean("address_search_sort_street_by_distance", true));
		assertEquals(Arrays.asList("Kaiserstrasse", "Karlstrasse", "Kriegsstrasse"), type(""));
	}

	private List<String> type(String text) {
		((EditText) search.findViewById(R.id.adr_searchText)).setText(text);
		// The search runs on the main looper, so it must finish before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		return TestSupport.rows(search.getListView(), R.id.searchResultText);
	}
}
