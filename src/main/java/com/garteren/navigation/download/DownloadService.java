/*
 * Runs feature downloads as an Android service driven by intent extras. A startDownload extra
 * starts a FeatureDownloader for the given version unless one is already running, and a
 * pauseDownload extra stops it. Per-download state lives in three structures keyed by the feature
 * version id: the notification builder, the downloader and the set of running ids. The
 * downloader's callbacks update the status notification, clear the running state, and forward
 * progress, finish, error and stop events as Messages to one client Messenger, set through start
 * extras or binding.
 */
package com.garteren.navigation.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.app.Notification;
import android.util.SparseArray;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class DownloadService extends Service {
  
  public static final int MSG_DOWNLOAD_STOPPED = 5464652;
  public static final int MSG_DOWNLOAD_ERROR = 5464653;
  public static final int MSG_DOWNLOAD_PROGRESS = 5464654;
  public static final int MSG_DOWNLOAD_FINISHED = 5464655;
  
  public static final String BUNDLE_DOWNLOAD_PROGRESS_CURRENT = "current";
  public static final String BUNDLE_DOWNLOAD_PROGRESS_TOTAL = "total";
  public static final String BUNDLE_DOWNLOAD_PROGRESS_ID = "featureVersionId";
  public static final String BUNDLE_DOWNLOAD_ERROR = "error";
  
  /**
   * Kept per version id because the notification id is also the version id, so each download
   * updates one notification in place.
   */
  private SparseArray<Notification.Builder> mBuilders = new SparseArray<Notification.Builder>();
  private SparseArray<FeatureDownloader> downloaders = new SparseArray<FeatureDownloader>();
  /**
   * Only one client is kept: each start or bind extra with a messenger replaces it, and unbinding
   * clears it, after which messages are dropped.
   */
  private Messenger messenger = null;
  private FeatureDBAccess db = Application.getFeatureDBAccess();
  /**
   * Guards against starting the same version twice and marks which downloads can still be paused.
   */
  private Set<Integer> currentlyDownloading = new HashSet<Integer>();
  
  @Override
  public void onCreate() {
    super.onCreate();
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // START_STICKY lets the system restart the service with a null intent, which this check
    // ignores.
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle == null) {
        throw new RuntimeException("DownloadService was started without any extras (parameters)");
      }

      // The messenger is taken before start or pause are handled, so a client passed together with
      // a start command receives that download's events.
      if (bundle.containsKey("messenger")) {
        messenger = (Messenger)bundle.get("messenger");
      }

      if (bundle.containsKey("startDownload")) {
        FeatureVersion featureVersion = bundle.getParcelable("featureVersion");
        if (featureVersion != null) {
          onStartDownload(featureVersion);
        } else {
          throw new IllegalArgumentException("startDownload requires a featureVersion parameter");
        }
      }
      
      // Both keys may be present in one bundle; start is then handled before pause.
      if (bundle.containsKey("pauseDownload")) {
        FeatureVersion featureVersion = bundle.getParcelable("featureVersion");
        if (featureVersion != null) {
          onPauseDownload(featureVersion);
        } else {
          throw new IllegalArgumentException("pauseDownload requires a featureVersion parameter");
        }
      }
    }
    return START_STICKY;
  }
  
  private void onPauseDownload(FeatureVersion featureVersion) {
    if (currentlyDownloading.contains(featureVersion.getId())) {
      // The running state is not cleared here; the onStop callback below removes the entries.
      downloaders.get(featureVersion.getId()).stop();
    }
  }
  
  private void onStartDownload(final FeatureVersion featureVersion) {
    if (!currentlyDownloading.contains(featureVersion.getId())) {
      // The builder must exist before the downloader starts, because every callback looks it up by
      // id.
      createNotificationBuilder(featureVersion);
      currentlyDownloading.add(featureVersion.getId());
      FeatureDownloader downloader = new FeatureDownloader(DownloadService.this, featureVersion,
          new DownloadFolder(new File(Kernel.getInstance().getDownloadFolder()), true),
          new ProgressCallBack() {
            @Override
            public void onProgress(int current, int total) {
              DownloadService.this.onProgress(featureVersion, current, total);
            }
            
            @Override
            public void onFinished() {
              int totalBytes = featureVersion.getSize();
              
              // update notification
              Notification.Builder builder = mBuilders.get(featureVersion.getId());
              // Progress is filled to totalBytes so the finished notification shows a full bar,
              // and setOngoing(false) lets the user dismiss it.
              builder.setOngoing(false).setProgress(totalBytes, totalBytes, false)
                .setContentTitle(getResources().getString(R.string.notification_download_finished) + ": "
                    + featureVersion.getFeature().getName())
                .setContentText(getResources().getText(R.string.notification_download_finished));
              NotificationManager mNotificationManager =
                  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
              // Builds the notification and issues it.
              mNotificationManager.notify(featureVersion.getId(), builder.build());
              
              currentlyDownloading.remove(featureVersion.getId());
              downloaders.remove(featureVersion.getId());
              sendFinishedMsg(featureVersion);
            }
            
            @Override
            public void onError(Exception exception) {
              // An error for a version no longer marked as downloading is ignored, so no second
              // notification or message follows a stop or finish.
              if (currentlyDownloading.contains(featureVersion.getId())) {
                // update notification
                Notification.Builder builder = mBuilders.get(featureVersion.getId());
                builder.setOngoing(false).setContentText(getResources().getText(R.string.notification_download_error));
                NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    
                // Builds the notification and issues it.
                mNotificationManager.notify(featureVersion.getId(), builder.build());
                
                currentlyDownloading.remove(featureVersion.getId());
                downloaders.remove(featureVersion.getId());
                
                sendErrorMsg(featureVersion, exception);
              }
            }
            
            @Override
            public void onStop() {
              // update notification
              Notification.Builder builder = mBuilders.get(featureVersion.getId());
              builder.setOngoing(false).setContentText(getResources().getText(R.string.notification_download_stopped));
              NotificationManager mNotificationManager =
                  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                  
              // Builds the notification and issues it.
              mNotificationManager.notify(featureVersion.getId(), builder.build());
              
              currentlyDownloading.remove(featureVersion.getId());
              downloaders.remove(featureVersion.getId());
              sendStoppedMsg(featureVersion);
            }
          });
          
      // Registered before download() is called, so a later pause command can find the downloader.
      downloaders.append(featureVersion.getId(), downloader);
      downloader.download();
    }
  }
  
  /**
   * Stopped and finished messages carry only the version id.
   */
  private void sendStoppedMsg(FeatureVersion featureVersion) {
    if (messenger != null) {
      Message msg = Message.obtain();
      msg.what = MSG_DOWNLOAD_STOPPED;
      Bundle data = new Bundle();
      data.putInt(BUNDLE_DOWNLOAD_PROGRESS_ID, featureVersion.getId());
      msg.setData(data);
      try {
        messenger.send(msg);
      } catch (RemoteException e) {
        Log.i("error", "error");
      }
    }
  }
  
  public void sendFinishedMsg(FeatureVersion featureVersion) {
    if (messenger != null) {
      Message msg = Message.obtain();
      msg.what = MSG_DOWNLOAD_FINISHED;
      Bundle data = new Bundle();
      data.putInt(BUNDLE_DOWNLOAD_PROGRESS_ID, featureVersion.getId());
      msg.setData(data);
      try {
        messenger.send(msg);
      } catch (RemoteException e) {
        Log.i("error", "error");
      }
    }
  }
  
  public void sendErrorMsg(FeatureVersion featureVersion, Exception exception) {
    if (messenger != null) {
      Message msg = Message.obtain();
      msg.what = MSG_DOWNLOAD_ERROR;
      Bundle data = new Bundle();
      data.putInt(BUNDLE_DOWNLOAD_PROGRESS_ID, featureVersion.getId());
      // The exception travels in the bundle as a Serializable.
      data.putSerializable(BUNDLE_DOWNLOAD_ERROR, exception);
      msg.setData(data);
      try {
        messenger.send(msg);
      } catch (RemoteException e) {
        Log.i("error", "error");
      }
    }
  }
  
  public void onProgress(FeatureVersion featureVersion, int current, int total) {
    // The notification uses the block progress stored in the database, cast to int, while the
    // message below carries the current and total values from the downloader.
    int progressBytes = (int) db.getBlockProgress(featureVersion.getId());
    
    int totalBytes = featureVersion.getSize();
    
    // update notification
    Notification.Builder builder = mBuilders.get(featureVersion.getId());
    builder.setProgress(totalBytes, progressBytes, false);
    builder.setContentText(getProgressText(progressBytes, totalBytes));
    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    
    // Builds the notification and issues it.
    mNotificationManager.notify(featureVersion.getId(), builder.build());
    
    // send message if a client messenger is set
    if (messenger != null) {
      Message msg = Message.obtain();
      msg.what = MSG_DOWNLOAD_PROGRESS;
      Bundle data = new Bundle();
      data.putInt(BUNDLE_DOWNLOAD_PROGRESS_CURRENT, current);
      data.putInt(BUNDLE_DOWNLOAD_PROGRESS_TOTAL, total);
      data.putInt(BUNDLE_DOWNLOAD_PROGRESS_ID, featureVersion.getId());
      msg.setData(data);
      try {
        messenger.send(msg);
      } catch (RemoteException e) {
        Log.i("error", "error");
      }
    }
  }
  
  private void createNotificationBuilder(FeatureVersion featureVersion) {
    // The content intent wraps an empty Intent, is immutable and uses request code 0.
    PendingIntent pendingIntent = PendingIntent.getActivity(Application.getContext(), 0, new Intent(),
        PendingIntent.FLAG_IMMUTABLE);
    // put replaces any builder left from an earlier download of the same version.
    mBuilders.put(featureVersion.getId(),
        new Notification.Builder(this).setSmallIcon(R.drawable.av_download)
            .setContentTitle(getResources().getString(R.string.dlg_download_downloading)
                + ": " + featureVersion.getFeature().getName())
            .setContentIntent(pendingIntent).setOngoing(true));
  }
  
  /**
   * For progress 25 and total 200, the ratio is 0.125, giving 12 percent after truncation. A total
   * of 0 gives NaN or infinity in float, which the int cast turns into 0 or Integer.MAX_VALUE.
   */
  public static String getProgressText(int progress, int total) {
    int percent = (int) (((float) progress / total) * 100);
    return percent + "% (" + Utils.getRoundedMegaBytes(progress) + " / "
        + Utils.getRoundedMegaBytes(total) + ") ";
  }
  
  @Override
  public IBinder onBind(Intent intent) {
    // Binding without extras throws, unlike onRebind, which accepts a missing bundle.
    Bundle bundle = intent.getExtras();
    if (bundle == null) {
      throw new RuntimeException("DownloadService was started without any extras (parameters)");
    }

    if (bundle.containsKey("messenger")) {
      messenger = (Messenger)bundle.get("messenger");
    }
  
    // A new binder object is returned for each bind; every one of them leads back to this service.
    return new DownloadServiceBinder();
  }
  
  @Override
  public boolean onUnbind(Intent intent) {
    // Returning true asks for onRebind on later binds; onBind and onRebind set the messenger again
    // only when the extras contain one.
    messenger = null;
    return true;
  }
  
  @Override
  public void onRebind(Intent intent) {
    Bundle bundle = intent.getExtras();
    if (bundle != null && bundle.containsKey("messenger")) {
      messenger = (Messenger)bundle.get("messenger");
    }
  }
  
  public class DownloadServiceBinder extends Binder {
    /**
     * Package-private, so only classes in this package can reach the service through the binder.
     */
    DownloadService getService() {
      // Return this service instance so clients can call public methods
      return DownloadService.this;
    }
  }
}
