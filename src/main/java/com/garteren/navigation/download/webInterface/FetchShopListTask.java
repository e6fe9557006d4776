/*
 * Loads the shop items a reseller offers for an account and a language, and delivers them as
 * ShopItem objects through a WebServiceCallback. getURL carries the account, reseller, device and
 * language. The superclass runs the request and passes the body as a String to onSuccess, which
 * accepts either a JSON array of items or a JSON error object. Connectivity errors reach onError,
 * which maps them to license, maintenance or connection exceptions for the callback.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.ShopItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FetchShopListTask extends FetchStringFromServerTask {

    // Constants ---------------------------------------------------------------

    private static final String FUNCTION_NAME = "shopService/getShopItemsByReseller";

    // Variables ---------------------------------------------------------------

    private WebServiceCallback<List<ShopItem>> callback;
    private Account account;
    /**
     * Language code, sent as the iso_639_1 query parameter.
     */
    private String iso_639_1;

    public FetchShopListTask(Context context, Account account,
                             String iso_639_1, WebServiceCallback<List<ShopItem>> callback) {
        super(context, true, 0, false);
        this.callback = callback;
        this.iso_639_1 = iso_639_1;
        this.account = account;
    }

    @Override
    protected void onError(WebConnectivityException exception) {
        try {
            // Rethrowing lets the catch clauses dispatch on the subtype. Forbidden and
            // bandwidth-limit errors are both reported as access denied, and each new exception
            // keeps the original as its cause.
            throw exception;
        } catch (WebConnectivityException.ConnectionForbiddenException e) {
            callback.onError(new LicenseServiceException.UserNotFoundException(this,
                    "Could not retrieve shop list from shop service - access denied", exception));
        } catch (WebConnectivityException.BandwidthLimitExceededException e) {
            callback.onError(new LicenseServiceException.UserNotFoundException(this,
                    "Could not retrieve shop list from shop service - access denied", exception));
        } catch (WebConnectivityException.ServiceUnavailableException e) {
            callback.onError(new MaintenanceException(this,
                    "Could not retrieve shop list from shop service - server in maintenance mode", exception));
        } catch (WebConnectivityException e) {
            callback.onError(new LicenseServiceException.CouldNotConnectException(this,
                    "Could not retrieve shop list from shop service - connection failed", exception));
        }
    }

    @Override
    protected void onSuccess(String response) {
        try {
            JSONTokener tok = new JSONTokener(response);
            // The first JSON value decides the branch. An empty body makes nextValue throw a
            // JSONException, which is reported as an invalid response.
            Object nextValue = tok.nextValue();

            List<ShopItem> items = new ArrayList<ShopItem>();

            // API call was ok
            if (nextValue instanceof JSONArray) {
                JSONArray shopItemArray = (JSONArray) nextValue;

                for (int i = 0; i < shopItemArray.length(); i++) {
                    // An element that is not a JSON object throws a JSONException, which drops the
                    // whole list; an empty array gives onSuccess an empty list.
                    JSONObject shopItemJSON = shopItemArray.getJSONObject(i);
                    ShopItem shopItem = ShopItem.fromJSON(shopItemJSON);
                    items.add(shopItem);
                }
                callback.onSuccess(this, items);
            }
            // API call error returns with error codes
            else if (nextValue instanceof JSONObject) {
                // Only an object with errorId reaches the callback. An object without errorId, or
                // a top-level value that is neither array nor object, ends with no callback call
                // at all.
                JSONObject responseObject = new JSONObject(response);
                if (responseObject.has("errorId")) {
                    callback.onError(ShopServiceException.fromJSON(this, responseObject));
                }
            }
        } catch (JSONException e) {
            // The raw body is put in the message, but the JSONException is not attached as the
            // cause.
            callback.onError(new InvalidServerResponseException(this,
                    "Invalid server response: \"" + response + "\""));
        } catch (WebServiceTaskException e) {
            callback.onError(e);
        }
    }


    @Override
    protected Uri getURL() {
        // Query order: api=3, reseller_id, google_account, device_id, iso_639_1, then password
        // when present.
        Uri.Builder builder = Uri.parse(getServerURL()).buildUpon()
                .appendEncodedPath(FUNCTION_NAME)
                .appendQueryParameter("api", "3")
                .appendQueryParameter("reseller_id", String.valueOf(account.getReseller()))
                .appendQueryParameter("google_account", String.valueOf(account.getName()))
                .appendQueryParameter("device_id", Utils.getDeviceId())
                .appendQueryParameter("iso_639_1", iso_639_1);

        // Without a password the parameter is left out entirely rather than sent empty.
        if (account.getPassword() != null) {
            builder.appendQueryParameter("password", account.getPassword());
        }
        return builder.build();
    }
}
