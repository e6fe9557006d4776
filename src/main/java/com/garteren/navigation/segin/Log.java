/*
 * Static logging facade. Every level goes to android.util.Log, and warnings and errors also go to
 * Crashlytics after useCrashLytics(true). The switch is a plain static flag that stays off until
 * it is set.
 */
package com.garteren.navigation.segin;

import com.crashlytics.android.Crashlytics;

/**
 * Logging of the navigation core: Android's log, and Crashlytics once crash logging is on.
 */
public final class Log {
	private static boolean useCrashLytics = false;

	private Log() {
	}

	public static void useCrashLytics(boolean use) {
		useCrashLytics = use;
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null".
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
		crashLog(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
		crashLog(tag, msg);
	}

	public static void e(String tag, String msg, Throwable e) {
		android.util.Log.e(tag, String.valueOf(msg), e);
		// Crashlytics receives only the throwable's toString, not its stack trace.
		crashLog(tag, msg + ": " + e);
	}

	private static void crashLog(String tag, String msg) {
		if (useCrashLytics) {
			Crashlytics.log(tag + ": " + msg);
		}
	}
}
