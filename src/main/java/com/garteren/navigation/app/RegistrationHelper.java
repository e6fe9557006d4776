/*
 * Builds the account list and the licence text shown at start, and the fatal dialog for a kernel
 * that would not start for licence reasons. getLicenseInfoText reads the kernel's build number,
 * the device id and the current account. It then asks the key ring manager for the items valid for
 * this device on the current date and names each one through the feature database.
 * getNoLicenseDialog maps the kernel's error code to a message and kills the process when OK is
 * pressed.
 */
package com.garteren.navigation.app;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * The accounts and the licence information the start screens show.
 */
public class RegistrationHelper {

	/**
	 * The account type whose accounts AccountManager returns in getAccountList.
	 */
	private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	/**
	 * @return the names of the device's Google accounts; empty if there are none
	 */
	public static String[] getAccountList() {
		android.accounts.Account[] googleAccounts = AccountManager.get(Application.getContext())
				.getAccountsByType(GOOGLE_ACCOUNT_TYPE);
		// One name per account, in the order AccountManager returns them.
		String[] names = new String[googleAccounts.length];
		for (int i = 0; i < googleAccounts.length; i++) {
			names[i] = googleAccounts[i].name;
		}
		return names;
	}

	/**
	 * The text of the intro screen: version, device, account and the licences valid on this
	 * device today, one a line.
	 */
	public static CharSequence getLicenseInfoText(Activity activity) {
		Kernel kernel = Kernel.getInstance();
		String deviceId = Utils.getDeviceId();
		StringBuilder text = new StringBuilder();

		text.append(activity.getString(R.string.registration_info_version, kernel.getBuildNumber())).append('\n');
		text.append(activity.getString(R.string.registration_info_device, deviceId)).append('\n');

		Account account = Account.getCurrent();
		// With no current account the account line is left out.
		if (account != null) {
			text.append(activity.getString(R.string.registration_info_account, account.getName())).append('\n');
		}

		List<KeyRingItem> items = kernel.getKeyRingManager().getAllValidKeyRingItems(deviceId, Utils.getCurrentDate());
		// A null list and an empty list both give the single no-licence line.
		if (items == null || items.isEmpty()) {
			text.append(activity.getString(R.string.registration_info_no_licence));
		} else {
			DateFormat dateFormat = DateFormat.getDateInstance();
			for (KeyRingItem item : items) {
				String feature = getFeatureName(item.getFeatureVersionID());
				// -1 is a licence that never expires
				if (item.getExpireDate() == -1) {
					text.append(activity.getString(R.string.registration_info_licence_unlimited, feature));
				} else {
					// Date takes milliseconds, so the expire date is held in seconds and is scaled
					// by 1000 here; the long literal makes the multiplication long.
					String until = dateFormat.format(new Date(item.getExpireDate() * 1000L));
					text.append(activity.getString(R.string.registration_info_licence, feature, until));
				}
				text.append('\n');
			}
		}
		// trim drops the newline after the last line.
		return text.toString().trim();
	}

	/**
	 * Falls back to a text with the bare feature version id when the version, its feature or the
	 * feature's name is missing.
	 */
	private static String getFeatureName(int featureVersionId) {
		FeatureVersion featureVersion = Application.getFeatureDBAccess().getFeatureVersion(featureVersionId);
		if (featureVersion != null && featureVersion.getFeature() != null && featureVersion.getFeature().getName() != null) {
			return featureVersion.getFeature().getName();
		}
		return Application.getContext().getString(R.string.registration_info_feature_version, featureVersionId);
	}

	/**
	 * The dialog for a kernel that refused to start for want of a valid licence; its OK button
	 * ends the app, as the other fatal start dialogs do.
	 */
	public static AlertDialog getNoLicenseDialog(Activity activity, ErrorCode error) {
		// Several error codes share a message: the three key and signature errors all read as a
		// damaged licence, and any code not listed gets the generic invalid text.
		int message;
		switch (error) {
		case ERR_LICENSE_TRIAL_EXPIRED:
			message = R.string.dlg_no_license_trial_expired;
			break;
		case ERR_LICENSE_EXPIRED:
			message = R.string.dlg_no_license_expired;
			break;
		case ERR_RSA_KEY_INVALID:
		case ERR_DECRYPTION_FAILED:
		case ERR_SIGNATURE_INVALID:
			message = R.string.dlg_no_license_damaged;
			break;
		case ERR_REGISTRATION_NO_PREINSTALLED_MAPS_FOUND:
			message = R.string.dlg_no_license_no_preinstalled_maps;
			break;
		case ERR_REGISTRATION_PREINSTALLED_MAPS_WITHOUT_LICENSE:
			message = R.string.dlg_no_license_preinstalled_maps;
			break;
		case ERR_KEYRING_ENTRY_NOT_VALID:
			message = R.string.dlg_no_license_keyring_entry;
			break;
		default:
			message = R.string.dlg_no_license_invalid;
			break;
		}

		AlertDialog dialog = AlertDialogFactory.createAlertDialog(activity,
				activity.getString(R.string.dlg_no_license_title), activity.getString(message), true);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.general_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Kills the app's own process at once instead of finishing activities, so
						// nothing in this process keeps running.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		return dialog;
	}
}
