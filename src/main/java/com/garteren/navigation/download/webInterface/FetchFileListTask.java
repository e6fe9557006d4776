/*
 * Asks the server for the files of one feature version and delivers them as FileDesc objects
 * through a WebServiceCallback. The superclass runs the request and passes the body as a String to
 * onSuccess, which parses it as a JSON array. Connectivity errors go to onError instead, which
 * maps each one to a license, maintenance or connection exception before calling the callback.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.FileDesc;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the process of fetching file information from the server.
 */
public class FetchFileListTask extends FetchStringFromServerTask {

    // Constants ---------------------------------------------------------------

    private static final String FUNCTION_NAME = "base/getFilesOfFeatureVersion";

    // Variables ---------------------------------------------------------------

    private FeatureVersion featureVersion;

    private WebServiceCallback<List<FileDesc>> callback;

    // Constructor -------------------------------------------------------------

    public FetchFileListTask(Context context, FeatureVersion version,
            WebServiceCallback<List<FileDesc>> callback) {
        super(context, true, 0, false);

        this.featureVersion = version;

        this.callback = callback;
    }


    @Override
    protected void onError(WebConnectivityException exception) {
        /*
         * Map the WebConnectivityException that the super class has passed to us
         * to a more specific exception type if possible
         */
        try {
            // Rethrowing lets the catch clauses pick out the specific subtype. The subtype clauses
            // come before the WebConnectivityException clause, which takes every remaining case,
            // and each new exception keeps the original as its cause.
            throw exception;
        } catch (WebConnectivityException.ConnectionForbiddenException e) {
            callback.onError(new LicenseServiceException.UserNotFoundException(this,
                    "Unable to fetch feature info - access denied", exception));
        } catch (WebConnectivityException.BandwidthLimitExceededException e) {
            // A bandwidth-limit error is reported to the callback as a user-not-found error.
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
    protected void onSuccess(String response) {
        try {
            // The featureVersion from the constructor goes along with the parsed array. A body
            // that is not a JSON array, such as a JSON object, raises a JSONException and is
            // reported below with the raw body in the message.
            callback.onSuccess(this,
                    FileDesc.fromJSONArray(new JSONArray(response), featureVersion));
        } catch (JSONException e) {
            // Successful response but invalid JSON
            callback.onError(new InvalidServerResponseException(this,
                    "Invalid server response: \"" + response + "\"", e));
        } catch (WebServiceTaskException e) {
            // A WebServiceTaskException raised while building the list is passed on unchanged.
            callback.onError(e);
        }
    }

    @Override
    protected Uri getURL() {
        // Produces the server URL followed by base/getFilesOfFeatureVersion?feature_version_id=
        // and the feature version's id.
        Uri.Builder builder = Uri.parse(getServerURL()).buildUpon()
                .appendEncodedPath(FUNCTION_NAME)
                .appendQueryParameter("feature_version_id", String.valueOf(featureVersion.getId()));
        return builder.build();
    }
}
