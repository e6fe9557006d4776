/*
 * Decodes DownloadService messages by their what code. It reads the feature version id and any
 * extra values from the message bundle and calls the matching callback method. Unknown codes go to
 * the base Handler.
 */
package com.garteren.navigation.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Receives the messages of the {@link DownloadService} (through the messenger handed to it) and
 * passes them on to a {@link DownloadProgressCallBack}.
 */
public class DownloadMessageHandler extends Handler {

	public interface DownloadProgressCallBack {
		void onProgress(int featureVersionId, int current, int total);

		void onFinished(int featureVersionId);

		void onError(int featureVersionId, Exception exception);

		void onStopped(int featureVersionId);
	}

	private DownloadProgressCallBack callBack;

	public DownloadMessageHandler(DownloadProgressCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		// The id is read before the switch because every known message carries it; a missing key
		// reads as 0.
		int id = data.getInt(DownloadService.BUNDLE_DOWNLOAD_PROGRESS_ID);
		switch (msg.what) {
		case DownloadService.MSG_DOWNLOAD_PROGRESS:
			callBack.onProgress(id, data.getInt(DownloadService.BUNDLE_DOWNLOAD_PROGRESS_CURRENT),
					data.getInt(DownloadService.BUNDLE_DOWNLOAD_PROGRESS_TOTAL));
			break;
		case DownloadService.MSG_DOWNLOAD_FINISHED:
			callBack.onFinished(id);
			break;
		case DownloadService.MSG_DOWNLOAD_ERROR:
			// The error travels as a Serializable and is cast back to Exception here.
			callBack.onError(id, (Exception) data.getSerializable(DownloadService.BUNDLE_DOWNLOAD_ERROR));
			break;
		case DownloadService.MSG_DOWNLOAD_STOPPED:
			callBack.onStopped(id);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
