/*
 * Downloads one block of a file on the calling thread, retrying with a growing pause until a block
 * arrives or the tries run out. execute checks the connection rules and builds the request from
 * getURL. It hands each 200 response to parseResponse, which wraps the response body in a
 * FileBlock. The response and its body stream stay in fields after execute returns, because the
 * returned block reads from that stream, so close must be called once the block's data has been
 * read. An optional Interruptible is polled during the pauses so that a retry wait can be cut
 * short.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.download.Interruptible;
import com.garteren.navigation.download.model.FileBlock;
import com.garteren.navigation.download.model.FileDesc;
import com.garteren.navigation.segin.exception.WebServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Implements the process of downloading a file block from the server.
 */
public class FetchFileBlock {

    // Constants ---------------------------------------------------------------

    private static final String FUNCTION_NAME = "downloadService/download";

    // Maximum number of retries if an exception occurs
    private static final int NUM_RETRIES = 100;
    /**
     * Base step of the back-off: the pause before try n+1 is n*n times this value, and
     * sleepIfNotInterrupted sleeps in steps of this size.
     */
    private static final long SLEEP_TIME = 100;
    /**
     * Upper bound of one pause (five minutes). It applies from the 55th retry on, where 55*55*100
     * = 302,500 ms would exceed it.
     */
    private static final long MAX_SLEEP_TIME = 5 * 60 * 1000;

    // Timeout values
    private static final int CONNECTION_TIMEOUT = 500;
    /**
     * Read timeout, bounded like a single back-off, so a stalled transfer fails with an
     * IOException instead of blocking until the connection drops.
     */
    private static final int SO_TIMEOUT = (int) MAX_SLEEP_TIME;

    // Variables ---------------------------------------------------------------

    private FileDesc file;
    /**
     * Zero-based block index; it is sent as the block parameter and sets the block's start at
     * blockId * 1,048,576 bytes in the file.
     */
    private int blockId;
    private boolean useOnlyWLAN;
    /**
     * May be null, in which case back-off pauses cannot be cut short.
     */
    private Interruptible interruptible;

    private String baseURL = "";
    /**
     * Last HTTP response received by execute, kept so that close can consume its entity.
     */
    private HttpResponse response = null;
    /**
     * Body stream of the last 200 response, possibly wrapped in a GZIPInputStream; the returned
     * block reads from it and close closes it.
     */
    private InputStream input = null;
    /**
     * Value of the response's hash header, stored on the returned block.
     */
    private String md5Hash;

    // Constructor -------------------------------------------------------------

    public FetchFileBlock(Context context, String baseURL, FileDesc file,
            int blockId, Interruptible interruptible) {

        this.baseURL = baseURL;
        this.file = file;
        this.blockId = blockId;

        // get network preferences
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(Application.getContext());
        boolean useWLAN = sp.getBoolean("download_force_use_wlan", true);
        // ANDing with true leaves the preference unchanged, so WLAN-only mode follows
        // download_force_use_wlan alone (default true).
        useOnlyWLAN = useWLAN & true;

        this.interruptible = interruptible;
    }

    // Execution ---------------------------------------------------------------

    public FileBlock execute() throws DownloadException {
        FileBlock block = null;
        Exception exception = null;

        boolean bRIAllowsWLAN = Application.isWLANAllowedByRI();

        // A missing or disallowed connection fails at once, without entering the retry loop.
        if (!Application.connectionIsValid(useOnlyWLAN, bRIAllowsWLAN)) {
            throw new DownloadException("No connection");
        }

        String url = getURL().toString();

        HttpParams httpParams = new BasicHttpParams();
        // A 500 ms connect timeout makes an unreachable server fail quickly and move on to the
        // next try.
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        HttpClient client = new DefaultHttpClient(httpParams);

        HttpGet httpGet = new HttpGet(url);
        // Because gzip is requested here, parseResponse checks Content-Encoding before reading the
        // body.
        httpGet.setHeader("Accept-Encoding", "gzip");

        int tries = 0;
        do {
            exception = null;

            // Wait some time for retries (squared)
            long sleepingTime = (tries == 0 ? 0 : ((long)tries * (long)tries * SLEEP_TIME));
            // The first try never waits; the third (tries = 2) waits 2*2*100 = 400 ms. Since tries
            // is counted before the loop check, up to 101 tries run: the first plus NUM_RETRIES.
            sleepingTime = Math.min(sleepingTime, MAX_SLEEP_TIME);
            tries++;

            try {
                if (sleepingTime > 0) {
                    // While the interruptible reports interrupted, each try after the first throws
                    // here before any request is sent, so the remaining tries pass quickly and
                    // execute ends with a DownloadException.
                    sleepIfNotInterrupted(sleepingTime);
                }
                response = client.execute(httpGet);
                // Only status 200 yields a block; any other status is turned into a
                // WebConnectivityException and thrown.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    block = parseResponse(response);
                }
                else {
                    throw WebConnectivityException.fromHTTPResponse(this,
                            response);
                }
            } catch (InterruptedException e) {
                // Each caught failure is recorded as a CouldNotConnectException, which keeps the
                // loop going; the error of the final try becomes the cause of the
                // DownloadException.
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
        } while (exception != null && tries <= NUM_RETRIES);

        // Reached after the first try that produced a block, or after the last try failed.
        if (exception != null) {
            throw new DownloadException("unable to download block with id "
                    + blockId + " of file " + file.getName(), exception);
        }
        else {
            return block;
        }
    }

