/*
 * Asks the license server to create a customer entry tied to a Google account and reports the
 * outcome through a callback with no payload. The base task calls getURL to build a signed
 * request, then hands the body to onSuccess or a connectivity failure to onError. Both handlers
 * turn server answers and transport failures into typed exceptions for the callback.
 */
package com.garteren.navigation.download.webInterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.QuerySigner;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGoogleAccountTask extends FetchStringFromServerTask {

	private static final String FUNCTION_NAME = "managementService/createGoogleAccount";
	
	/**
	 * Receives exactly one outcome per response: onSuccess with a null value, or onError with an
	 * exception built here.
	 */
	private WebServiceCallback<Void> callback;
	private int resellerId;
	private String googleAccount;
	private String customerName;
	
	public CreateGoogleAccountTask(Context context, WebServiceCallback<Void> callback, 
			int resellerId, String customerName, String googleAccount) {
		super(context, false, 0, false);
		this.callback = callback;
		this.resellerId = resellerId;
		this.customerName = customerName;
		this.googleAccount = googleAccount;
	}
	
	@Override
	protected void onError(WebConnectivityException exception) {
		// Rethrowing and catching again sorts the failure by its subclass. The specific subclasses
		// must stay above the general WebConnectivityException catch, or Java rejects them as
		// unreachable. A bandwidth-limit failure is reported as a user-not-found error, the same
		// type used for access denied.
		try {
			throw exception;
		} catch (WebConnectivityException.ConnectionForbiddenException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this,
					"Unable to create new entry - access denied", exception));
		} catch (WebConnectivityException.BandwidthLimitExceededException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this, 
					"Unable to create new entry - the user was not found", exception));
		} catch (WebConnectivityException.ServiceUnavailableException e) {
			callback.onError(new MaintenanceException(this, 
					"Unable to create new entry - server in maintenance mode", exception));
		} catch (WebConnectivityException e) {
			callback.onError(new LicenseServiceException.CouldNotConnectException(this, 
					"Unable to create new entry - user check failed", exception));
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onSuccess(String result) {
			try {
				// Any casing of "ok" counts as success, so "OK" and "Ok" both pass. Any other body
				// must be JSON; text that is not JSON falls into the JSONException branch below.
				if (result.toLowerCase().equals("ok")) {
					callback.onSuccess(this, null);
				} else {
					// An object with an errorId becomes a typed service exception. An object
					// without one is reported as an invalid response, with the raw body in the
					// message.
					JSONObject responseObject = new JSONObject(result);
					if (responseObject.has("errorId")) {
						callback.onError(LicenseServiceException.fromJSON(this, responseObject));
					} else {
						callback.onError(new LicenseServiceException(this, "Invalid response from server: " + result));
					}
				}
			} catch (JSONException e) {
				callback.onError(new LicenseServiceException(this, "Invalid response from server: " + result));
			} catch (WebServiceTaskException e) {
				callback.onError(e);
			}
	}

	@Override
	protected Uri getURL() {
		QuerySigner qs = Kernel.getInstance().getQuerySigner();
		
		// The signed text joins the operation name and the three arguments with "|" in this fixed
		// order. For example, customer "shop", account "a@b", reseller 3 gives
		// "createGoogleAccount|shop|a@b|3".
		String signature = qs.signMessage("createGoogleAccount|"
				+ customerName + "|"
				+ googleAccount + "|"
				+ resellerId);
		
		// The signature is added as the last query parameter. It covers the same three values sent
		// as reseller_id, customer_name and google_account.
		Uri.Builder url = Uri.parse(getServerURL()).buildUpon()
		.appendEncodedPath(FUNCTION_NAME)
		.appendQueryParameter("reseller_id", String.valueOf(resellerId))
		.appendQueryParameter("customer_name", customerName)
		.appendQueryParameter("google_account", googleAccount)
		.appendQueryParameter("signature", signature);
		return url.build();
	}

}
