/*
 * Asks the license server to create one license for a customer and product, and delivers the
 * parsed License through a callback. getURL builds a signed request from the constructor values,
 * and the base task passes the reply to onSuccess or a transport failure to onError. The signed
 * string and the query must carry the same values, including the optional duration, token and
 * device id.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.download.LicenseLevel;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.QuerySigner;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLicenseTask extends FetchStringFromServerTask {

	private static final String FUNCTION_NAME = "managementService/createLicense";
	
	private WebServiceCallback<License> callback;
	private String token;
	private String deviceId;
	/**
	 * Boxed so that null can mean no duration; when null, it is left out of both the signature and
	 * the query.
	 */
	private Integer duration;
	private int productToLicense;
	private int resellerId;
	private String customerName;
	
	private LicenseLevel licenseLevel;
	private boolean allowDuplicates;

	public CreateLicenseTask(Context context, WebServiceCallback<License> callback, int resellerId,
			String customerName, String googleAccount, int productToLicense, Integer duration, LicenseLevel licenseLevel,
			boolean allowDuplicates, String deviceId, String token) {
		super(context, false, 0, false);
		this.callback = callback;
		this.resellerId = resellerId;
		this.customerName = customerName;
		this.productToLicense = productToLicense;
		this.duration = duration;
		this.licenseLevel = licenseLevel;
		this.allowDuplicates = allowDuplicates;
		this.deviceId = deviceId;
		this.token = token;
	}

	@Override
	protected Uri getURL() {
		QuerySigner qs = Kernel.getInstance().getQuerySigner();
		
		// The literal "1" matches the license_amount parameter below, so each call creates a
		// single license.
		String toBeSigned = "createLicense"
				+ "|" + customerName
				+ "|" + productToLicense
				+ "|" + "1"
				+ "|" + resellerId;
		// The optional fields change the string's shape. For example, customer "shop", product 7,
		// reseller 3, no duration, level value 2, no duplicates, no token and device "d1" gives
		// "createLicense|shop|7|1|3|2|false|d1". licenseLevel is dereferenced here without a null
		// check, so it must be set.
		if (duration != null)
			toBeSigned += "|" + duration;

		toBeSigned +=  "|" + licenseLevel.getLevelValue();
		toBeSigned += "|" + allowDuplicates;
		
		// Token comes before device id in the signed text, although the query appends device
		// before token. Query order does not matter, but this signing order must stay as it is.
		if (token != null)
			toBeSigned += "|" + token;
		if (deviceId != null)
			toBeSigned += "|" + deviceId;
			
		String signature = qs.signMessage(toBeSigned);
		
		// api=2 selects the request format; allow_duplicates is sent as "true" or "false" from
		// String.valueOf.
		Uri.Builder url = Uri.parse(getServerURL()).buildUpon()
			.appendEncodedPath(FUNCTION_NAME)
			.appendQueryParameter("api", String.valueOf(2))
			.appendQueryParameter("reseller_id", String.valueOf(resellerId))
			.appendQueryParameter("customer_name", customerName)
			.appendQueryParameter("product_id", String.valueOf(productToLicense))
			.appendQueryParameter("license_amount", String.valueOf(1))
			.appendQueryParameter("license_level", String.valueOf(licenseLevel.getLevelValue()))
			.appendQueryParameter("allow_duplicates", String.valueOf(allowDuplicates));
		
		if (deviceId != null)
			url.appendQueryParameter("device", deviceId);
		if (duration != null)
			url.appendQueryParameter("duration", String.valueOf(duration));
		if (token != null)
			url.appendQueryParameter("token", token);
		
		url.appendQueryParameter("signature", signature);
		
		return url.build();
	}

	@Override
	protected void onError(WebConnectivityException exception) {
		try {
			// Failures are sorted by subclass; the general WebConnectivityException catch must
			// stay last.
			throw exception;
		} catch (WebConnectivityException.ConnectionForbiddenException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this,
					"Unable to create new license - access denied", exception));
		} catch (WebConnectivityException.BandwidthLimitExceededException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this, 
					"Unable to create new license - the user was not found", exception));
		} catch (WebConnectivityException.ServiceUnavailableException e) {
			callback.onError(new MaintenanceException(this, 
					"Unable to create new license - server in maintenance mode", exception));
		} catch (WebConnectivityException e) {
			callback.onError(new LicenseServiceException.CouldNotConnectException(this, 
					"Unable to create new license", exception));
		}
	}
	
	@Override
	protected void onSuccess(String result) {
			try {
				// The reply must be a JSON object, either an error with an errorId or a license
				// description. A body that is not an object ends in the JSONException branch.
				JSONObject responseObject = new JSONObject(result);
				if (responseObject.has("errorId")) {
					callback.onError(LicenseServiceException.fromJSON(this, responseObject));
				} else {
					License id = License.fromJSON(responseObject);
					callback.onSuccess(this, id);
				}
			} catch (JSONException e) {
				callback.onError(new LicenseServiceException(this, "Invalid response from server: " + result));
			} catch (WebServiceTaskException e) {
				callback.onError(e);
			}
	}

}
