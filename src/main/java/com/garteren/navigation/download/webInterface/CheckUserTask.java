/*
 * Asks the server's base/checkUser endpoint whether an account exists, and reports the result to a
 * WebServiceCallback. The URL carries the account name and reseller id, plus the password only
 * when one is set. Any successful response counts as success whatever its body. Connectivity
 * failures are translated into license-service or maintenance exceptions.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.download.model.Account;

public class CheckUserTask extends FetchStringFromServerTask {

	private static final String FUNCTION_NAME = "base/checkUser";

	private Account account;
	private WebServiceCallback<String> callback;


	public CheckUserTask(Context activityContext, Account account, WebServiceCallback<String> callback) {
		super(activityContext, false, 0, false);
		this.callback = callback;
		this.account = account;
	}

	@Override
	protected void onError(WebConnectivityException error) {
		// The error is rethrown so each subtype can be matched by its own catch clause; the catch
		// for the plain WebConnectivityException must stay last, or it would swallow the more
		// specific ones.
		try {
			throw error;
		} catch (WebConnectivityException.ConnectionForbiddenException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this, "Access denied", error));
		} catch (WebConnectivityException.BandwidthLimitExceededException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this, "The user was not found", error));
		} catch (WebConnectivityException.ServiceUnavailableException e) {
			callback.onError(new MaintenanceException(this, "Server in maintenance mode", error));
		} catch (WebConnectivityException e) {
			callback.onError(new LicenseServiceException.CouldNotConnectException(this, "User check failed", error));
		}
	}
	@Override
	protected void onSuccess(String json) {
		try {

			// The response body is not inspected; success is always reported with an empty string.
			callback.onSuccess(this, "");
		}  catch (WebServiceTaskException e) {
			callback.onError(e);
		}
	}

	@Override
	protected Uri getURL() {
		Uri.Builder builder = Uri.parse(getServerURL()).buildUpon()
				.appendEncodedPath(FUNCTION_NAME)
				.appendQueryParameter("google_account", account.getName())
				.appendQueryParameter("reseller_id", String.valueOf(account.getReseller()));
		// With no password the request carries only the account name and reseller id.
		if(account.getPassword() != null){
			builder = builder.appendQueryParameter("password", account.getPassword());
		}

		return builder.build();
	}

}
