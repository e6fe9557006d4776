/*
 * Seven no-argument callbacks, one for each stage of the Android Activity lifecycle, for
 * components that follow the activity they live in.
 */
package com.garteren.navigation.app.controls;

/**
 * Receives the lifecycle of the activity it is registered with. LifecycleNotifierActivity calls
 * these methods by name, so they stay public and take no arguments.
 */
public interface ActivityLifecycleListener {
	public void onCreate();

	public void onStart();

	public void onRestart();

	public void onResume();

	public void onPause();

	public void onStop();

	public void onDestroy();
}
