/*
 * Checks choosing a navigation target from the device's contacts. A fake contacts provider is
 * registered under the contacts authority and returns one postal address for each queried row id.
 * The helper goes from address management through the last destinations to the pick-contact
 * button. It checks that the picker intent asks for postal addresses and sends back a result as if
 * a contact row had been chosen. One address lies in the test map and is navigated to; the other
 * does not, and an error dialog is shown.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Every test starts the kernel and registers Contacts before it picks a row.
 */
@RunWith(RobolectricTestRunner.class)
public class TargetOfContactsActivityTest {

	/** The device's contacts: two postal addresses, one in the test map and one not. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returns one row with street, postcode, city and country; row id "7" gives the Karlsruhe
		 * address and any other id gives a Paris address outside the test map; projection,
		 * selection and sort order are ignored.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { StructuredPostal.STREET, StructuredPostal.POSTCODE, StructuredPostal.CITY,
					StructuredPostal.COUNTRY });
			// The id is the last segment of the data URI that the picker result carries.
			if (uri.getLastPathSegment().equals("7")) {
				cursor.addRow(new Object[] { "Kaiserstrasse 12", "76131", "Karlsruhe", "Germany" });
			} else {
				cursor.addRow(new Object[] { "Rue de Rivoli 1", "75001", "Paris", "France" });
			}
			return cursor;
		}

		/**
		 * The other operations do nothing; onCreate returns true so the provider counts as loaded.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.initKernel();
		// Registered under "com.android.contacts" so that queries on the platform's contacts URIs
		// reach Contacts.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
	}

	/** A contact's postal address picked, geocoded and navigated to. */
	@Test
	public void thePickedAddressIsGeocodedAndNavigatedTo() throws Exception {
		ActivityController<TargetOfContactsActivity> target = pick("7");
		// The expected target puts postcode and city first, then street, then house number, all
		// taken from the row "Kaiserstrasse 12", "76131", "Karlsruhe".
		TestSupport.assertNavigationStarted("address:76131 Karlsruhe#Kaiserstrasse#12");
		// Once navigation starts, the picking screen finishes.
		assertTrue(target.get().isFinishing());
	}

	/** An address the maps don't hold is told to the user; nothing is navigated to. */
	@Test
	public void anAddressOutsideTheMapsIsTold() throws Exception {
		pick("8");
		// The Paris row cannot be found in the maps, so the dest_contact_not_found text is shown.
		assertEquals(Application.getContext().getString(R.string.dest_contact_not_found),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(Application.getInstance()).getNextStartedActivity());
	}

	/** From the last destinations, "navigate to a contact", then the contact picker returns the address row. */
	private static ActivityController<TargetOfContactsActivity> pick(String row) throws Exception {
		ActivityController<AddressManagementActivity> hub = TestSupport.openAddressManagement();
		hub.get().findViewById(R.id.addressManagementLastDestinations).performClick();
		TestSupport.<FavoritesActivity>startNext().get().findViewById(R.id.buttonPickContact).performClick();
		ActivityController<TargetOfContactsActivity> target = TestSupport.startNext();
		// The screen starts the contact picker itself when it is created; the picker intent is
		// read from the activities it started.
		Intent picker = shadowOf(target.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(StructuredPostal.CONTENT_URI, picker.getData());
		// Answers the picker with RESULT_OK and a data URI ending in row, which Contacts reads
		// back when queried.
		shadowOf(target.get()).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(android.provider.ContactsContract.Data.CONTENT_URI, row)));
		// Idling lets the screen's work after the result run before the caller makes its
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		return target;
	}
}
