/*
 * Base for the preference screens that gives them the same entry gate and lifecycle handling as
 * BaseActivity. onCreate runs onAfterKernelCheck only when the kernel is ready, so subclasses
 * build their screen there rather than in onCreate. Resume, pause, destroy and menu clicks are
 * passed on to BaseActivity's static helpers, passing this activity and its state-control flag.
 */
package com.garteren.navigation.app.activity.preferences;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.activity.OnMenuClosed;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;

/**
 * Preference screen with the same kernel check, state and menu handling as BaseActivity; a
 * changed preference reaches the kernel through BaseActivity's forwarder.
 */
public abstract class BasePreferenceActivity extends SherlockPreferenceActivity implements OnMenuClosed {

	/**
	 * Fixed by the subclass constructor and passed to BaseActivity.onDestroyed.
	 */
	private final boolean isStateControlled;

	public BasePreferenceActivity(boolean isStateControlled) {
		this.isStateControlled = isStateControlled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the kernel isn't ready, onAfterKernelCheck is skipped, and fields a subclass sets
		// there stay null.
		if (BaseActivity.isKernelReady(this, true)) {
			onAfterKernelCheck(savedInstanceState);
		}
	}

	/**
	 * Empty hook; subclasses call super first and then build their screen here.
	 */
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
	}

	protected abstract void initActionBar();

	@Override
	protected void onResume() {
		super.onResume();
		BaseActivity.onResumed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaseActivity.onPaused(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseActivity.onDestroyed(this, isStateControlled);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// BaseActivity handles the item first; the default handling runs only when it returns
		// false.
		return BaseActivity.onMenuItemSelected(this, item.getItemId()) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onMenuCloseButtonClicked() {
		// The close button of the menu always leads to the map view.
		Kernel.getInstance().RequestAction(StateID.StateMapView, this);
	}

	public void setActionBarDefaultApplicationIcon() {
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
	}
}
