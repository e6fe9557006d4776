/*
 * Requests details for a given list of feature versions in one language. The versions come back as
 * FeatureVersion objects marked Missing. getURL repeats a feature_versions parameter for each
 * requested id. onSuccess hands an array reply to FeatureListReader and treats an object reply as
 * a server error.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FetchFeatureVersionInfoTask extends FetchStringFromServerTask {
	
	private static final String FUNCTION_NAME = "base/getFeatureVersionInfo";
	
	private List<FeatureVersion> featureVersions;
	private String isoCode;
	private WebServiceCallback<List<FeatureVersion>> callback;
	private License license;
	private Account account;

	public FetchFeatureVersionInfoTask(Context context, List<FeatureVersion> featureVersions, String isoCode,
										WebServiceCallback<List<FeatureVersion>> callback) {
		super(context, false, 0, false);
		this.featureVersions = featureVersions;
		this.isoCode = isoCode;
		this.callback = callback;
	}

	@Override
	protected void onError(WebConnectivityException exception) {
		try {
			throw exception;
		} catch (WebConnectivityException.ConnectionForbiddenException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this,
					"Unable to fetch feature info - access denied", exception));
		} catch (WebConnectivityException.BandwidthLimitExceededException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this,
					"Unable to fetch feature info - the user was not found", exception));
		} catch (WebConnectivityException.ServiceUnavailableException e) {
			callback.onError(new MaintenanceException(this,
					"Unable to fetch feature info - server in maintenance mode", exception));
		} catch (WebConnectivityException e) {
			callback.onError(new LicenseServiceException.CouldNotConnectException(this,
					"Unable to fetch feature info - user check failed", exception));
		}
	}
	
	@Override
	protected void onSuccess(String result) {
		try {
			// An array holds the feature versions, an object holds an error
			JSONTokener tokener = new JSONTokener(result);
			Object parsedResponse = tokener.nextValue();
			// FeatureListReader gives one entry per array element, with repeated feature ids
			// sharing a Feature object.
			if (parsedResponse instanceof JSONArray) {
				List<FeatureVersion> featureVersions = new FeatureListReader().readFeatures((JSONArray)parsedResponse);
				callback.onSuccess(this, featureVersions);
			} else if (parsedResponse instanceof JSONObject) {
				// Any object reply goes to LicenseServiceException.fromJSON, without first
				// checking for an errorId.
				JSONObject responseObject = (JSONObject) parsedResponse;
				callback.onError(LicenseServiceException.fromJSON(this, responseObject));
			}
		} catch (JSONException e) {
			callback.onError(new InvalidServerResponseException(this, "Invalid server response.", e));
		} catch (WebServiceTaskException e) {
			callback.onError(e);
		}
	}
	
	@Override
	protected Uri getURL() {
		Uri.Builder uri = Uri.parse(getServerURL()).buildUpon()
				.appendEncodedPath(FUNCTION_NAME)
				.appendQueryParameter("iso_639_1", isoCode);
				
		// One parameter per version, in list order. For ids 4 and 8 the query holds
		// feature_versions=4&feature_versions=8, and an empty list sends none.
		for (FeatureVersion version : featureVersions)
			uri.appendQueryParameter("feature_versions", String.valueOf(version.getId()));

		if (license != null)
			uri.appendQueryParameter("license_id", String.valueOf(license.getId()));
		
		return uri.build();
	}
	

}
