/*
 * Registers one feature version for this device with the license server and receives either a key
 * ring item, a list of products that make the license ambiguous, or an error. getURL sends the
 * account, feature version, device id and an optional license id. onSuccess picks the callback
 * method from the shape of the JSON reply.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.model.Product;
import com.garteren.navigation.segin.KeyRingItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FetchFeatureRegistrationTask extends FetchStringFromServerTask {
	
	private static final String FUNCTION_NAME = "base/registerFeatureVersionForDevice";

	private FeatureRegistrationCallback callback;
	private FeatureVersion featureVersion;
	private License license;
	private Account account;
	
	/**
	 * Adds to the plain callback a way to report several matching products, plus a cancel hook
	 * that nothing in this class calls.
	 */
	public interface FeatureRegistrationCallback extends WebServiceCallback<KeyRingItem> {
		void onAmbiguousLicense(List<Product> products);
		void onCanceled();
	}
	
	public FetchFeatureRegistrationTask(Context context, FeatureVersion featureVersion, License license, Account account, FeatureRegistrationCallback callback) {
		// Unlike the other tasks shown, this one passes 2 as the numeric base-class argument.
		super(context, false, 2, false);
		this.callback = callback;
		this.featureVersion = featureVersion;
		this.account = account;
		this.license = license;
	}
	
	@Override
	protected void onError(WebConnectivityException exception) {
		try {
			throw exception;
		} catch (WebConnectivityException.ConnectionForbiddenException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this,
					"Feature registration failed - access denied", exception));
		} catch (WebConnectivityException.BandwidthLimitExceededException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this, 
					"Feature registration failed - the user was not found", exception));
		} catch (WebConnectivityException.ServiceUnavailableException e) {
			callback.onError(new MaintenanceException(this, 
					"Feature registration failed - server in maintenance mode", exception));
		} catch (WebConnectivityException e) {
			callback.onError(new LicenseServiceException.CouldNotConnectException(this, 
					"Feature registration failed - user check failed", exception));
		}
	}
	
	@Override
	protected void onSuccess(String result) {
		try {
			// we react differently on different returns of the server
			JSONTokener tokener = new JSONTokener(result);
			Object parsedResponse = tokener.nextValue();

			// if the response is an array, we know that there is an ambiguous license
			if (parsedResponse instanceof JSONArray) {
				// Ambiguous license detected

				JSONArray productList = (JSONArray) parsedResponse;
				// Sized to the array so that each product in the reply becomes one candidate, in
				// reply order.
				List<Product> candidates = new ArrayList<Product>(productList.length());
				for (int i = 0; i < productList.length(); i++) {
					JSONObject productDescription = productList.getJSONObject(i);
					Product product = Product.fromJSON(productDescription);
					candidates.add(product);
				}
				
				callback.onAmbiguousLicense(candidates);
				
			} else if (parsedResponse instanceof JSONObject) {
				// An errorId marks a server error. Any other object is read as the key ring item
				// for the registered version.
				JSONObject responseObject = (JSONObject) parsedResponse;
				if (responseObject.has("errorId")) {
					// Something went wrong
					callback.onError(LicenseServiceException.fromJSON(this, responseObject));
				} else {
					// A key ring item that fails to parse is wrapped as an invalid response,
					// keeping the raw body in the message and the cause attached.
					try {
						KeyRingItem keyRingItem = KeyRingItem.fromJSON(responseObject);
						callback.onSuccess(this, keyRingItem);
					} catch (WebServiceTaskException e) {
						callback.onError(new InvalidServerResponseException(this, 
								"Invalid server response: \"" + result + "\"", e));
					}
				}
			}

		} catch (JSONException e) {
			callback.onError(new InvalidServerResponseException(this, "Invalid server response.", e));
		}
		
	}

	@Override
	protected Uri getURL() {
		// api=2 is sent on every call; the reply shapes handled in onSuccess are the ones this
		// version returns.
		Uri.Builder uri = Uri.parse(getServerURL()).buildUpon()
				.appendEncodedPath(FUNCTION_NAME)
				.appendQueryParameter("google_account", account.getName())
				.appendQueryParameter("reseller_id", String.valueOf(account.getReseller()))
				.appendQueryParameter("feature_version_id", String.valueOf(featureVersion.getId()))
				.appendQueryParameter("device_id", Utils.getDeviceId())
				.appendQueryParameter("api", "2");
		
		if (account.getPassword() != null)
			uri.appendQueryParameter("password", account.getPassword());
			
		// With no license, license_id is left out and the server decides which license applies. A
		// reply that lists several products reaches onAmbiguousLicense.
		if (license != null) {
			uri.appendQueryParameter("license_id", String.valueOf(license.getId()));
		}
		
		return uri.build();
	}


}
