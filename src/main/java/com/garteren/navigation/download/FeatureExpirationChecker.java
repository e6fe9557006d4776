/*
 * Decides whether to warn the user about licensed features that have expired or will soon expire,
 * using the FeatureVerifier for the current download folder. The entry point is
 * checkExpiredFeatures. When anything has expired, it first tries to register those features again
 * through FeatureRegistrar, and every final outcome of that attempt runs the same re-check:
 * still-integrated expired features get a warning and are disintegrated when it is dismissed, then
 * expiring features are checked. Expiring warnings are remembered per feature id and expiration
 * date in the default SharedPreferences. MapView updates are denied while any warning is open and
 * allowed again on dismiss.
 */
package com.garteren.navigation.download;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.download.FeatureRegistrar.FeatureRegistrarCallback;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.FeatureVersion.WithExpirationDate;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.licensing.LicenseManager;
import com.garteren.navigation.registration.FeatureVerifier;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.navigation.sdk.MapView;
import com.garteren.navigation.segin.StateID;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for checking/handling expired and expiring licenses.
 * 
 */
public class FeatureExpirationChecker {
  /**
   * Key prefix for the shown-once flags; generateKey appends the tag, the feature id and the
   * expiration date to it.
   */
  private static final String PREFERENCE_PREFIX = "SHOW_AGAIN_";
  private static final String TAG_EXPIRING = "EXPIRING";
  private MainActivity activity;
  /**
   * Built when the checker is constructed, so the Kernel must already report its download folder;
   * the verifier and the disintegrator both use this same folder.
   */
  private DownloadFolder downloadFolder = new DownloadFolder(
      new File(Kernel.getInstance().getDownloadFolder()), false);
  private FeatureVerifier verifier = new FeatureVerifier(downloadFolder);

