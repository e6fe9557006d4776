/*
 * Fetches one file block on an AsyncTask through FetchFromServerTask, which supplies the
 * connection check, the gzip header and the retry loop. This class supplies the download URL and
 * turns a 200 response into a FileBlock. The block is handed to the callback from inside
 * parseResponse, which doInBackground runs on the worker thread. Connectivity errors reach the
 * callback through onError, after the task finishes.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.download.model.FileBlock;
import com.garteren.navigation.download.model.FileDesc;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class FetchFileBlockTask extends FetchFromServerTask<FileBlock> {

    // Constants ---------------------------------------------------------------

    private static final String FUNCTION_NAME = "downloadService/download";
    /**
     * In FetchFromServerTask's loop, a failed connection is retried up to 6 times, 5 seconds
     * apart, so at most 7 tries run; a non-200 status is not retried.
     */
    private static final int NUM_RETRIES = 6;

    // Variables ---------------------------------------------------------------

    private FileDesc file;
    private int blockId;

    private String baseURL = "";
    private String md5Hash;

    private WebServiceTaskException exception = null;

    private WebServiceCallback<FileBlock> callback;

    // Constructor -------------------------------------------------------------

    public FetchFileBlockTask(Context context, String baseURL, FileDesc file,
            int blockId, WebServiceCallback<FileBlock> callback) {
        // Passes gzip acceptance, NUM_RETRIES, and WLAN-only mode, which takes effect only if the
        // download_force_use_wlan preference is also true.
        super(context, true, NUM_RETRIES, true);

        this.baseURL = baseURL;
        this.file = file;
        this.blockId = blockId;

        this.callback = callback;
    }

    // Execution ---------------------------------------------------------------

    @Override
    protected void onError(WebConnectivityException exception) {
        // The connectivity error is passed to the callback unchanged, without mapping to a more
        // specific type.
        callback.onError(exception);
    }

    @Override
    protected Uri getURL() {
        Uri.Builder uri = Uri.parse(baseURL).buildUpon()
                .appendEncodedPath(FUNCTION_NAME)
                .appendQueryParameter("feature_version_id", String.valueOf(file.getFeatureVersionId()))
                .appendQueryParameter("filename", file.getName())
                .appendQueryParameter("block", String.valueOf(blockId));
        return uri.build();
    }

    @Override
    protected FileBlock parseResponse(HttpResponse response) throws WebServiceTaskException {
        FileBlock block = null;
        try {
            InputStream input = null;
            input = response.getEntity().getContent();
            Header encHeader = response.getFirstHeader("Content-Encoding");
            if(encHeader != null && encHeader.getValue().equalsIgnoreCase("gzip")) {
                input = new GZIPInputStream(input);
            }

            Header hashHeader = response.getFirstHeader("hash");
            if (hashHeader == null) {
                throw new WebServiceTaskException(this, "No hash header received");
            } else {
                md5Hash = hashHeader.getValue();
            }

            // Same 1 MiB block rule: block 0 of a 500,000-byte file gets min(1,048,576, 500,000) =
            // 500,000 bytes.
            int fileSize = file.getSize() - (blockId * 1048576);
            block = new FileBlock(blockId, file.getId(), md5Hash,
                            FileBlock.Status.Missing, Math.min(1048576, fileSize));
            block.setDataStream(input);
            // Runs on the background thread; once this method returns, doInBackground consumes
            // whatever the callback left unread in the entity.
            callback.onSuccess(this, block);
        } catch (IllegalStateException e) {
            throw new WebServiceTaskException(this, "unable to process block with id "
                    + blockId + " of file " + file.getName(), e);
        } catch (IOException e) {
            throw new WebServiceTaskException(this, "unable to process block with id "
                    + blockId + " of file " + file.getName(), e);
        }
        return block;
    }

    @Override
    protected void onSuccess(FileBlock response) {
        // Success was already reported from parseResponse, so the callback is called here only if
        // this class's own exception field is set.
        if (exception != null) {
            callback.onError(exception);
        }
    }
}
