/*
 * Makes downloaded feature versions usable by the running Kernel. Each FeatureVersion is sent by
 * its type to a routine that registers its folder from DownloadFolder with the Kernel (map, POI,
 * POI warner, traffic, speaker) or, for an application, offers an APK install. After the routine,
 * any type, unknown ones included, is recorded in a static SparseArray keyed by version id. That
 * registry is shared across instances and is read through the static methods, for example by
 * FeatureExpirationChecker. The batch integrate clears the speaker search directories, integrates
 * each version with integrateFromDownload false, and then starts the TTS engine once.
 */
package com.garteren.navigation.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.SparseArray;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.webInterface.IntegrationFailedException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.exception.NoMapException;
import com.garteren.navigation.segin.models.POILayerModel;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class FeatureIntegrator {

  private DownloadFolder folder;
  private Context        context;

  /**
   * Process-wide registry keyed by FeatureVersion.getId; entries are added only by integrate and
   * removed only by removeIntegratedFeature.
   */
  private static SparseArray<FeatureVersion> integratedFeatures = new SparseArray<FeatureVersion>();

  public static boolean isFeatureVersionIntegrated(FeatureVersion feature) {
    // Only the id is compared, so another FeatureVersion object with the same id counts as
    // integrated.
    return integratedFeatures.get(feature.getId()) != null;
  }

  /**
   * Returns a fresh snapshot in ascending key order, because SparseArray keeps its keys sorted.
   */
  public static List<FeatureVersion> getIntegratedFeatures() {
    List<FeatureVersion> features = new ArrayList<FeatureVersion>();
    for (int i = 0; i < integratedFeatures.size(); i++) {
      FeatureVersion feature = integratedFeatures.get(integratedFeatures
          .keyAt(i));
      features.add(feature);
    }

    return features;
  }

  public static void removeIntegratedFeature(FeatureVersion featureVersion) {
    integratedFeatures.remove(featureVersion.getId());
  }

  /**
   * For example, two integrated maps and one speaker give 2.
   */
  public static int countIntegratedMaps() {
    int count = 0;
    List<FeatureVersion> integratedFeatures = getIntegratedFeatures();

    for (FeatureVersion feature : integratedFeatures) {
      if (feature.getFeature().getType() == Feature.Type.Map) {
        count++;
      }
    }

    return count;
  }

  public FeatureIntegrator(Context context, DownloadFolder folder) {
    this.folder = folder;
    this.context = context;
  }

  public void integrate(List<FeatureVersion> featureVersions)
      throws IntegrationFailedException {
    // The directories are cleared first so that the speaker search path is rebuilt only from this
    // list; the TTS engine then starts once at the end, not once per speaker.
    Kernel.getInstance().getTTSEngineManager().clearSpeakerSearchDirectories();

    for (int i = 0; i < featureVersions.size(); i++) {
      this.integrate(featureVersions.get(i), false);
    }
    Kernel.getInstance().getTTSEngineManager()
        .initTTSEngine(Application.getContext());
  }

  /**
   * The registry is updated after the type routine, so a version whose routine throws, as the
   * Application branch can with IntegrationFailedException, is not recorded.
   */
  public synchronized void integrate(FeatureVersion featureVersion,
      boolean integrateFromDownload) throws IntegrationFailedException {

    switch (featureVersion.getFeature().getType()) {
    case Application:
      integrateApplication(featureVersion);
      break;

    case Map:
      integrateMap(featureVersion);
      break;

    case Speaker:
      integrateSpeaker(featureVersion, integrateFromDownload);
      break;

    case POI:
      integratePOI(featureVersion);
      break;

    case POIWarner:
      integratePOIWarner(featureVersion);
      break;

    case Traffic:
      integrateTraffic(featureVersion);
      break;

    default:
      // nothing
      break;
    }

    // Unknown types reach this line too and are recorded without any other action.
    integratedFeatures.append(featureVersion.getId(), featureVersion);
  }

  private void integrateTraffic(FeatureVersion featureVersion) {
    File f = folder.getFeatureVersionFolder(featureVersion);
    // With no folder, traffic stays as it is, but the version is still recorded by the caller.
    if (f.exists()) {
      Kernel.getInstance().getTrafficInfoService().enable();
      // set the language of the current locale
      int code;
      // Only the language part of the default locale is checked; any language not listed here gets
      // code 2.
      String language = Locale.getDefault().getLanguage();
      if (language.equals("de")) {
        code = 1;
      } else if (language.equals("it")) {
        code = 6;
      } else if (language.equals("fr")) {
        code = 4;
      } else if (language.equals("au")) {
        code = 3;
      } else if (language.equals("nl")) {
        code = 5;
      } else {
        code = 2;
      }
      Kernel.getInstance().getTrafficInfoService().setLanguageCode(code);
    }
  }

  private void integrateSpeaker(FeatureVersion featureVersion,
      boolean integrateFromDownload) {
    File speakerPath = folder.getFeatureVersionFolder(featureVersion);
    String speakerFileName = getHashedSpeakerFileName(speakerPath
        .getAbsolutePath());
    // An empty name means no subdirectory or no "*0.pil" file was found, and the speaker is
    // skipped without error.
    if (!speakerFileName.isEmpty()) {
      File speakerFile = new File(speakerFileName);
      // On a hash mismatch the directory is not added, but a download still reinitialises the TTS
      // engine below.
      if (checkSpeakerHash(featureVersion.getHash(), speakerFile)) {
        Kernel.getInstance().getTTSEngineManager()
            .addSpeakerSearchDirectories(speakerPath);
      }
      // A single download reinitialises the engine at once; the batch integrate sets this false
      // and starts the engine itself afterwards.
      if (integrateFromDownload) {
        Kernel.getInstance().getTTSEngineManager()
            .initTTSEngine(Application.getContext());
      }
    }
  }

  private void integrateMap(FeatureVersion featureVersion) {
    Kernel kernel = Kernel.getInstance();
    File mapPath = folder.getFeatureVersionFolder(featureVersion);
    String hash = featureVersion.getHash();

    // Save the map id, the current map will be restored after loading the new
    // map
    int saveMapId = 12437654;
    // Before the kernel is initialised only addMap runs; afterwards the current map is saved under
    // this id and restored after the map service is initialised again.
    if (kernel.isInitialized())
      kernel.getMapService().saveMap(saveMapId);
    kernel.addMap(mapPath.getPath(), hash);
    // Reinitialize the map service after adding the map
    if (kernel.isInitialized()) {
      try {
        // A NoMapException is printed only; the country update and the restore still run.
        kernel.getMapService().initialize();
      } catch (NoMapException e) {
        e.printStackTrace();
      }
      kernel.getCountryModel().updateCountries();
      kernel.getMapService().restoreMap(saveMapId);

    }
  }

  private void integratePOI(FeatureVersion featureVersion) {
    Kernel kernel = Kernel.getInstance();
    String poiPath = folder.getFeatureVersionFolder(featureVersion).getPath();
    String hash = featureVersion.getHash();

    kernel.addPOIs(poiPath, hash);
    // initialize all POI assistants (if registered)
    if (kernel.isInitialized()) {
      new POILayerModel(context.getResources()
          .getConfiguration().locale);
      // Assistants are managed only when the current activity is a MainActivity; a true result
      // forces rerouting only when navigation is not in tracking mode.
      if (Kernel.getInstance().getCurrentActivity() instanceof MainActivity) {
        MainActivity main = (MainActivity) Kernel.getInstance()
            .getCurrentActivity();
        boolean restart = main.getControlManager().manageAssistants();
        // download during active route guidance must update instantly:
        if (restart
            && !Kernel.getInstance().getNavigationService().isTrackingMode()) {
          Kernel.getInstance().getGuidanceInfoService().forceRerouting();
        }
      }

    }
  }

  private void integratePOIWarner(FeatureVersion featureVersion) {
    Kernel kernel = Kernel.getInstance();
    // POI-warner data is first added as POIs, then the warner is initialised.
    integratePOI(featureVersion);
    // initialize the POI warner if the kernel is already running
    if (kernel.isInitialized())
      kernel.initPOIWarner();
  }

  @SuppressLint("DefaultLocale")
  private void integrateApplication(FeatureVersion featureVersion)
      throws IntegrationFailedException {
    Kernel kernel = Kernel.getInstance();

    File apkFolder = folder.getFeatureVersionFolder(featureVersion);
    FilenameFilter apkFilter = new FilenameFilter() {
      @Override
      public boolean accept(File dir, String filename) {
        // The match ignores case, so "Update.APK" is accepted as well.
        return filename.toLowerCase().endsWith(".apk");
      }
    };
    String[] files = apkFolder.list(apkFilter);

    // list returns null if the folder is missing or unreadable, which is treated like an empty
    // folder.
    if (files == null || files.length == 0) {
      throw new IntegrationFailedException(
          "The downloaded feature did not include an .apk file");
    }

    // Uses the first name that list returns; File.list gives names in no guaranteed order.
    File apk = new File(apkFolder, files[0]);

    PackageManager pm = context.getPackageManager();

    // Current navigator (this is the version, that will be upgraded):
    PackageInfo installed;
    try {
      installed = pm.getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e1) {
      throw new IntegrationFailedException(
          "Unable to obtain information about the current Navigator installation",
          e1);
    }

    // New navigator, that will be installed as upgrade
    PackageInfo candidate = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
        PackageManager.GET_ACTIVITIES);

    if (candidate == null) {
      throw new IntegrationFailedException(
          "Unable to obtain information about the candidate Navigator installation");
    }

    candidate.applicationInfo.sourceDir = apk.getAbsolutePath();
    candidate.applicationInfo.publicSourceDir = apk.getAbsolutePath();

    // An upgrade happens only for a strictly higher versionCode: installed 120 and candidate 121
    // offer the install, while 120 or lower deletes the folder and the feature's database entry
    // instead. With no current activity, or one that is finishing, nothing happens and the APK
    // stays.
    if (installed.versionCode < candidate.versionCode) {
      if (apk.exists()) {
        Activity activity = kernel.getCurrentActivity();

        if (activity != null && !activity.isFinishing()) {
          Intent promptInstall = new Intent(Intent.ACTION_VIEW)
              .setDataAndType(Uri.fromFile(apk),
                  "application/vnd.android.package-archive")
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(promptInstall);
        }
      }
    } else {
      try {
        // If deleteDirectory throws, the database delete is skipped and the error is only printed.
        FileUtils.deleteDirectory(apkFolder);

        FeatureDBAccess db = Application.getFeatureDBAccess();
        db.delete(featureVersion.getFeature());
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public boolean isMapIntegrated() {
    return countIntegratedMaps() > 0;
  }

  /**
   * Computes SHA-256 over a fixed 65536-byte buffer holding the file's first bytes, then over the
   * file length as bytes from Utils.getBytes, and compares the hex string with the stored hash. It
   * returns false if the digest or the read fails.
   */
  private boolean checkSpeakerHash(String hash, File f) {
    MessageDigest digest = null;
    try {
      digest = MessageDigest.getInstance("SHA-256");
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return false;
    }
    RandomAccessFile raf = null;
    byte[] sha256hashOfFile = null;
    byte[] fileLengthInBytes = null;
    try {
      try {
        raf = new RandomAccessFile(f, "r");
        byte[] first64kOFFile = new byte[65536];
        fileLengthInBytes = Utils.getBytes(f.length());

        // A 10,000-byte file uses 10,000 bytes and a 200,000-byte file uses 65,536; the int cast
        // is safe because the value never exceeds 65536.
        int fileLengthToConsider = (int) Math.min(65536, f.length());

        // only the first 64k of the file and its length are hashed
        raf.read(first64kOFFile, 0, fileLengthToConsider);
        if (fileLengthToConsider < 65536) {
          Arrays.fill(first64kOFFile, fileLengthToConsider, 65535, (byte) 0);
        }
        digest.update(first64kOFFile, 0, first64kOFFile.length);
        digest.update(fileLengthInBytes, 0, fileLengthInBytes.length);

        sha256hashOfFile = digest.digest();
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    } finally {
      if (raf != null) {
        try {
          raf.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    byte[] byteData = sha256hashOfFile;
    String sha256hashOfFileByteAsString = Utils.toHexString(byteData);

    // String equals is case-sensitive, so the stored hash must use the same letter case as
    // Utils.toHexString.
    if (hash.equals(sha256hashOfFileByteAsString)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Looks only in the first subdirectory that list returns and takes the first "*0.pil" name
   * there; for example, "x/voice0.pil" under path gives path + "/x/voice0.pil". It returns "" when
   * nothing matches.
   */
  private String getHashedSpeakerFileName(final String path) {
    String fileName = "";

    FilenameFilter speakerPilFilter = new FilenameFilter() {
      @Override
      public boolean accept(File dir, String filename) {
        return filename.endsWith("0.pil");
      }
    };

    FilenameFilter subDirFilter = new FilenameFilter() {
      @Override
      public boolean accept(File dir, String filename) {
        File temp = new File(dir + "/" + filename);
        return temp.isDirectory();
      }
    };

    File subDir = new File(path);
    String[] pathNames = subDir.list(subDirFilter);

    if (pathNames != null && pathNames.length > 0) {
      // the speaker file is looked up in the first subdirectory
      // as "*0.pil"
      File speakerDir = new File(path + "/" + pathNames[0]);
      String[] speakerFileNames = speakerDir.list(speakerPilFilter);

      if (speakerFileNames != null && speakerFileNames.length > 0)
        fileName = path + "/" + pathNames[0] + "/" + speakerFileNames[0];
    }

    return fileName;
  }
}
