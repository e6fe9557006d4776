package com.garteren.navigation.licensing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.ApplicationConstants;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.IntroActivity;
import com.garteren.navigation.app.dialog.ChooseAccountDialog;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.AccountRegistrar;
import com.garteren.navigation.download.LicenseLevel;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Log;

/**
 * This class provides a reusable highlevel interface to the Google Play
 * License Verification Library (LVL).
 */
public class LicenseManager {

    /**
     * With a value of 1, the user gets one automatic re-check from the no-license dialog. The next
     * press opens the store page instead.
     */
    private static final int MAX_RETRY_COUNT = 1;
    /**
     * The same reseller id is reported by getReseller and sent during account registration.
     */
    private static final int ANDROID_MARKET_RESELLER_ID = 9;

    private IntroActivity activity;
    private PTVLicenseCheckerCallback licenseCheckerCallback;
    private AccountRegistrar registrar;
    private LicenseChecker licenseChecker;
    private Handler handler = new Handler();
    private int retryCount = 0;

    /**
     * Constructor. Initializes the {@code LicenseManager} instance, but doesn't
     * start the check.
     * 
     * @param activity
     *            the activity receiving the results
     * @param deviceId
     *            the device id used by the license policy's obfuscator
     */
    public LicenseManager(IntroActivity activity, String deviceId) {

	// Save activity reference
	this.activity = activity;
	// A single object handles both the license-check callbacks and the registration web-service
	// callbacks.
	licenseCheckerCallback = new PTVLicenseCheckerCallback();
	registrar = new AccountRegistrar(activity);
	licenseChecker = new LicenseChecker(
		activity,
		new ServerManagedPolicy(
			activity,
			new AESObfuscator(
				Utils.hexStringToByteArray("YOUR_OBFUSCATION_PASSWORD"),
				activity.getPackageName(), deviceId)),
		"YOUR_LICENSE_PUBLIC_KEY");
    }

    /**
     * Call to check whether app was downloaded from the play store or not,
     * based on the license check permission.
     */
    public static boolean isPlayStoreApplication(Context context) {
	// Only checks that the CHECK_LICENSE permission is granted to this package. It does not
	// contact the license server.
	int hasCheckLicensePermission = context.getPackageManager()
		.checkPermission("com.android.vending.CHECK_LICENSE",
			context.getPackageName());

	return hasCheckLicensePermission == PackageManager.PERMISSION_GRANTED;
    }

    public static int getReseller() {
	return ANDROID_MARKET_RESELLER_ID;
    }

    /**
     * contact the license server
     */
    public void check() {
	Log.i("LicenseManager", "starting license check");
	activity.setProgressBarIndeterminateVisibility(true);
	// Results arrive asynchronously on the callback. The callback reposts them through handler to
	// the thread that created this manager.
	licenseChecker.checkAccess(licenseCheckerCallback);
    }

    /**
     * Clean up
     */
    public void close() {
	// Must be called when the activity is destroyed so that the checker releases its service
	// connection.
	licenseChecker.onDestroy();
    }

