/*
 * Handles connectivity-change broadcasts. When the active network is connected and of an allowed
 * type, it restarts paused downloads through Application and records that in isConnected. The
 * allowed type comes from a shared preference that is read again on each broadcast.
 */
package com.garteren.navigation.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.segin.Log;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    /**
     * Set true after paused downloads are restarted and false when no connection is active; a
     * connected network of a disallowed type leaves it unchanged.
     */
    public boolean isConnected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            ConnectivityManager conMan = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();

            // All three checks must pass; a null NetworkInfo means there is no active network at
            // all.
            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {

                int neInfoType = netInfo.getType();

                // Defaults to true when the preference was never saved, so downloads restart only
                // on Wi-Fi until the user turns the option off.
                boolean useOnlyWlan = PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getBoolean("download_force_use_wlan", true);
                boolean correctType = false;
                if (useOnlyWlan) {
                    if (neInfoType == ConnectivityManager.TYPE_WIFI){
                        correctType = true;
                    }
                }
                else
                {
                    correctType = true;
                }

                // if wlan only is disabled, start independent from connection type (mobile or wlan)
                if (correctType) {

                    Runnable downloadRunable = new Runnable() {
                        @Override
                        public void run() {
                            // restart a paused download
                            Application.restartPausedDownloads();
                        }
                    };

                    // run() is called directly, so the restart happens synchronously on the thread
                    // delivering the broadcast rather than on a new thread.
                    downloadRunable.run();
                    Log.d("WifiReceiver", "Wifi connection");
                    isConnected = true;
                }
                else {
                    Log.d("ConnectivityChangeReceiver", "other connection");
                }
            }
            // no connection
            else {
                Log.d("ConnectivityChangeReceiver", "connection change");
                isConnected = false;
            }
        } catch (Exception e) {
        }
    }

}
