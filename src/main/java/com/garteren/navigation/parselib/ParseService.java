/*
 * Starts the Parse client for the given context, then tags the current installation record with
 * the caller's device id under "UniqueId" and saves it in the background without waiting.
 */
package com.garteren.navigation.parselib;

import android.content.Context;

import com.parse.Parse;
import com.parse.ParseInstallation;

public class ParseService {
	public static void initialize(Context context, String deviceId){
		Parse.initialize(context, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		installation.put("UniqueId", deviceId);
		installation.saveInBackground();
	}
}
