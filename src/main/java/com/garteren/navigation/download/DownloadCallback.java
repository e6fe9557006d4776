/*
 * Connects download events to the download list screen: each callback refreshes the adapter so the
 * rows redraw, and progress and finish events also refresh the activity's free-space text. Errors
 * are logged and, when possible, reported in one modal dialog. That dialog goes on whichever
 * activity the Kernel reports as current, which need not be the list activity passed in.
 */
package com.garteren.navigation.download;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.activity.DownloadListActivity;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.webInterface.LicenseExpiredDuringDownloadException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.segin.exception.WebServiceException;

public class DownloadCallback implements DownloadMessageHandler.DownloadProgressCallBack {

    private FeatureListAdapter adapter;
    private FeatureListModel model;
    private DownloadListActivity activity;

    /**
     * Static so that only one error dialog exists across all callback instances; it is cleared
     * by the dialog's OK button, or at once when the dialog cannot be shown.
     */
    private static AlertDialog errorDialog = null;

    public DownloadCallback(DownloadListActivity activity, FeatureListAdapter adapter, FeatureListModel model) {
        this.adapter = adapter;
        this.activity = activity;
        this.model = model;
    }

    /**
     * The arguments are not used; each event only triggers a redraw and a free-space refresh.
     */
    public void onProgress(int featureId, int current, int total) {
        adapter.notifyDataSetChanged();
        activity.updateFreeSpaceTextView();
    }

    public void onFinished(int featureId) {
        // Updated feature versions are removed from the model before the adapter is notified, so
        // the redraw already reflects the removal.
        model.removeUpdatedFeaturesVersions();
        adapter.notifyDataSetChanged();
        activity.onDownloadFinished(featureId);
        activity.updateFreeSpaceTextView();
    }

    public void onError(int featureVersionId, Exception error) {

        adapter.notifyDataSetChanged();

        Log.e("FeatureListAdapter", "An error occured while downloading feature " + featureVersionId + ": " + error.getMessage(), error);

        Kernel kernel = Kernel.getInstance();

        if (kernel.getCurrentActivity() instanceof BaseActivity) {
            BaseActivity currentActivity = (BaseActivity) kernel.getCurrentActivity();

            // No dialog is built while one is already open, while the current activity is paused,
            // or for an expired-license error; the error is still logged above in every case.
            if (!(null == errorDialog) || kernel.isCurrentActivityPaused() || error instanceof LicenseExpiredDuringDownloadException)
                return;
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(currentActivity);

            if (error instanceof WebServiceException) {
                // getUserHint is given the adapter's context, not the current activity.
                dlgAlert.setMessage(((WebServiceException)error).getUserHint(adapter.context));
            } else if (error instanceof DiskFullException) {
                dlgAlert.setMessage(currentActivity.getString(R.string.dlg_download_diskFull_message));
                // A full disk also sets the list item for this version to Paused; the version id
                // is first mapped to an adapter position.
                FeatureVersion version = adapter.getItem(adapter.getPosById(featureVersionId));
                version.setStatus(FeatureVersion.DownloadStatus.Paused);
            } else {
                dlgAlert.setMessage(currentActivity.getString(R.string.popup_app_exception_title));
            }
            dlgAlert.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    errorDialog = null;
                }
            });

            // Not cancelable, so only the OK button closes the dialog and clears errorDialog; a
            // back press cannot leave the static field set.
            dlgAlert.setCancelable(false);

            errorDialog = dlgAlert.create();
            // The dialog is not shown if the activity is finishing, in which case errorDialog is
            // cleared so that later errors can still show a dialog.
            if (!currentActivity.isFinishing()){
                errorDialog.show();
                currentActivity.addDialog(errorDialog);
            } else {
                errorDialog = null;
            }
        }
    }

    public void onStopped(int featureVersionId) {
        adapter.notifyDataSetChanged();
    }

}
