/*
 * Holds a name and an optional password, where a null password marks a Google account. getCurrent
 * reads the current account from the default shared preferences, and makeCurrent writes it there
 * under two keys.
 */
package com.garteren.navigation.download.model;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.licensing.LicenseManager;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

/**
 * The account the download/licence server knows the user by: a Google account, or a user name
 * with a password. The current account is kept in the preferences.
 */
public class Account {
	private String name;
	private String password;

	public Account(String google) {
		this(google, null);
	}

	public Account(String name, String password) {
		this.name = name;
		this.password = password;
	}

	/**
	 * @return the account made current last, or null if there is none
	 */
	public static Account getCurrent() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
		String name = prefs.getString(PreferenceKeys.ACCOUNT_NAME, null);
		// Without a stored name there is no current account, even if a password is stored.
		if (name == null) {
			return null;
		}
		return new Account(name, prefs.getString(PreferenceKeys.ACCOUNT_PASSWORD, null));
	}

	public void makeCurrent() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
		SharedPreferences.Editor editor = prefs.edit().putString(PreferenceKeys.ACCOUNT_NAME, name);
		if (password == null) {
			// Removing the key stops an earlier account's password from being read back with a
			// Google account.
			editor.remove(PreferenceKeys.ACCOUNT_PASSWORD);
		} else {
			editor.putString(PreferenceKeys.ACCOUNT_PASSWORD, password);
		}
		// commit writes synchronously, so getCurrent sees the new account as soon as this returns.
		editor.commit();
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the password, null for a Google account
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * The reseller comes from LicenseManager, not from this account's own fields.
	 */
	public int getReseller() {
		return LicenseManager.getReseller();
	}
}
