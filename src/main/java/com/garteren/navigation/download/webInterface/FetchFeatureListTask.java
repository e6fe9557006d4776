/*
 * Downloads the products licensed to an account and flattens them into one list of feature
 * versions, each linked to the products that contain it. getURL sends the account, language,
 * device id and optional type filters. onSuccess merges duplicates across products and hands the
 * list, or a parsed server error, to the callback.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;

import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FetchFeatureListTask extends FetchStringFromServerTask {
	
	private static final String FUNCTION_NAME = "base/getLicensedProducts";
	
	private String iso_639_1;
	private List<Feature.Type> featureTypes;
	private Account account;
	private WebServiceCallback<List<FeatureVersion>> callback;
	
	public FetchFeatureListTask(Context context, Account account, List<Feature.Type> featureTypes, String iso_639_1, WebServiceCallback<List<FeatureVersion>> callback) {
		// Unlike the other tasks shown, this one passes true as the first base-class flag.
		super(context, true, 0, false);
		this.callback = callback;
		this.featureTypes = featureTypes;
		this.iso_639_1 = iso_639_1;
		this.account = account;
	}
	
	@Override
	protected void onError(WebConnectivityException exception) {
		try {
			throw exception;
		} catch (WebConnectivityException.ConnectionForbiddenException | WebConnectivityException.BandwidthLimitExceededException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this,
					"Could not retrieve feature list from license service - access denied", exception));
		} catch (WebConnectivityException.ServiceUnavailableException e) {
			callback.onError(new MaintenanceException(this,
					"Could not retrieve feature list from license service - server in maintenance mode", exception));
		} catch (WebConnectivityException e) {
			callback.onError(new LicenseServiceException.CouldNotConnectException(this, 
					"Could not retrieve feature list from license service - connection failed", exception));
		}
	}

	@Override
	protected void onSuccess(String result) {
		JSONTokener tok = new JSONTokener(result);
		try {
			Object nextValue = tok.nextValue();
			List<FeatureVersion> versions = new ArrayList<FeatureVersion>();
			// The first JSON value decides the reply's shape: an array lists products, and an
			// object carries an error.
			if (nextValue instanceof JSONArray) {
				JSONArray productArray = (JSONArray) nextValue;
				// Keyed by version id so that a version offered by several products appears once.
				SparseArray<FeatureVersion> featureVersionMap = new SparseArray<FeatureVersion>();
				for (int i = 0; i < productArray.length(); i++) {
					JSONObject productJSON = productArray.getJSONObject(i);
					Product product = Product.fromJSON(productJSON);
					
					JSONArray featureArray = productJSON.getJSONArray("features");
					
					for (int j = 0; j < featureArray.length(); j++) {
						JSONObject featureJSON = featureArray.getJSONObject(j);
						JSONObject versionJSON = featureJSON.getJSONObject("version");
						
						Feature feature = Feature.fromJSON(featureJSON);
						FeatureVersion version = FeatureVersion.fromJSON(versionJSON);
						
						version.setFeature(feature);
						version.setStatus(FeatureVersion.DownloadStatus.Missing);
						
						// Only the first version seen for an id is kept. Feature and version
						// objects parsed again for later duplicates are dropped.
						if (featureVersionMap.get(version.getId()) == null)
							featureVersionMap.append(version.getId(), version);
						
						// The current product is added to the kept version's feature. For example,
						// product A lists versions 5 and 9 and product B lists 5. The result holds
						// two versions, and version 5's feature gets products A and B.
						featureVersionMap.get(version.getId()).getFeature().getProducts().add(product);
					}
				}
					// SparseArray keeps keys in ascending order, so the list is sorted by version
					// id, not by order in the reply.
					for (int i = 0; i < featureVersionMap.size(); i++) {
						versions.add(featureVersionMap.get(featureVersionMap.keyAt(i)));
					}

				callback.onSuccess(this, versions);
			} else if (nextValue instanceof JSONObject) {
				JSONObject responseObject = new JSONObject(result);
				if (responseObject.has("errorId")) {
					callback.onError(LicenseServiceException.fromJSON(this, responseObject));
				}
			}
		} catch (JSONException e) {
			callback.onError(new InvalidServerResponseException(this, "Invalid server response: \"" + result + "\""));
		} catch (WebServiceTaskException e) {
			callback.onError(e);
		}
	}
	
	@Override
	protected Uri getURL() {
    	Uri.Builder builder = Uri.parse(getServerURL()).buildUpon()
				.appendEncodedPath(FUNCTION_NAME)
				.appendQueryParameter("google_account", account.getName())
				.appendQueryParameter("reseller_id", String.valueOf(account.getReseller()))
				.appendQueryParameter("iso_639_1", iso_639_1).appendQueryParameter("device_id", Utils.getDeviceId());
		// The password parameter is sent only when the account has one.
		if (account.getPassword() != null)
			builder.appendQueryParameter("password", account.getPassword());
    	// Each requested type adds its own feature_type parameter; a null list sends no filter.
    	if (featureTypes != null) {
    		for (Feature.Type type : featureTypes) {
    			builder.appendQueryParameter("feature_type", String.valueOf(type.getId()));
    		}
    	}
    	return builder.build();
	}

}
