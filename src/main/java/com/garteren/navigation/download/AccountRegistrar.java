/*
 * Runs registration as a chain of asynchronous web tasks. A contact check comes first; it leads
 * either straight to licence creation or through customer, contact and Google account creation.
 * Each intermediate task gets a StepCallback that starts the next step on success. Only the
 * licence task reports success to the caller's callback, so the caller receives either the licence
 * or the first error.
 */
package com.garteren.navigation.download;

import android.app.Activity;

import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.webInterface.ContactExistsTask;
import com.garteren.navigation.download.webInterface.CreateContactTask;
import com.garteren.navigation.download.webInterface.CreateCustomerTask;
import com.garteren.navigation.download.webInterface.CreateGoogleAccountTask;
import com.garteren.navigation.download.webInterface.CreateLicenseTask;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;

import java.util.Locale;

/**
 * Registers a Play Store user with the licence service and creates a licence for him: a new
 * customer gets a customer entry, a contact and his Google account first; then the licence is
 * created. Each step runs after the previous one has succeeded; the first error ends the chain
 * and goes to the caller's callback.
 */
public class AccountRegistrar {

	private Activity activity;

	public AccountRegistrar(Activity activity) {
		this.activity = activity;
	}

	public void registerAccount(final WebServiceCallback<License> callback, final int resellerId,
			final String customerName, final String googleAccount, final int productId, final Integer duration,
			final LicenseLevel licenseLevel, final String deviceId) {

		// The steps are built backwards because each Runnable must already hold the one that
		// follows it.
		final Runnable createLicense = new Runnable() {
			@Override
			public void run() {
				// The licence task gets the caller's callback directly, so its License result is
				// the result of the whole chain.
				new CreateLicenseTask(activity, callback, resellerId, customerName, googleAccount, productId,
						duration, licenseLevel, false, deviceId, null).execute();
			}
		};

		final Runnable createGoogleAccount = new Runnable() {
			@Override
			public void run() {
				new CreateGoogleAccountTask(activity, new StepCallback(callback, createLicense), resellerId,
						customerName, googleAccount).execute();
			}
		};

		final Runnable createContact = new Runnable() {
			@Override
			public void run() {
				// The locale is passed as the default locale's string form, e.g. "de_DE".
				new CreateContactTask(activity, new StepCallback(callback, createGoogleAccount), "", customerName,
						"", googleAccount, Locale.getDefault().toString(), false, customerName, resellerId,
						activity.getPackageName()).execute();
			}
		};

		new ContactExistsTask(activity, new WebServiceCallback<Boolean>() {
			@Override
			public void onSuccess(Object caller, Boolean exists) {
				// An existing contact skips customer, contact and account creation and goes
				// straight to the licence.
				if (exists) {
					createLicense.run();
				} else {
					new CreateCustomerTask(activity, new StepCallback(callback, createContact), resellerId,
							customerName).execute();
				}
			}

			@Override
			public void onError(WebServiceTaskException exception) {
				callback.onError(exception);
			}
		}, resellerId, customerName, googleAccount).execute();
	}

	/**
	 * Runs the next step after a step without result, or hands its error to the caller.
	 */
	private static class StepCallback implements WebServiceCallback<Void> {
		private WebServiceCallback<License> callback;
		private Runnable next;

		StepCallback(WebServiceCallback<License> callback, Runnable next) {
			this.callback = callback;
			this.next = next;
		}

		@Override
		public void onSuccess(Object caller, Void result) {
			next.run();
		}

		@Override
		public void onError(WebServiceTaskException exception) {
			callback.onError(exception);
		}
	}
}
