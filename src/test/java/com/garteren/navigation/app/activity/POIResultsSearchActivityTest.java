/*
 * Walks the POI search from the address form to a started navigation. The form gets a town, its
 * POI section opens the category list, the first category opens the results, and the first result
 * is chosen. The chosen POI is carried back down by handing each screen's result to the screen
 * that started it. TestSupport.startNext takes up each newly started screen, and returnResult
 * passes one screen's result to the one below. The kernel's POI search model is checked along the
 * way.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.POISearchModel;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class POIResultsSearchActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.initKernel();
	}

	/** A category near the town chosen, then the nearest POI of it, which the form navigates to. */
	@Test
	public void aPoiNearTheTownIsChosenByCategoryAndNavigatedTo() throws Exception {
		ActivityController<AddressSummaryActivity> form = TestSupport.openAddressForm();
		TestSupport.enterAddress(form, "Karlsruhe");
		form.get().findViewById(R.id.poiSection).performClick();
		ActivityController<POICategorySearchActivity> categories = TestSupport.startNext();
		ListView layers = (ListView) categories.get().findViewById(R.id.poiCategories);
		// The categories must come in this order; the first one is clicked next.
		assertEquals(Arrays.asList("Tankstellen", "Ladestationen", "tpe", "rm_vrn"), TestSupport.rows(layers, R.id.poiLayerText));

		shadowOf(layers).performItemClick(0);
		ActivityController<POIResultsSearchActivity> results = TestSupport.startNext();
		ListView pois = (ListView) results.get().findViewById(R.id.poiResults);
		assertEquals(Arrays.asList("Shell Suedtangente", "Aral Durlacher Allee", "Autohof Bruchsal", "Esso Mannheim Hafen"),
				TestSupport.rows(pois, R.id.poiResultName));

		// Clicking a result sets RESULT_OK on the results screen and appends the POI to the model
		// as its last result, at count() - 1.
		shadowOf(pois).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(results.get()).getResultCode());
		POISearchModel model = Kernel.getInstance().getPOISearchModel();
		assertEquals("Shell Suedtangente", model.getResult(model.count() - 1).getName());
		// Results go back from the top down, results to categories and then categories to the
		// form, which then shows the POI name.
		TestSupport.returnResult(categories, results.get());
		TestSupport.returnResult(form, categories.get());
		assertEquals("Shell Suedtangente", ((TextView) form.get().findViewById(R.id.poiInputTextView)).getText().toString());

		AddressSummaryActivityTest.navigateButton(form).performClick();
		TestSupport.assertNavigationStarted("address:Shell|Suedtangente#76133 Karlsruhe");
	}
}
