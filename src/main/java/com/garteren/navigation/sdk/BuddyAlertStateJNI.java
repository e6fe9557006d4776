/*
 * Declares the native functions behind BuddyAlertState; each one takes the record's address as its
 * first argument.
 */
package com.garteren.navigation.sdk;

public class BuddyAlertStateJNI {
	static public native void deleteBuddyAlertState(long jarg1);
	static public native int countInAlertIDs(long jarg1);
	static public native int countOutAlertIDs(long jarg1);
	static public native int getInAlertIDAt(long jarg1, int jarg2);
	static public native int getOutAlertIDAt(long jarg1, int jarg2);
}