    /**
     * Sleeps for a given number of ms, but checks first and after sleeping
     * {@link #SLEEP_TIME} ms if {@link #interruptible} is interrupted and
     * throws an {@link InterruptedException} if this is the case.
     * @param sleepingTime Number of ms to sleep.
     * @throws InterruptedException
     */
    private void sleepIfNotInterrupted(long sleepingTime) throws InterruptedException {
        // The time is rounded up to whole steps of SLEEP_TIME: 250 ms sleeps three steps, 300 ms
        // in all. The check runs before each step, not after the last one.
        long sleeped = 0;
        while (sleeped < sleepingTime) {
            if (interruptible != null && interruptible.isInterrupted()) {
                throw new InterruptedException();
            }
            Thread.sleep(SLEEP_TIME);
            sleeped += SLEEP_TIME;
        }
    }

    // Private methods ---------------------------------------------------------

    /**
     * Builds the file block from the stored server response. The input stream
     * stays open and is closed with {@link #close()} after processing.
     * 
     * @param httpResponse Response from server.
     * @return File block reading its data from the response stream.
     */
    private FileBlock parseResponse(HttpResponse httpResponse) throws WebServiceTaskException {
        try {
            // Stored in the field rather than a local so that close can close it later.
            input = response.getEntity().getContent();
            Header encHeader = response.getFirstHeader("Content-Encoding");
            if (encHeader != null && encHeader.getValue().equalsIgnoreCase("gzip")) {
                input = new GZIPInputStream(input);
            }

            Header hashHeader = response.getFirstHeader("hash");
            // A response without a hash header is rejected, so every returned block carries a
            // hash.
            if (hashHeader == null) {
                throw new WebServiceTaskException(this, "No hash header received");
            }
            else {
                md5Hash = hashHeader.getValue();
            }

            // Bytes left from this block's start, with 1 MiB blocks. For a 2,621,440-byte file,
            // block 2 gets 2,621,440 - 2,097,152 = 524,288 bytes, while blocks 0 and 1 are capped
            // at 1,048,576.
            int fileSize = file.getSize() - (blockId * 1048576);
            FileBlock block = new FileBlock(blockId, file.getId(), md5Hash,
                    FileBlock.Status.Missing, Math.min(1048576, fileSize));
            // Nothing is buffered here; the block reads directly from the open response stream.
            block.setDataStream(input);
            return block;
        } catch (IllegalStateException e) {
            throw new WebServiceTaskException(this, "unable to process block with id "
                    + blockId + " of file " + file.getName(), e);
        } catch (IOException e) {
            throw new WebServiceTaskException(this, "unable to process block with id "
                    + blockId + " of file " + file.getName(), e);
        }
    }

    /**
     * Appends downloadService/download to the base URL, then adds feature_version_id, filename and
     * block as query parameters; Uri.Builder escapes their values.
     */
    protected Uri getURL() {
        Uri.Builder uri = Uri.parse(baseURL).buildUpon()
                .appendEncodedPath(FUNCTION_NAME)
                .appendQueryParameter("feature_version_id", String.valueOf(file.getFeatureVersionId()))
                .appendQueryParameter("filename", file.getName())
                .appendQueryParameter("block", String.valueOf(blockId));
        return uri.build();
    }

    /**
     * Consumes what is left of the entity, then closes the body stream; I/O errors are printed and
     * not rethrown. Both fields are checked for null, so it can be called even when no response
     * was stored.
     */
    public void close() {
        if (response != null && response.getEntity() != null) {
            try {
                response.getEntity().consumeContent();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
