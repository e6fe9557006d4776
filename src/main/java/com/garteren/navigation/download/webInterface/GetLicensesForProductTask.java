/*
 * Requests the licenses an account holds with a reseller, optionally narrowed by product, license
 * level, device or duration, and returns them as License objects through a WebServiceCallback. The
 * constructors only fill fields, and getURL turns each non-null field into a query parameter. The
 * superclass runs the request and passes the body as a String to onSuccess, which tells a JSON
 * error object apart from a JSON array of licenses.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.download.LicenseLevel;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.License;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLicensesForProductTask extends FetchStringFromServerTask {

    private static final String FUNCTION_NAME = "base/getLicensesForProduct";

    private Account account;
    private int resellerId;
    /**
     * Optional filter: null leaves product_id out of the URL, as null deviceId and duration do for
     * their parameters.
     */
    private Integer productId = null;

    private String deviceId = null;
    private Integer duration = null;

    private LicenseLevel licenseLevel;
    private WebServiceCallback<List<License>> callback;

    /**
     * Leaves productId, deviceId and duration null, so the request names only the account,
     * reseller, license level (if given) and API version.
     */
    public GetLicensesForProductTask(Context context,
            WebServiceCallback<List<License>> callback, Account account,
            int resellerId, LicenseLevel licenseLevel) {
        super(context, true, 0, false);

        this.account = account;
        this.resellerId = resellerId;
        this.licenseLevel = licenseLevel;

        this.callback = callback;
    }

    public GetLicensesForProductTask(Context context,
            WebServiceCallback<List<License>> callback, Account account,
            int resellerId, Integer productId, LicenseLevel licenseLevel) {
        super(context, true, 0, false);

        this.account = account;
        this.resellerId = resellerId;
        this.productId = productId;
        this.licenseLevel = licenseLevel;

        this.callback = callback;
    }

    public GetLicensesForProductTask(Context context,
            WebServiceCallback<List<License>> callback, Account account,
            int resellerId, Integer productId, LicenseLevel licenseLevel, String deviceId) {
        // Chains to the six-argument constructor, then sets the extra field, so all overloads
        // share that setup.
        this(context, callback, account, resellerId, productId, licenseLevel);
        this.deviceId = deviceId;
    }

    public GetLicensesForProductTask(Context context,
            WebServiceCallback<List<License>> callback, Account account,
            int resellerId, Integer productId, LicenseLevel licenseLevel, String deviceId,
                                     int duration) {
        this(context, callback, account, resellerId, productId, licenseLevel);
        this.deviceId = deviceId;
        // Boxed into the Integer field, so any int, including 0, is sent as duration.
        this.duration = duration;
    }

    public GetLicensesForProductTask(Context context,
            WebServiceCallback<List<License>> callback, Account account,
            int resellerId, Integer productId, LicenseLevel licenseLevel, int duration) {
        this(context, callback, account, resellerId, productId, licenseLevel);
        this.duration = duration;
    }

    @Override
    protected void onError(WebConnectivityException exception) {
        // With no callback, the error is dropped.
        if (callback != null) {
            callback.onError(exception);
        }
    }

    /**
     * The server responds with a JSONArray containing all requested licenses
     * or with a JSONObject containing an errorId field.
     */
    @Override
    protected void onSuccess(String response) {

        // Is the error object which is returned as a very simple object by the server?
        JSONObject responseObject = null;

        try {
            try {
                // Probes whether the body is a single JSON object, which is how the server reports
                // errors; a JSONException here only means it is not one.
                responseObject = new JSONObject(response);
            } catch (JSONException e) {
                // The response was not a JSON object, so we assume that it is a JSON array
            }

            // The return skips the array parse, so an error object is never also reported as an
            // invalid response.
            if (responseObject != null && responseObject.has("errorId")) {
                callback.onError(LicenseServiceException.fromJSON(this, responseObject));
                return;
            }

            // A JSON object without errorId fails here with a JSONException and ends as an
            // "Invalid response from server" error; an empty array yields an empty list.
            JSONArray jsonResults = new JSONArray(response);
            List<License> result = new ArrayList<License>();

            for (int i=0; i < jsonResults.length(); i++) {
                // An element that is not a JSON object throws a JSONException, and no partial list
                // is delivered.
                License license = License.fromJSON(jsonResults.getJSONObject(i));
                result.add(license);
            }
            callback.onSuccess(this, result);
        } catch (JSONException e) {
            // Successful response but invalid JSON -> error
            callback.onError(new LicenseServiceException(this,
                    "Invalid response from server: " + response));
        } catch (WebServiceTaskException e) {
            callback.onError(e);
        }
    }


    @Override
    protected Uri getURL() {
        // Example: with only productId 7 set among the optional fields, the query is
        // google_account, password if any, reseller_id, product_id=7, license_level if set, and
        // api=2.
        Uri.Builder url = Uri.parse(getServerURL()).buildUpon()
                .appendEncodedPath(FUNCTION_NAME)
                .appendQueryParameter("google_account", account.getName());

        if (account.getPassword() != null) {
            url.appendQueryParameter("password", account.getPassword());
        }

        url.appendQueryParameter("reseller_id", String.valueOf(resellerId));

        if (productId != null) {
            url.appendQueryParameter("product_id", String.valueOf(productId));
        }

        if (licenseLevel != null) {
            url.appendQueryParameter("license_level", String.valueOf(licenseLevel.getLevelValue()));
        }

        // api=2 is always sent, whichever constructor built the task.
        url.appendQueryParameter("api", "2");

        if (deviceId != null) {
            url.appendQueryParameter("device_id", deviceId);
        }

        if (duration != null) {
            url.appendQueryParameter("duration", String.valueOf(duration));
        }

        Uri result = url.build();

        return result;
    }
}
