/*
 * Creates a customer entry for a reseller through managementService/createCustomer. The customer
 * name and reseller id are signed by the kernel's QuerySigner, and the signature is sent alongside
 * them as a query parameter. The server replies "ok" on success, or a JSON error object that
 * becomes a LicenseServiceException. Connection failures are mapped onto the same exception types
 * as in the contact tasks.
 */
package com.garteren.navigation.download.webInterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.QuerySigner;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCustomerTask extends FetchStringFromServerTask {

	private static final String FUNCTION_NAME = "managementService/createCustomer";

	private int resellerId;
	private String customerName;
	private WebServiceCallback<Void> callback;



	public CreateCustomerTask(Context context, WebServiceCallback<Void> callback, int resellerId, String customerName) {
		super(context, false, 0, false);
		this.callback = callback;
		this.resellerId = resellerId;
		this.customerName = customerName;
	}

	@Override
	protected void onError(WebConnectivityException exception) {
		// The error is rethrown so each subtype reaches its own catch clause; the catch for the
		// general WebConnectivityException must stay last.
		try {
			throw exception;
		} catch (WebConnectivityException.ConnectionForbiddenException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this, "Unable to create new entry - access denied", exception));
		} catch (WebConnectivityException.BandwidthLimitExceededException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this, "Unable to create new entry - the user was not found", exception));
		} catch (WebConnectivityException.ServiceUnavailableException e) {
			callback.onError(new MaintenanceException(this, "Unable to create new entry - server in maintenance mode", exception));
		} catch (WebConnectivityException e) {
			callback.onError(new LicenseServiceException.CouldNotConnectException(this, "Unable to create new entry - user check failed", exception));
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onSuccess(String json) {
		try {
			// The match ignores case, and the Void callback is given null on success.
			if (json.toLowerCase().equals("ok")) {
				callback.onSuccess(this, null);
			} else {
				// A body that is not "ok" must be a JSON object; if it carries errorId it becomes
				// a specific service exception, and anything else becomes an invalid-response
				// error.
				JSONObject errorObject = new JSONObject(json);
				if (errorObject.has("errorId")) {
					callback.onError(LicenseServiceException.fromJSON(this, errorObject));
				} else {
					callback.onError(new LicenseServiceException(this, "Invalid response from server: " + json));
				}
			}
		} catch (JSONException e) {
			callback.onError(new LicenseServiceException(this, "Invalid response from server: " + json));
		} catch (WebServiceTaskException e) {
			callback.onError(e);
		}
	}

	@Override
	protected Uri getURL() {
		QuerySigner qs = Kernel.getInstance().getQuerySigner();
		// For example, customer "North" with reseller 12 signs "createCustomer|North|12"; the
		// order of fields here decides the signature, so it cannot be reordered freely.
		String message = "createCustomer" + "|" + customerName + "|" + resellerId;
		String signature = qs.signMessage(message);
		// Unlike the contact tasks, no api parameter is sent; the query holds only the two signed
		// values and the signature.
		Uri.Builder url = Uri.parse(getServerURL())
				.buildUpon()
				.appendEncodedPath(FUNCTION_NAME)
				.appendQueryParameter("reseller_id", String.valueOf(resellerId))
				.appendQueryParameter("customer_name", customerName)
				.appendQueryParameter("signature", signature);
		return url.build();
	}
}
