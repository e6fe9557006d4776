/*
 * An empty screen that closes itself; all its logic is in onCreate.
 */
package com.garteren.navigation.app.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Brings the running navigator to the front (from its notification or for another app): it only
 * closes itself over the app's task, showing the screen that was open. Without a running kernel
 * the app is started through the intro.
 */
public class BringNavigatorToFrontActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the check fails, isKernelReady has already started the intro and finished this
		// activity, so finish is called here only on success.
		if (BaseActivity.isKernelReady(this, true)) {
			finish();
		}
	}
}
