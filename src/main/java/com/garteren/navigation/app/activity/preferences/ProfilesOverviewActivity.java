/*
 * Shows the profile manager's profiles in a list; a tap opens a menu whose item index selects
 * activate, edit, duplicate or delete. Each action calls the profile manager and then refresh,
 * which updates the adapter and redraws the list; edit instead moves on to the profile edit state.
 * Duplicate and delete first ask the user through dialogs, and duplicate reports a name clash or a
 * full disk in its own dialogs.
 */
package com.garteren.navigation.app.activity.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.ProfilesAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.activity.BaseListActivity;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ProfileManager;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.segin.exception.ProfileAlreadyExistsException;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

/**
 * Lists the routing profiles; a tap offers to activate, edit, duplicate or delete the profile.
 */
public class ProfilesOverviewActivity extends BaseListActivity {
	/**
	 * The values are item indexes in R.array.profile_actions, so the array order must stay
	 * activate, edit, duplicate, delete.
	 */
	private static final int ACTION_ACTIVATE = 0;
	private static final int ACTION_EDIT = 1;
	private static final int ACTION_DUPLICATE = 2;
	private static final int ACTION_DELETE = 3;

	private ProfileManager profileManager;
	private ProfilesAdapter adapter;

	public ProfilesOverviewActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		initActionBar();

		profileManager = Kernel.getInstance().getProfileManager();
		// The adapter reads from the profile manager itself; update() must be called to pick up
		// changes.
		adapter = new ProfilesAdapter(this, R.layout.profiles_edit_list, profileManager);
		setListAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is null when the kernel check failed; otherwise returning from the edit
		// screen shows the updated list.
		if (adapter != null) {
			refresh();
		}
	}

	private void refresh() {
		adapter.update();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (!BaseActivity.isActivityEnabled(this)) {
			return;
		}
		// Final so the item dialog's listener can use it after this method returns.
		final String profile = adapter.getItem(position);
		AlertDialogFactory.createAlertDialogBuilder(this)
				.setTitle(adapter.getLocalizedName(position))
				.setItems(R.array.profile_actions, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// An index with no matching case does nothing.
						switch (which) {
						case ACTION_ACTIVATE:
							activate(profile);
							break;
						case ACTION_EDIT:
							edit(profile);
							break;
						case ACTION_DUPLICATE:
							askForDuplicateName(profile);
							break;
						case ACTION_DELETE:
							askForDelete(profile);
							break;
						}
					}
				}).show();
	}

	/**
	 * Activates the profile and keeps the route settings' profile choice in step with it.
	 */
	private void activate(String profile) {
		profileManager.activateProfile(profile);
		// commit() writes synchronously, so the choice is stored before the list is refreshed.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PreferenceKeys.OPTIONS_ROUTING_PROFILE, profile).commit();
		refresh();
	}

	private void edit(String profile) {
		profileManager.openProfileForEditing(profile);
		// The profile is opened for editing and its name is stored before the edit state is
		// requested, so both are in place when the edit screen opens.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PreferenceKeys.ROUTING_PROFILE_FILE_NAME, profile).commit();
		Kernel.getInstance().RequestAction(StateID.StateProfileEditPreferences, this);
	}

	private void askForDuplicateName(final String profile) {
		final EditText input = new EditText(this);
		input.setSingleLine(true);
		// Pre-filled with the localized name of the source profile, which the user edits into the
		// new name.
		input.setText(profileManager.getLocalizedProfileName(profile));
		AlertDialogFactory.createAlertDialogBuilder(this)
				.setTitle(R.string.dlg_profiles_duplicate_title)
				.setView(input)
				.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The name is trimmed, so leading and trailing spaces never become part of
						// the new profile's name.
						duplicate(profile, input.getText().toString().trim());
					}
				})
				.setNegativeButton(R.string.general_cancel, null)
				.show();
	}

	/**
	 * The profile is opened for editing, and the engine copies the profile open for editing.
	 */
	private void duplicate(String profile, String name) {
		try {
			// Opening for editing is the step that selects which profile duplicate() copies.
			profileManager.openProfileForEditing(profile);
			profileManager.duplicate(name);
			// Reached only when duplicate succeeds; after an exception the list is left as it was.
			refresh();
		} catch (ProfileAlreadyExistsException e) {
			AlertDialogFactory.createAlertDialog(this, R.string.dlg_profiles_duplicate_failed_title,
					R.string.dlg_profiles_already_exists_message, false).show();
		} catch (DiskFullException e) {
			AlertDialogFactory.createAlertDialog(this, R.string.popup_app_diskFull_title,
					R.string.popup_app_diskFull_message, false).show();
		}
	}

	private void askForDelete(final String profile) {
		AlertDialogFactory.createAlertDialogBuilder(this)
				.setTitle(R.string.dlg_profiles_delete_title)
				.setMessage(getString(R.string.dlg_profiles_delete_message, profileManager.getLocalizedProfileName(profile)))
				.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Deletes only after the user confirms; "no" just closes the dialog.
						profileManager.deleteProfile(profile);
						refresh();
					}
				})
				.setNegativeButton(R.string.general_no, null)
				.show();
	}

	@Override
	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_profiles);
	}
}
