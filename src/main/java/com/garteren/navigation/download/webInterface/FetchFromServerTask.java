package com.garteren.navigation.download.webInterface;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.ApplicationConstants;
import com.garteren.navigation.app.activity.BaseActivity;
import android.os.AsyncTask;
import com.garteren.navigation.segin.exception.WebServiceException;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Base class for queries to the server. Allows creating HTTP GET requests for certain
 * functions provided by the server and parsing their results using the Apache HTTP libraries.
 * 
 * @param <D> Type of returned response object.
 */
public abstract class FetchFromServerTask<D> extends AsyncTask<String, Void, D> {
    
    // Constants ---------------------------------------------------------------
    
    private static final long SLEEP_TIME = 5000;
    /**
     * Set by doInBackground and read in onPostExecute, which decides between onError and
     * onSuccess. Any non-null value means failure.
     */
    protected WebConnectivityException exception;
    
    // Variables ---------------------------------------------------------------
    
    private Context context;
    private int maxRetries;

    private boolean acceptGzip;
    
    private boolean useOnlyWLAN;
    
    // Constructor -------------------------------------------------------------
    
    public FetchFromServerTask(Context context, boolean acceptGzip, int maxRetries, boolean useWLAN) {
        this.context = context;
        this.acceptGzip = acceptGzip;
        this.maxRetries = maxRetries;
        
        // get network preferences
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(Application.getContext());
        boolean allowWLAN = sp.getBoolean("download_force_use_wlan", true);

        // WLAN-only applies only when both the user preference and the subclass request it.
        // Passing false always allows other connections.
        useOnlyWLAN = allowWLAN & useWLAN;
    }
    
    /**
     * The server's base URL (ending in "/"): the download_server_url preference, by default
     * {@link ApplicationConstants#DOWNLOAD_SERVER_URL}.
     */
    public static String getServerURL() {
        return PreferenceManager.getDefaultSharedPreferences(Application.getContext())
                .getString(PreferenceKeys.DOWNLOAD_SERVER_URL, ApplicationConstants.DOWNLOAD_SERVER_URL);
    }

    // Implementation ----------------------------------------------------------
    
    /**
     * Calls {@link #getURL()} to get the URL that shall be used for connecting to
     * the server and then reads its response, parsing it in {@link #parseResponse(HttpResponse)}.
     * The result object or a thrown exception is returned in {@link #onPostExecute(Object)}.
     * @return Result object or null, if exception is thrown.
     */
    @Override
    protected D doInBackground(String... params) {
        int tries = 0;
        D result = null;
        // Local per-attempt error. It is copied to the field only after the loop ends, or set
        // directly on early returns.
        WebConnectivityException exception;

        boolean bRIAllowsWLAN = Application.isWLANAllowedByRI();

        if (!Application.connectionIsValid(useOnlyWLAN, bRIAllowsWLAN)) {
            // Status 0 marks a local "no connection" failure rather than an HTTP status.
            this.exception = new WebConnectivityException(this, "No connection", 0);
            return null;
        }
        else {
            String url = getURL().toString();           
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            if (acceptGzip) {
                httpGet.setHeader("Accept-Encoding", "gzip");
            }
            do {
                // Fixed 5 s pause before every retry. maxRetries = 0 means exactly one attempt.
                long sleepingTime = (tries == 0 ? 0 : SLEEP_TIME);
                tries++;
                try {
                    if (sleepingTime > 0) {
                        Thread.sleep(sleepingTime);
                    }
                    HttpResponse response = client.execute(httpGet);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        result = parseResponse(response);
                        // Drains the entity after parsing so the connection is released.
                        // Subclasses that keep the stream must finish with it inside
                        // parseResponse.
                        if (response.getEntity() != null) {
                            response.getEntity().consumeContent();
                        }
                        exception = null;
                    }
                    else {
                        // Non-200 responses end the task at once without retrying. The status is
                        // mapped through fromHTTPResponse.
                        this.exception = WebConnectivityException.fromHTTPResponse(this,
                                response);
                        return null;
                    }
                } catch (InterruptedException e) {
                    exception = new WebConnectivityException.CouldNotConnectException(this,
                            "server communication interrupted", e);
                } catch (ClientProtocolException e) {
                    exception = new WebConnectivityException.CouldNotConnectException(this,
                            "unable to contact server", e);
                } catch (IOException e) {
                    exception = new WebConnectivityException.CouldNotConnectException(this,
                            "unable to contact server", e);
                } catch (WebServiceException e) {
                    exception = new WebConnectivityException.CouldNotConnectException(this,
                            "unable to contact server", e);
                }
            } while (exception != null && tries <= maxRetries);

            this.exception = exception;
            return result;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shows the title-bar spinner only when the task was started from a BaseActivity. The
        // spinner is hidden again on completion and on cancellation.
        if(context instanceof BaseActivity){
            ((Activity) context).setProgressBarIndeterminateVisibility(true);
        }
    }
    
    /**
     * If there was no exception, calls {@link #onSuccess(Object)}. Otherwise, calls
     * {@link #onError(WebConnectivityException)}.
     */
    @Override
    protected void onPostExecute(D response) {
        if(context instanceof BaseActivity) {
            ((Activity) context).setProgressBarIndeterminateVisibility(false);
        }
        // On success, the result may still be null if parseResponse returned null.
        if (exception != null) {
            onError(exception);
        }
        else {
            onSuccess(response);
        }
    }
    
    @Override
    protected void onCancelled() {       
        super.onCancelled();
        if(context instanceof BaseActivity) {
            ((Activity) context).setProgressBarIndeterminateVisibility(false);
        }
    }
    
    /**
     * Returns the URL that shall be connected to. This method should use the
     * {@link Uri} class to pass parameters to the server.
     * @return URL.
     */
    protected abstract Uri getURL();
    
    /**
     * Parse and process a successful response from the server.
     * @param response HTTP response with status code 200.
     * @return Parsed object.
     * @throws IOException 
     * @throws WebServiceException 
     */
    protected abstract D parseResponse(HttpResponse response) throws IOException, WebServiceException;
    
    /**
     * Handles an error. 
     * @param exception Thrown exception
     */
    protected abstract void onError(WebConnectivityException exception);

    /**
     * Called when a successful response was received from the server.
     * @param response Parsed object.
     */
    protected abstract void onSuccess(D response);
}
