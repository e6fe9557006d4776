/*
 * Shows the routing profile preferences for the profile the profile manager has open for editing.
 * onAfterKernelCheck loads the XML and builds a ProfilePreferenceScreen on this activity. onPause
 * saves the edited profile and then refreshes the current one, so changes are kept on every pause.
 */
package com.garteren.navigation.app.activity.preferences;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ProfileManager;
import com.garteren.navigation.segin.preferences.ProfilePreferenceScreen;

/**
 * Edits the profile the profile manager has open for editing. Its values are preferences, which
 * reach the engine as they change; leaving the screen saves the profile and reloads the current
 * one.
 */
public class ProfileEditActivity extends BasePreferenceActivity {

	public ProfileEditActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		// The preferences must be added before ProfilePreferenceScreen is built on this activity.
		addPreferencesFromResource(R.xml.routing_profile);
		initActionBar();

		// Built for its effect on this screen; no reference is kept.
		new ProfilePreferenceScreen(this);
	}

	@Override
	protected void onPause() {
		// Runs on every pause, not only when the screen closes, so switching away also saves; the
		// save comes before the refresh.
		super.onPause();
		ProfileManager profileManager = Kernel.getInstance().getProfileManager();
		profileManager.saveCurrentEditedProfile();
		profileManager.refreshCurrentProfile();
	}

	@Override
	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_profile_edit);
	}
}