  public FeatureExpirationChecker(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * Check for expiring licenses and show a warning, if neccessary.
   */
  public void checkExpiringFeatures() {
    final List<WithExpirationDate> expiringFeatures = verifier
        .getExpiringFeatures();

    // Drops features whose warning was already dismissed; the input list is left unchanged.
    final List<WithExpirationDate> cleanedList = removeShownFeatures(
        expiringFeatures, TAG_EXPIRING);

    // When every expiring feature was already shown, neither a dialog nor the MapView lock
    // happens.
    if (cleanedList.size() > 0) {
      MapView.denyUpdates();
      activity
          .showExpiringLicensesWarning(cleanedList, new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
              // Features are flagged only on dismiss, so a warning that is never dismissed appears
              // again on the next check.
              neverShowAgain(cleanedList, TAG_EXPIRING);
              MapView.allowUpdates();
            }
          });
    }
  }

  /**
   * Check for expired licenseses and handle them, if neccessary.
   */
  public void checkExpiredFeatures() {
    List<WithExpirationDate> expiredFeatures = verifier.getExpiredFeatures();

    // The expiring check runs directly only when nothing has expired; otherwise the registrar
    // callback runs it after the re-registration attempt.
    if (expiredFeatures.size() > 0) {
      tryRegisterExpiredFeatures(expiredFeatures);
    } else {
      checkExpiringFeatures();
    }
  }

  /**
   * Keeps the input order and returns a new list holding only entries whose flag is still true.
   */
  private List<WithExpirationDate> removeShownFeatures(
      List<WithExpirationDate> expiringFeatures, String tag) {
    List<WithExpirationDate> cleanedList = new ArrayList<WithExpirationDate>();
    for (WithExpirationDate featureVersion : expiringFeatures) {
      if (showAgain(featureVersion, tag)) {
        cleanedList.add(featureVersion);
      }
    }
    return cleanedList;
  }

  /**
   * Keeps only entries whose FeatureVersion is in FeatureIntegrator's registry, so features that
   * were never integrated are neither warned about nor disintegrated.
   */
  private List<WithExpirationDate> removeNonIntegratedFeatures(
      List<WithExpirationDate> expiredFeatures) {
    List<WithExpirationDate> cleanedList = new ArrayList<WithExpirationDate>();
    for (WithExpirationDate featureVersion : expiredFeatures) {
      if (FeatureIntegrator.isFeatureVersionIntegrated(featureVersion
          .getFeatureVersion())) {
        cleanedList.add(featureVersion);
      }
    }
    return cleanedList;
  }

  private boolean showAgain(WithExpirationDate featureVersion, String tag) {
    SharedPreferences preferences = PreferenceManager
        .getDefaultSharedPreferences(activity);
    String key = generateKey(featureVersion, tag);
    // Defaults to true, so a key that was never written means the warning has not been shown yet.
    return preferences.getBoolean(key, true);
  }

  private void neverShowAgain(WithExpirationDate featureVersion, String tag) {
    SharedPreferences preferences = PreferenceManager
        .getDefaultSharedPreferences(activity);
    String key = generateKey(featureVersion, tag);
    Editor editor = preferences.edit();
    // commit writes synchronously, so a later showAgain call in the same run already sees false.
    editor.putBoolean(key, false);
    editor.commit();
  }

  private void neverShowAgain(List<WithExpirationDate> cleanedList, String tag) {
    for (WithExpirationDate item : cleanedList) {
      neverShowAgain(item, tag);
    }
  }

  private String generateKey(WithExpirationDate featureVersion, String tag) {
    // For tag EXPIRING and feature id 42 the key is "SHOW_AGAIN_EXPIRING_42_" followed by the
    // expiration date, so a renewed licence with a new date is warned about again.
    return PREFERENCE_PREFIX + tag + "_"
        + featureVersion.getFeatureVersion().getFeature().getId() + "_"
        + featureVersion.getExpirationDate();
  }

  private void tryRegisterExpiredFeatures(
      List<WithExpirationDate> expiredFeatures) {

    // Finished, error and canceled all lead to the same re-check, so the warnings follow even when
    // registration fails; progress is ignored.
    FeatureRegistrarCallback registerExpiredFeaturesCallBack = new FeatureRegistrarCallback() {

      @Override
      public void onProgress(Object caller,
          FeatureVersion processedFeatureVersion, KeyRingItem keyRingItem,
          int featuresProcessed, int totalCount) {

        // Nothing to do here...
      }

      @Override
      public void onFinished() {
        reCheckLicenses();
      }

      @Override
      public void onError(FeatureVersion processedFeatureVersion,
          WebServiceTaskException exception) {
        reCheckLicenses();
      }

      @Override
      public void onCanceled() {
        reCheckLicenses();
      }

      // Expired features are handled before expiring ones, and both checks may open a dialog.
      private void reCheckLicenses() {
        reCheck4ExpiredFeatures();
        checkExpiringFeatures();
      }

      private void reCheck4ExpiredFeatures() {
        // Asks the verifier again because registration may have renewed some of the features.
        List<WithExpirationDate> expiredFeatures = verifier
            .getExpiredFeatures();

        final List<WithExpirationDate> cleanedList = removeNonIntegratedFeatures(expiredFeatures);

        if (cleanedList.size() > 0) {
          MapView.denyUpdates();
          activity.showExpiredLicensesWarning(cleanedList,
              new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                  // Only if the last map expired, offer a new map and
                  // close the activity:
                  int diff = FeatureIntegrator.countIntegratedMaps()
                      - countExpiredMaps(cleanedList);

                  // For example, 2 integrated maps and 2 expired maps in the list give 0, so no
                  // usable map is left; 3 integrated and 1 expired give 2, and the activity stays
                  // open.
                  if (diff == 0) {
                    // When isPlayStoreApplication is true, the upgrade state opens with the in-app
                    // purchase flags; otherwise the map download state opens.
                    if (LicenseManager.isPlayStoreApplication(activity)) {
                      showUpgradeDialog(true);
                    } else {
                      showDownloadDialog();
                    }
                    activity.finish();
                  }
                  MapView.allowUpdates();

                  // Disintegration still runs after finish has been requested; any exception is
                  // printed and swallowed, so dismissing the dialog cannot fail.
                  FeatureDisintegrator disintegrator = new FeatureDisintegrator(
                      activity, downloadFolder);
                  try {
                    List<FeatureVersion> features2Remove = convert2FeaturVersionList(cleanedList);
                    disintegrator.disintegrate(features2Remove);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              });
        }
      }
    };

    // Every expired feature is sent for registration, including ones that are not integrated.
    List<FeatureVersion> features2Register = convert2FeaturVersionList(expiredFeatures);
    new FeatureRegistrar(activity).registerFeatureVersions(features2Register,
        null, Account.getCurrent(), registerExpiredFeaturesCallBack);
  }

  private List<FeatureVersion> convert2FeaturVersionList(
      List<WithExpirationDate> features) {
    List<FeatureVersion> result = new ArrayList<FeatureVersion>();
    for (WithExpirationDate feature : features) {
      result.add(feature.getFeatureVersion());
    }
    return result;
  }

  /**
   * The bundle limits the download state to Map features and gives it the base-maps title.
   */
  private void showDownloadDialog() {
    Bundle bundle = new Bundle();
    bundle.putStringArray("FEATURETYPE", new String[] { Feature.Type.Map.toName() });
    bundle.putString("TITLE", activity.getString(R.string.dlg_downloader_base_maps));

    Kernel.getInstance().RequestAction(StateID.StateDownloadsMap, activity,
        bundle);

  }

  private void showUpgradeDialog(boolean doAutomaticUpgrade) {
    Bundle bundle = new Bundle();

    // With false the bundle stays empty; the only caller passes true.
    if (doAutomaticUpgrade) {
      bundle.putBoolean("bundle_do_inapp_purchase", true);
      bundle.putBoolean(
          "bundle_started_from_intro_activity_and_testversion_expired", true);
    }

    Kernel.getInstance().RequestAction(StateID.StateDownloadBase, activity,
        bundle);
  }

  private int countExpiredMaps(List<WithExpirationDate> expiredFeatures) {
    int count = 0;
    for (WithExpirationDate feature : expiredFeatures) {
      // Counts only Map-type entries; for example, one expired map and one expired speaker give 1.
      if (feature.getFeatureVersion().getFeature().getType() == Feature.Type.Map) {
        count++;
      }
    }
    return count;
  }
}
