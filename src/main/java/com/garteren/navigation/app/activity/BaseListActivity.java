/*
 * Repeats BaseActivity's lifecycle for list screens by calling its static helpers, since this
 * class already extends SherlockListActivity. It always requires an initialized kernel, keeps no
 * dialog list and inflates no standard menu.
 */
package com.garteren.navigation.app.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;

/**
 * List screen with the same kernel check, state and menu handling as BaseActivity.
 */
public abstract class BaseListActivity extends SherlockListActivity implements OnMenuClosed {

	private final boolean isStateControlled;

	public BaseListActivity(boolean isStateControlled) {
		this.isStateControlled = isStateControlled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		// Unlike BaseActivity, there is no hook here to skip the kernel check.
		if (BaseActivity.isKernelReady(this, true)) {
			onAfterKernelCheck(savedInstanceState);
		}
	}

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
		// Called after super.onDestroy, the same order BaseActivity uses.
		BaseActivity.onDestroyed(this, isStateControlled);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return BaseActivity.onMenuItemSelected(this, item.getItemId()) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onMenuCloseButtonClicked() {
		Kernel.getInstance().RequestAction(StateID.StateMapView, this);
	}

	public void setActionBarDefaultApplicationIcon() {
		// The full R class name is spelled out because this file doesn't import it.
		getSupportActionBar().setIcon(com.garteren.navigation.app.R.drawable.ic_launcher);
	}
}
