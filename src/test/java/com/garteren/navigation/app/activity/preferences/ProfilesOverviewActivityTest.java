/*
 * Checks routing profiles, reached from the route settings, which must offer "Truck 40 t" as a
 * choice. Tapping a profile row opens a dialog whose items, by position, are activate, edit,
 * duplicate and delete; choose taps the row and then the item. Edits and copies are checked on the
 * screens and also in ShadowProfileManagerJNI's loaded and profiles maps. The edit screen is taken
 * after the overview is paused, and leave goes back to the overview with back and resumes it.
 */
package com.garteren.navigation.app.activity.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.preferences.EditTextPreference;
import com.garteren.stubs.engine.ShadowProfileManagerJNI;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Route settings and profiles: a profile's vehicle length edited on its screen is kept and used for
 * routing; a copy under a name that is taken is refused with the error, under a new name it is
 * made, and it can be activated and deleted; a car profile shows no truck dimensions until its
 * vehicle becomes a truck.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesOverviewActivityTest {
	/**
	 * Positions of the actions in the dialog that a profile row opens.
	 */
	private static final int ACTIVATE = 0, EDIT = 1, DUPLICATE = 2, DELETE = 3;

	@Test
	public void editedVehicleLengthIsKeptForRouting() throws Exception {
		TestSupport.initKernel();
		ActivityController<ProfilesOverviewActivity> overview = openProfiles();
		// The profile current at start is truck_40t, which is listed as "Truck 40 t".
		assertEquals("truck_40t", Kernel.getInstance().getProfileManager().getCurrentProfile());

		ActivityController<ProfileEditActivity> edit = editProfile(overview, "Truck 40 t");
		EditTextPreference length = (EditTextPreference) edit.get().findPreference("routing_profile_length");
		assertEquals("16.5", length.getText());
		TestSupport.tapPreference(edit.get(), "routing_profile_length");
		// 18.75 is entered and kept with one decimal, as 18.8.
		length.getEditText().setText("18.75");
		clickPositive();
		assertEquals("18.8", length.getText());
		// The stub's stored value is checked only after the screen is left with back and the
		// overview is resumed; a new edit screen must then read 18.8 back.
		leave(edit, overview);

		assertEquals("18.8", ShadowProfileManagerJNI.loaded.get("routing_profile_length"));
		length = (EditTextPreference) editProfile(overview, "Truck 40 t").get().findPreference("routing_profile_length");
		assertEquals("18.8", length.getText());
	}

	@Test
	public void copyUnderATakenNameIsRefused() throws Exception {
		TestSupport.initKernel();
		ActivityController<ProfilesOverviewActivity> overview = openProfiles();
		ListView list = overview.get().getListView();
		// The count before copying, used to check that the refused copy adds no row and that
		// deleting the copy brings the count back.
		int before = list.getCount();

		choose(overview, "Van", DUPLICATE);
		// The copy dialog proposes the source's name; keeping "Van" uses a name that is taken.
		assertEquals("Van", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
		clickPositive();
		// The refusal shows a dialog titled "Profile not copied", and the list keeps its count.
		assertEquals("Profile not copied", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(before, list.getCount());

		choose(overview, "Van", DUPLICATE);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("My van");
		clickPositive();
		assertTrue(profiles(list).contains("My van"));
		// The copy takes the source profile's vehicle type, which the stub holds as "1".
		assertEquals("1", ShadowProfileManagerJNI.profiles.get("My van").get("routing_profile_vehicle_type"));

		choose(overview, "My van", ACTIVATE);
		assertEquals("My van", Kernel.getInstance().getProfileManager().getCurrentProfile());
		// Activating sets both the manager's current profile and the options_routing_profile
		// preference.
		assertEquals("My van", PreferenceManager.getDefaultSharedPreferences(overview.get()).getString("options_routing_profile", ""));

		choose(overview, "My van", DELETE);
		// Deleting asks for confirmation first.
		clickPositive();
		assertFalse(profiles(list).contains("My van"));
		assertEquals(before, list.getCount());
	}

	@Test
	public void carProfileShowsTruckOptionsOnlyForATruck() throws Exception {
		TestSupport.initKernel();
		ProfileEditActivity edit = editProfile(openProfiles(), "Car").get();
		// For the car profile the lorry options category is absent and route optimisation is
		// shown.
		assertNull(edit.findPreference("routing_profile_category_lorry_options"));
		assertNotNull(edit.findPreference("routing_profile_route_optimization"));

		TestSupport.tapPreference(edit, "routing_profile_vehicle_type");
		// Picking item 3 sets the vehicle type value to "3", which swaps the two: lorry options
		// appear and route optimisation disappears.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("3", ((ListPreference) edit.findPreference("routing_profile_vehicle_type")).getValue());
		assertNotNull(edit.findPreference("routing_profile_category_lorry_options"));
		assertNull(edit.findPreference("routing_profile_route_optimization"));
	}

	/** The profiles, from the settings menu's route entry. */
	private static ActivityController<ProfilesOverviewActivity> openProfiles() throws Exception {
		RoutePreferencesActivity route = TestSupport.openFromSettings(R.id.menueRoute);
		ListPreference choice = (ListPreference) route.findPreference("options_routing_profile");
		assertTrue(Arrays.asList(choice.getEntries()).contains("Truck 40 t"));
		TestSupport.tapPreference(route, "routing_profile_screen");
		return TestSupport.startNext();
	}

	private static ActivityController<ProfileEditActivity> editProfile(ActivityController<ProfilesOverviewActivity> overview, String name)
			throws Exception {
		choose(overview, name, EDIT);
		// The overview is paused, as it would be when another activity starts, before the edit
		// screen is taken; leave resumes it.
		overview.pause();
		return TestSupport.startNext();
	}

	/** Leaves the profile screen with back, as the user does, and returns to the list. */
	private static void leave(ActivityController<ProfileEditActivity> edit, ActivityController<ProfilesOverviewActivity> overview) {
		// onBackPressed lets the screen handle back itself before its controller destroys it.
		edit.get().onBackPressed();
		edit.pause().stop().destroy();
		overview.resume();
	}

	/**
	 * Taps the profile's row, found by its label, then the dialog item at action; idling runs the
	 * work the click posts.
	 */
	private static void choose(ActivityController<ProfilesOverviewActivity> overview, String profile, int action) {
		ListView list = overview.get().getListView();
		shadowOf(list).performItemClick(profiles(list).indexOf(profile));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Row labels in list order, so an index in this list is also a list position.
	 */
	private static List<String> profiles(ListView list) {
		return TestSupport.rows(list, R.id.profiles_edit_row_text);
	}

	/**
	 * Confirms the latest dialog and idles so the work the confirmation posts has run before the
	 * next check.
	 */
	private static void clickPositive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
