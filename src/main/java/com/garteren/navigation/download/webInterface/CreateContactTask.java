/*
 * Creates a contact record through managementService/createContact from the name, title, e-mail,
 * locale, newsletter flag, customer, reseller and creator fields. getURL signs a pipe-separated
 * string of these values with the kernel's QuerySigner and appends the signature to the query. The
 * server replies "ok" on success, or a JSON error object that is turned into a
 * LicenseServiceException. Connection failures are mapped onto the same exception types as in the
 * other management tasks.
 */
package com.garteren.navigation.download.webInterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.QuerySigner;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateContactTask extends FetchStringFromServerTask {

	private static final String FUNCTION_NAME = "managementService/createContact";

	private String firstName;
	private String lastName;
	private String title;
	private String eMail;
	private String locale;
	private boolean newsletter;
	private String customerName;
	private int resellerId;
	private String createdBy;
	private WebServiceCallback<Void> callback;

	public CreateContactTask(Context context, WebServiceCallback<Void> callback, String firstName, String lastName,
	                         String title, String eMail, String locale, boolean newsletter, String customerName, int resellerId, String createdBy)
	{
		super(context, false, 0, false);
		this.callback = callback;
		this.firstName = firstName;
		this.title = title;
		this.lastName = lastName;
		this.eMail = eMail;
		this.locale = locale;
		this.newsletter = newsletter;
		this.customerName = customerName;
		this.resellerId = resellerId;
		this.createdBy = createdBy;
	}

	@Override
	protected void onError(WebConnectivityException exception) {
		// The error is rethrown so the catch clauses can sort it by subtype; the order runs from
		// specific to general, so the catch for the base type must stay last.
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
			// The check ignores case, so "OK" also counts as success; the Void callback receives
			// null.
			if (json.toLowerCase().equals("ok"))
				callback.onSuccess(this, null);
			else {
				// Any other body must parse as a JSON object; non-JSON text falls through to the
				// JSONException handler and becomes the same invalid-response error.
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
		// The signed string starts with "createContact" and holds the same values as the query, in
		// this order, joined by "|", so adding, dropping or reordering a parameter changes what is
		// signed. Example: newsletter false and reseller 7 give
		// "...|false|<customer>|7|<createdBy>". A null field is concatenated as the text "null".
		String message = "createContact" + "|" + firstName + "|" + lastName + "|" + title + "|" + eMail + "|" + locale + "|" + String.valueOf(newsletter) + "|" + customerName + "|" + String.valueOf(resellerId) + "|" + createdBy;
		String signature = qs.signMessage(message);
		// The api parameter is not part of the signed message; only the fields listed above are.
		Uri.Builder url = Uri.parse(getServerURL())
				.buildUpon()
				.appendEncodedPath(FUNCTION_NAME)
				.appendQueryParameter("api", String.valueOf(4))
				.appendQueryParameter("firstname", firstName)
				.appendQueryParameter("lastname", lastName)
				.appendQueryParameter("title", title)
				.appendQueryParameter("email", eMail)
				.appendQueryParameter("locale", locale)
				.appendQueryParameter("newsletter", String.valueOf(newsletter))
				.appendQueryParameter("customer_name", customerName)
				.appendQueryParameter("reseller_id", String.valueOf(resellerId))
				.appendQueryParameter("created_by", createdBy)
				.appendQueryParameter("signature", signature);
		return url.build();
	}

}