    /**
     * This method is called when the server verified a license.
     */
    private Runnable onLicenseConfirmed = new Runnable() {
	@Override
	public void run() {

	    // Reset ProgressDialog
	    activity.setProgressBarIndeterminateVisibility(false);

	    // Check if new User
	    SharedPreferences pref = PreferenceManager
		    .getDefaultSharedPreferences(activity);

	    // If the flag is absent, the user is treated as new. onSuccess sets it to false after a
	    // successful registration, so later starts skip registration.
	    boolean newUser = pref
		    .getBoolean(
			    "needs_registration_of_new_customer",
			    true);
	    if (newUser == false) {
		activity.checkOnlineRegistration();
	    } else {

		// An existing current account is registered directly. Otherwise the user is asked only
		// when there are several accounts.
		if (Account.getCurrent() != null) {
		    registerAccount(Account.getCurrent());
		} else {

		    // With zero or one account, no dialog is shown and no registration happens on this
		    // path.
		    if (Application.getAccountList().length > 1) {
			// there is more than one google account, so ask the user
			// which to use
			ChooseAccountDialog dialog = new ChooseAccountDialog(
				activity, Application.getAccountList());
			dialog.setResultListener(new ChooseAccountDialog.ResultListener() {

			    @Override
			    public void onUserAccount(String user, String pass) {
				// In this flow, only Google accounts are valid, so choosing a user/password
				// account is treated as a fatal error.
				throw new RuntimeException(
					"Tried to use non google account with play store version");

			    }

			    @Override
			    public void onGoogleAccount(String accountId) {
				Account acc = new Account(accountId);
				acc.makeCurrent();
				registerAccount(Account.getCurrent());
			    }

			    @Override
			    public void onAbort() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
				builder.setMessage(
					activity.getResources()
						.getString(
							R.string.dlg_download_error_no_google_account))
					.setCancelable(false)
					.setNeutralButton(
						R.string.general_ok,
						new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(
							    DialogInterface dialog,
							    int id) {
							// do nothing
						    }
						});
				// Showing a dialog on a finishing activity can fail with a window token error,
				// hence the guard.
				if (!activity.isFinishing()) {
				    builder.create().show();
				}
			    }
			});
			dialog.show();

		    }
		}
	    }
	}
    };

    /**
     * Registers the given account with the {@link AccountRegistrar}.
     * 
     * @param account
     */
    private void registerAccount(Account account) {
	// The account name is passed as both of the first two string parameters. The account is
	// registered at the DEMO level with the initial license duration.
	registrar.registerAccount(licenseCheckerCallback,
		ANDROID_MARKET_RESELLER_ID, account.getName(),
		account.getName(), 18,
		ApplicationConstants.INITIAL_LICENSE_DURATION, LicenseLevel.DEMO,
		Utils.getDeviceId());
    }

    /**
     * Static method to show the generic "Stop execution" dialog.
     */
    public static void showExitAppDialog(final Activity activity, String message) {
	// Does nothing if the activity is already finishing. Otherwise it shows a non-cancelable
	// dialog whose only button finishes the activity.
	if (!activity.isFinishing()) {
	    // Create AlertDialog and set its title, its message and the method
	    // to call by pressing the quit button.
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setTitle(activity.getString(R.string.popup_app_exception_title));
	    builder.setMessage(message);
	    builder.setCancelable(false);
	    builder.setPositiveButton(
		    activity.getString(R.string.menu_main_quit),
		    new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    activity.finish();
			}
		    });
	    // The create() result is discarded. show() builds and displays its own dialog.
	    builder.create();
	    builder.show();
	}
    }

    /**
     * Receives the results of the license check and of the account
     * registration.
     */
    private class PTVLicenseCheckerCallback implements
	    LicenseCheckerCallback, WebServiceCallback<License> {
	/**
	 * This method is called if the license-server confirmed the license.
	 */
	@Override
	public void allow(int reason) {
	    Log.i("LicenseManager", "license check returned: allow");
	    // The license library may call back on a background thread. UI work is posted to the main
	    // handler.
	    handler.post(onLicenseConfirmed);
	}

	/**
	 * This method is called if the license-server denies the license.
	 */
	@Override
	public void dontAllow(int reason) {

	    Log.i("LicenseManager",
		    "license check returned: don't allow (reason: " + reason
			    + ")");
	    handler.post(new Runnable() {
		@Override
		public void run() {

		    activity.setProgressBarIndeterminateVisibility(false);

		    showNoLicenseDialog();
		}
	    });
	}

	/**
	 * This method is called if an error occurs during license check.
	 */
	@Override
	public void applicationError(final int errorCode) {
	    Log.i("LicenseManager", "license check returned with error code "
		    + errorCode);
	    handler.post(new Runnable() {
		@Override
		public void run() {
		    activity.setProgressBarIndeterminateVisibility(false);

		    // 3: the application is not market managed
		    if (errorCode == 3) {
			LicenseManager.showExitAppDialog(
				activity,
				activity.getString(R.string.dlg_download_error_not_market_managed));
		    } else {
			LicenseManager
				.showExitAppDialog(
					activity,
					activity.getString(R.string.popup_app_exception_message));
		    }
		}
	    });
	}

	/**
	 * Called by AccountRegistrar when registration succeeds. The flag is cleared synchronously via
	 * commit() before the online registration check continues.
	 */
	@Override
	public void onSuccess(Object caller, License result) {
	    // Save value in settings (so that no re-registration will take
	    // place when the app gets opened again)
	    SharedPreferences pref = PreferenceManager
		    .getDefaultSharedPreferences(activity);

	    // Inform the application about the fact that the registration was
	    // successful.
	    pref.edit()
		    .putBoolean(
			    "needs_registration_of_new_customer",
			    false).commit();

	    activity.checkOnlineRegistration();
	}

	@Override
	public void onError(WebServiceTaskException ex) {
	    // A registration failure is fatal: the exit dialog shows the exception's user hint.
	    Log.e("LicenseManager", "An error occured in the LicenseManager: "
		    + ex.getMessage(), ex);

	    LicenseManager.showExitAppDialog(activity, ex.getUserHint(activity));
	}

	private void showNoLicenseDialog() {
	    if (!activity.isFinishing()) {
		// Create AlertDialog and set its title, its message and the
		// method to call by pressing the quit button.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity
			.getString(R.string.dlg_intro_noLicenseTitle));
		builder.setMessage(activity
			.getString(R.string.dlg_intro_noLicenseMessage));
		builder.setCancelable(false);
		builder.setPositiveButton(
			activity.getString(R.string.menu_main_quit),
			new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
				// check again
				if (retryCount < MAX_RETRY_COUNT) {
				    retryCount++;
				    check();
				} else {
				    // open google play store for our app if
				    // user
				    // insists
				    Intent intent = new Intent(
					    Intent.ACTION_VIEW, Uri
						    .parse("http://market.android.com/details?id="
							    + activity.getPackageName()));
				    activity.startActivity(intent);
				}
			    }
			});
		builder.create();
		builder.show();
	    }
	}
    }

}
