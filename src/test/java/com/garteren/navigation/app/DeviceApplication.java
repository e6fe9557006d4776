package com.garteren.navigation.app;

import android.provider.Settings;

/**
 * The app's Application on Robolectric's virtual device, which comes without the device id a
 * phone has (no IMEI, serial or ANDROID_ID): it gives the device an ANDROID_ID before the app
 * starts, so that the start (device id, Parse push registration) runs as on a phone.
 */
public class DeviceApplication extends Application {
	@Override
	public void onCreate() {
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		super.onCreate();
	}
}
