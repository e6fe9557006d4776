/*
 * Tests the favourites screen with one favourite saved in setUp. setUp fills the address form,
 * opens the naming dialog through the second button of the form's navigation bar and confirms the
 * name. Each test then opens the address management hub and starts the favourites screen through
 * one of the hub's entries. It reads the city text of the list rows. The context-menu helper finds
 * entries by their displayed text, so changing that text breaks these tests.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static com.garteren.navigation.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.initKernel();
		ActivityController<AddressSummaryActivity> form = TestSupport.openAddressForm();
		TestSupport.enterAddress(form, "Karlsruhe", "Kaiserstrasse", "12");
		((ViewGroup) form.get().findViewById(R.id.ButtonBarNavigation)).getChildAt(1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.newFavoriteName)).setText("Depot");
		// Confirming saves the favourite as Depot, which both tests rely on.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The address saved as favourite is in the favourites tab and navigates from there. */
	@Test
	public void aSavedFavouriteIsListedAndNavigatedTo() throws Exception {
		ActivityController<AddressManagementActivity> hub = TestSupport.openAddressManagement();
		// The label has no "(none saved yet)" suffix, which shows at least one favourite exists.
		assertEquals("Favourites", text(hub.get(), R.id.addressManagementFavorite1));
		hub.get().findViewById(R.id.addressManagementFavorites).performClick();
		ActivityController<FavoritesActivity> favorites = TestSupport.startNext();
		ListView list = (ListView) favorites.get().findViewById(R.id.listViewLatestDestinations);
		// For a favourite, the row's city field shows the favourite's name, not the town.
		assertEquals(Arrays.asList("Depot"), TestSupport.rows(list, R.id.list_address_city));
		assertEquals(View.VISIBLE, favorites.get().findViewById(R.id.buttonAddFavorite).getVisibility());

		shadowOf(list).performItemClick(0);
		TestSupport.assertNavigationStarted("address:Karlsruhe#Kaiserstrasse#12");
	}

	/** The context menu of a last destination removes the favourite and makes it home. */
	@Test
	public void theContextMenuRemovesTheFavouriteAndSetsHome() throws Exception {
		ActivityController<AddressManagementActivity> hub = TestSupport.openAddressManagement();
		// The last-destinations entry opens the same activity, and the saved favourite is among
		// the listed destinations.
		hub.get().findViewById(R.id.addressManagementLastDestinations).performClick();
		ActivityController<FavoritesActivity> favorites = TestSupport.startNext();
		ListView list = (ListView) favorites.get().findViewById(R.id.listViewLatestDestinations);
		assertEquals(Arrays.asList("Depot"), TestSupport.rows(list, R.id.list_address_city));

		chooseFromContextMenu(favorites.get(), list, "Remove from favourites");
		// Removing a favourite asks for confirmation. The positive button confirms it, and idling
		// lets the list refresh run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Once it is no longer a favourite, the row shows the address's town.
		assertEquals(Arrays.asList("Karlsruhe"), TestSupport.rows(list, R.id.list_address_city));
		chooseFromContextMenu(favorites.get(), list, "Set as home");

		// Pausing and resuming the hub makes it read favourites and home again, as returning to it
		// would.
		hub.pause().resume();
		assertEquals("Favourites (none saved yet)", text(hub.get(), R.id.addressManagementFavorite1));
		assertEquals("Home", text(hub.get(), R.id.addressManagementHome1));
	}


	private static void chooseFromContextMenu(FavoritesActivity activity, ListView list, String item) {
		// Calls the long-click listener for position 0 first so the activity knows which row the
		// menu belongs to, then opens the menu.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		activity.openContextMenu(list);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		// Entries are matched by their displayed text. If no entry matches, the test fails with
		// the entry's name.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
				shadowOf(menu).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(item + " not in the context menu");
	}
}
