/*
 * Runs application startup behind the intro screen. On resume it copies bundled asset folders into
 * internal and external storage, first warning the user if external space is low. It then prepares
 * the kernel. Unless offline registration is used, it checks licenses through the Play Store or
 * registers downloaded features with the server, integrates them and fetches missing feature
 * metadata. Control passes through callbacks in a fixed chain: onResume, extractor onSuccess,
 * onAssetsAvailable, checkOnlineRegistration, onLicensesChecked, fetchMissingFeatureInfo,
 * onMissingFeatureInfoObtained, and finally initKernel and initializeGUI. When no map or license
 * is usable, the chain ends at a download, upgrade or exit dialog. Non-main launch intents are
 * rewritten into extras that MainActivity reads.
 */
package com.garteren.navigation.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.RegistrationHelper;
import android.os.AsyncTask;
import com.garteren.navigation.app.dialog.ChooseAccountDialog;
import com.garteren.navigation.app.intents.BCRIntentParser;
import com.garteren.navigation.app.intents.GeoIntentParser;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.util.AssetExtractor;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.DownloadFolder;
import com.garteren.navigation.download.FeatureDBAccess;
import com.garteren.navigation.download.FeatureIntegrator;
import com.garteren.navigation.download.FeatureRegistrar;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.webInterface.CheckUserTask;
import com.garteren.navigation.download.webInterface.FetchFeatureVersionInfoTask;
import com.garteren.navigation.download.webInterface.GetLicensesForProductTask;
import com.garteren.navigation.download.webInterface.IntegrationFailedException;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.licensing.LicenseManager;
import com.garteren.navigation.registration.FeatureVerifier;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.exception.WebServiceException;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntroActivity extends BaseActivity {

    /**
     * Extra key checked in onAfterKernelCheck; when it is true in the launching intent, the
     * process is killed before any startup work runs.
     */
    public static final String BUNDLE_PLEASE_EXIT_APPLICATION = "bundle_please_exit_application";

    private LinearLayout linearLayout;
    private LinearLayout linearLayoutImagePlace;
    private Button buttonOk;
    private TextView textViewDeveloper;
    private Timer skipIntroTimer;

    /**
     * UUID of the most recent BCR navigation request. It is static, so it is shared by every
     * instance and readable without one.
     */
    private static String bcrUuid = null;

    private static String DateReadWarning = "dateReadWarning";
    private static long driverWarningIntervalMs = 1000 * 3600 * 4;

    private static final Logger LOG = LoggerFactory.getLogger(IntroActivity.class);

    private static final String EXTRACT_ASSET_DIR_INTERNAL = "extract/internal";
    private static final String EXTRACT_ASSET_DIR_EXTERNAL = "extract/external";
    private static final String EXTRACT_ASSET_DIR_CHECK = "extract/check";
    /**
     * Minimum free bytes on external storage before extraction runs without a warning: 500 × 1024
     * × 1024 = 524,288,000 bytes.
     */
    private static final long MIN_INSTALL_SPACE = 500l * 1024 * 1024;
    /**
     * Static so an extraction outlives activity recreation. onPause detaches its callback and
     * onResume reattaches it. onSuccess sets it back to null, so a later resume builds a fresh
     * extractor that decides again whether copying is needed.
     */
    private static AssetExtractor extractor;
    /**
     * Progress dialog shown only while the extractor is RUNNING; it is created in onResume and
     * dismissed in onPause and onSuccess.
     */
    private ProgressDialog extractorProgress;
    /**
     * Created only on the online-registration path in onAssetsAvailable.
     * onMissingFeatureInfoObtained dereferences it only after the offline check short-circuits, so
     * it is never read while null on the offline path.
     */
    private FeatureIntegrator featureIntegrator = null;
    /**
     * Copied from the extractor in onSuccess and handed to prepareKernel; stays false when no
     * extraction completed in this instance.
     */
    protected boolean fullInstall = false;
    private LicenseManager licenseManager;

    public IntroActivity() {
        super(false);
    }

    /**
     * Kernel setup is deferred in this activity: prepareKernel runs in onAssetsAvailable and
     * initializeKernel in initKernel, both after assets are in place.
     */
    @Override
    protected boolean needsKernelInitialization(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
        // Applies the stored locale preference before any strings or layouts are loaded for this
        // activity.
        Application.setLocale(new java.util.Locale(PreferenceManager.getDefaultSharedPreferences(this).getString("system_locale", "")), this);

        // Special intent handling: handle data from intent send from
        // android widget.
        if (getIntent().getAction() != null) {
            // A launcher start with ACTION_MAIN needs no translation. Any other action, for
            // example from a widget, is converted into the action/scheme/data or action/UUID
            // extras that startMainActivity later forwards.
            if (!getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                // Geo URIs are tried first; the BCR parser is consulted only when the scheme is
                // not a geo scheme.
                GeoIntentParser geoParser =
                        new GeoIntentParser(getIntent());
                if (geoParser.isSchemeOk()) {
                    // generate anything that MainActivity can handle from
                    // intent send e.g. by a widget or a launcher
                    getIntent().putExtra("action",
                            "startNavigationGeo");
                    getIntent().putExtra("scheme",
                            geoParser.getSchemeString());
                    getIntent().putExtra("data",
                            geoParser.getDataString());
                } else {
                    // The parser instance is not kept. Only its construction matters here, and the
                    // result is read through the static containtsBCR.
                    new BCRIntentParser(getIntent(), this);
                    if (BCRIntentParser.containtsBCR()) {
                        getIntent().putExtra("action",
                                "startNavigationBCR");
                        // A fresh UUID tags this request both in the extras and in the static
                        // field, so later code can compare the two and tell whether a calculation
                        // still belongs to the newest navigation.
                        String uuid = UUID.randomUUID().toString();
                        getIntent().putExtra("UUID", uuid);
                        IntroActivity.setCurrentBcrUuid(uuid);
                    }
                }
            }
        }

        // Runs after the intent rewriting. When the exit flag is set, exitApplication kills the
        // process, so neither super nor setCurrentActivity is reached.
        if (getIntent().getExtras() != null &&
                getIntent().getExtras().getBoolean(
                        BUNDLE_PLEASE_EXIT_APPLICATION)) {
            exitApplication();
        }

        super.onAfterKernelCheck(savedInstanceState);
        // Registering this activity lets code without a context reference, such as the extractor's
        // onError and initKernel, reach it through the kernel.
        Kernel.getInstance().setCurrentActivity(this);
    }

    /**
     * Set currently running navigation to calculate bcr result.
     * Will not be calculated, if a new navigation was started.
     *
     * @param uuid new uuid
     */
    public static void setCurrentBcrUuid(String uuid) {
        bcrUuid = uuid;
    }

    /**
     * Returns current uuid of currently running bcr result calculation.
     *
     * @return current uuid
     */
    @SuppressWarnings("unused")
    public static String getCurrentBcrUuid() {
        return bcrUuid;
    }

    private void exitApplication() {
        // kill process
        android.os.Process.killProcess(android.os.Process.myPid());
        // System.exit follows killProcess as a second way of ending the process.
        System.exit(1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Nothing below can run until the native library is loaded; startup simply stops for this
        // resume.
        if(!Application.libraryLoaded) {
            return;
        }

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // With the screen off, startup is skipped; the next onResume after the screen wakes runs
        // this method again from the top.
        if (!pm.isScreenOn()) {
            return; // switch to INTRO activity when the screen is woken up
                    // again
        }

        String extDataPath = Application.verifyAndGetExtDataDir(this);
        if (extDataPath == null) {
            LOG.error("Unable to determine external data directory.");
            // TODO: Display error dialog and exit application
            return;
        }
        File extDataDir = new File(extDataPath);

        // Reuses an extractor left by an earlier instance so an extraction already under way is
        // neither duplicated nor lost. It reattaches the callback that onPause cleared.
        if (extractor == null) {
            extractor = new AssetExtractor(this, new File[] { extDataDir,
                    this.getApplicationContext().getFilesDir()}, extractorCallback);
        } else {
            extractor.setCallback(extractorCallback);
        }

        boolean waitForSpaceDialog = false;
        // An AsyncTask can execute only once, so only a PENDING extractor is started, and only if
        // it reports that the asset folder needs extracting.
        if (extractor.getStatus() == AsyncTask.Status.PENDING &&
                extractor.shouldExtractAssetFolder()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free bytes = available blocks × block size; for example, 100,000 × 4096 =
            // 409,600,000, which is below 524,288,000 and triggers the warning.
            long size = availableBlocks * blockSize;
            if (size < MIN_INSTALL_SPACE) {
                // Suppresses the direct onAssetsAvailable call at the end; startup then resumes
                // only through the extractor's onSuccess after the dialog is dismissed.
                waitForSpaceDialog = true;
                // not enough space for building database in external storage
                AlertDialog dialog =
                        AlertDialogFactory.createAlertDialog(this,
                                R.string.dlg_intro_fewSpaceTitle,
                                R.string.dlg_intro_fewSpaceMessage, false);
                // The warning does not block installation: extraction still starts once the user
                // dismisses the dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface paramDialogInterface) {
                        try {
                            // Four copy jobs: the internal asset folder into app files, the
                            // external folder into the external data directory, and the check
                            // folder into both targets.
                            extractor.execute(extractor.new AssetCopyInstruction(
                                            EXTRACT_ASSET_DIR_INTERNAL, getApplicationContext().getFilesDir()),
                                    extractor.new AssetCopyInstruction(EXTRACT_ASSET_DIR_EXTERNAL, extDataDir),
                                    extractor.new AssetCopyInstruction(EXTRACT_ASSET_DIR_CHECK, extDataDir),
                                    extractor.new AssetCopyInstruction(EXTRACT_ASSET_DIR_CHECK, getApplicationContext().getFilesDir()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Avoids showing a dialog on an activity that is already finishing, because its
                // window is going away.
                if (!isFinishing()) {
                    dialog.show();
                }
            } else {
                // Enough space, so the same four copy jobs start at once without asking the user.
                extractor.execute(extractor.new AssetCopyInstruction(
                                EXTRACT_ASSET_DIR_INTERNAL, getApplicationContext().getFilesDir()),
                        Objects.requireNonNull(extractor).new AssetCopyInstruction(EXTRACT_ASSET_DIR_EXTERNAL, extDataDir),
                        extractor.new AssetCopyInstruction(EXTRACT_ASSET_DIR_CHECK, extDataDir),
                        extractor.new AssetCopyInstruction(EXTRACT_ASSET_DIR_CHECK, getApplicationContext().getFilesDir()));
            }
        }

        // This check runs right after execute in the same call. When extraction has finished or
        // was not needed, startup goes on at once. A dialog still open for the space warning
        // leaves the status PENDING, and startup then waits for the extraction to succeed.
        if (extractor.getStatus() == AsyncTask.Status.RUNNING) {
            // A non-cancellable 0–100 progress bar blocks the screen while assets are copied;
            // onUpdate moves it forward and onSuccess dismisses it.
            extractorProgress = new ProgressDialog(this);
            extractorProgress.setTitle(R.string.dlg_extractor_progress_title);
            extractorProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            extractorProgress.setCancelable(false);
            extractorProgress.setMax(100);
            extractorProgress.show();
        } else if (!waitForSpaceDialog) {
            // Reached when extraction was not needed, or had already finished before this resume,
            // and no space dialog is pending.
            onAssetsAvailable();
        }
    }

    /**
     * Proceeds with the application lifecycle after the APK assets are available.
     */
    protected void onAssetsAvailable() {

        // prepareKernel returns whether settings were imported, and only then is the toast shown.
        boolean showImportToast = Application.prepareKernel(this,
                (Application) getApplication(), fullInstall);
        if(showImportToast) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.notification_settings_imported),
                    Toast.LENGTH_SHORT).show();
        }

        // The online path builds the integrator and starts a license or registration check. The
        // offline path goes straight to the end of the chain.
        if (!Application.useOfflineRegistration()) {
            DownloadFolder downloadFolder =
                    new DownloadFolder(
                            new File(Kernel.getInstance().getDownloadFolder()),
                            false);
            this.featureIntegrator = new FeatureIntegrator(this, downloadFolder);

            // Play Store builds start a check through LicenseManager. Other builds verify the
            // downloaded features against the server with checkOnlineRegistration.
            if (LicenseManager.isPlayStoreApplication(this)) {
                licenseManager = new LicenseManager(this, Utils.getDeviceId());
                licenseManager.check();
            } else {
                checkOnlineRegistration();
            }
            // The WLAN-only preference defaults to true. Paused downloads restart only if the
            // current connection satisfies it together with isWLANAllowedByRI.
            boolean useOnlyWLAN = PreferenceManager.getDefaultSharedPreferences(Application.getContext())
                    .getBoolean("download_force_use_wlan", true);
            boolean isWLANAllowedByRI = Application.isWLANAllowedByRI();
            if (Application.connectionIsValid(useOnlyWLAN, isWLANAllowedByRI)) {
                Application.restartPausedDownloads();
            }
        } else {
            onMissingFeatureInfoObtained();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the intro layout after a configuration change, except while extraction is
        // running. In that case the progress dialog covers the screen, and the chain reaches
        // initializeGUI later.
        if (extractor == null
                || extractor.getStatus() != AsyncTask.Status.RUNNING) {
            initializeGUI();
        }
    }

    /**
     * By now the database of the installed Maps is about to be opened
     */
    private void initKernel() {
        // Uses the activity registered in onAfterKernelCheck rather than this, the same activity
        // the rest of startup reaches through the kernel.
        Application.initializeKernel(Kernel.getInstance().getCurrentActivity());
    }

    public void initializeGUI() {
        // On the first run the intro layout with its OK button is shown. Once introScreenShown has
        // been recorded, every later call goes straight to MainActivity.
        if (!Application.introScreenShown()) {
            setContentView(R.layout.intro);

            initialize();

            textViewDeveloper
                    .setText(RegistrationHelper.getLicenseInfoText(this));

            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramView) {
                    // Recorded before leaving, so later starts skip the intro.
                    Application.introScreenShown(true);
                    startMainActivity(getIntent().getExtras());
                }
            });

            checkSkipIntro();

        } else {
            startMainActivity(getIntent().getExtras());
        }

    }

    /***
     * Starts a timer that skips the intro after the number of seconds
     * configured in the preferences.
     */
    private void checkSkipIntro() {
        // The skip_intro preference is in seconds, and 0 disables auto-skip; for example, 5
        // schedules MainActivity after 5 × 1000 = 5000 ms.
        int skipIntroSeconds = PreferenceManager
                .getDefaultSharedPreferences(this).getInt("skip_intro", 0);
        if (skipIntroSeconds != 0) {
            skipIntroTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Fires once after the delay and forwards the same extras as the OK button.
                    startMainActivity(getIntent().getExtras());
                }
            };

            skipIntroTimer.schedule(timerTask, skipIntroSeconds * 1000);
        }
    }

    /***
     * Writes the time the driver warning was read into the preferences
     */
    private void writeLastTimeWarningRead() {
        String packageName = this.getPackageName();
        SharedPreferences prefs = getSharedPreferences(packageName, 0);
        SharedPreferences.Editor editor = prefs.edit();
        Long dateRead;
        dateRead = new Date().getTime();
        editor.putLong(
                DateReadWarning,
                dateRead);
        editor.commit();
    }

    /***
     * Starts the main Activity of the application
     */
    private void startMainActivity(Bundle extras) {
        // Stops a pending auto-skip so MainActivity is not started a second time after the user
        // has pressed OK.
        if (skipIntroTimer != null) {
            skipIntroTimer.cancel();
        }

        Intent i = new Intent(this, MainActivity.class);

        // NEW_TASK together with CLEAR_TASK makes MainActivity the root of a fresh task, so the
        // intro is not left on the back stack.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (extras != null) {
            // Forwards the launch extras, including any action/scheme/data or UUID added in
            // onAfterKernelCheck, so MainActivity can act on them.
            i.putExtras(extras);
        }

        startActivity(i);
    }

    /***
     * Initialization of GUI
     */
    private void initialize() {

        this.linearLayout = (LinearLayout) findViewById(R.id.linearLayoutOfIntro);

        this.linearLayoutImagePlace = (LinearLayout) findViewById(R.id.imagePlaceholder);
        ImageView image = new ImageView(this);

        // The button and text view are searched inside the intro's root layout, so initialize must
        // follow setContentView(R.layout.intro).
        this.buttonOk = (Button) this.linearLayout
                .findViewById(R.id.buttonCopyrightClose);
        this.textViewDeveloper = (TextView) this.linearLayout
                .findViewById(R.id.dlg_intro_developer);

        Drawable bgDrawable;
        int orientation = Application
                .getScreenOrientation(this);

        // Determine agnosticly of device density the panel width
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Only exact portrait picks the portrait splash; every other orientation value uses the
        // landscape one.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            bgDrawable = this.getResources().getDrawable(
                    R.drawable.splashscreen_portrait);

        } else {
            bgDrawable = this.getResources().getDrawable(
                    R.drawable.splashscreen_landscape);
        }

        // The cast requires both splash resources to be bitmap drawables.
        Bitmap splashBitmap = ((BitmapDrawable) bgDrawable).getBitmap();

        int width = displaymetrics.widthPixels;
        // Scales the splash to full screen width while keeping its aspect ratio. For example,
        // width 1080 and a 720×1280 bitmap give 1080 × 1280 / 720 = 1920. Multiplying before
        // dividing keeps integer precision.
        int height = width * splashBitmap.getHeight()
                / splashBitmap.getWidth();

        image.setBackgroundDrawable(bgDrawable);
        this.linearLayoutImagePlace.addView(image,
                new LinearLayout.LayoutParams(width, height));
    }

    private boolean showIntroScreen() {
        boolean showIntroductionScreen = false;
        boolean showWarning = false;
        String packageName = this.getPackageName();
        SharedPreferences prefs = getSharedPreferences(packageName, 0);
        Long dateRead = prefs.getLong(DateReadWarning, 0L);
        if (!dateRead.equals(0L)) {
            Date dateReadDate = new Date(dateRead);
            Date currentDate = new Date();
            long msDifference = currentDate.getTime() - dateReadDate.getTime();
            if (Math.abs(msDifference) > driverWarningIntervalMs) {
                showWarning = true;
            }
        } else {
            showWarning = true;
        }

        if (showWarning) {
            showIntroductionScreen = true;
        }

        return showIntroductionScreen;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the extractor so its progress and success callbacks do not touch a paused
        // activity; onResume attaches them again.
        if (extractor != null) {
            extractor.setCallback(null);
        }

        if (extractorProgress != null) {
            // The dialog is dismissed on every pause. If extraction is still running on the next
            // resume, a new dialog is created.
            extractorProgress.dismiss();
        }
        if (licenseManager != null) {
            // The license manager opened in onAssetsAvailable is closed on each pause.
            licenseManager.close();
        }
    }

    /**
     * Receives the extractor's progress, completion and failure; it is attached only between
     * onResume and onPause.
     */
    private final AssetExtractor.ExtractorCallback extractorCallback = new AssetExtractor.ExtractorCallback() {
        public void onUpdate(int percent) {
            if (extractorProgress != null) {
                extractorProgress.setProgress(percent);
            }
        }

        public void onSuccess() {
            if (extractorProgress != null) {
                extractorProgress.dismiss();
                extractorProgress = null;
            }

            // fullInstall must be read before the extractor reference is dropped. Clearing the
            // static field lets the next resume start from a new extractor.
            fullInstall = extractor.isFullInstall();
            extractor = null;

            // Continues the startup chain that onResume skipped while extraction ran.
            onAssetsAvailable();
        }

        // Shows an error through the kernel's current activity; startup does not continue after a
        // failed extraction.
        public void onError(IOException exception) {
            // run through Application to be able to call it without context
            Application.showAlertDialog(Kernel.getInstance().getCurrentActivity(), Application.getContext()
                            .getString(R.string.popup_activity_error),
                    Application.getContext()
                            .getString(
                                    R.string.popup_activity_asset_extraction_error),
                    true);
        }
    };

    /**
     * Left empty because the intro screen uses no action bar.
     */
    @Override
    protected void initActionBar() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown on the intro screen.
        return false;
    }

    /**
     * Fetches and stores feature info for downloaded features if necessary
     */
    public void fetchMissingFeatureInfo() {
        final Context context = this;
        DownloadFolder downloadFolder =
                new DownloadFolder(
                        new File(Kernel.getInstance().getDownloadFolder()),
                        false);
        List<FeatureVersion> unknownFeatures = new ArrayList<FeatureVersion>();
        final FeatureDBAccess dba = new FeatureDBAccess(context);
        // Collects downloaded feature versions whose id is not yet in the local feature database.
        for (FeatureVersion fv : downloadFolder) {
            if (dba.getFeatureVersion(fv.getId()) == null) {
                unknownFeatures.add(fv);
            }
        }

        if (!unknownFeatures.isEmpty()) {
            // The device language is sent so the server can return localized feature info.
            String isoCode = getResources().getConfiguration().locale
                    .getLanguage();

            WebServiceCallback<List<FeatureVersion>> callback =
                    new WebServiceCallback<List<FeatureVersion>>() {

                        @Override
                        public void onSuccess(Object caller,
                                              List<FeatureVersion> responses)
                                throws WebServiceTaskException {
                            for (FeatureVersion fv : responses) {
                                // Versions returned by the server are stored as Installed because
                                // they already exist in the download folder.
                                fv.setStatus(FeatureVersion.DownloadStatus.Installed);
                                dba.persist(fv);
                            }
                            // The chain continues only after every returned version has been
                            // persisted.
                            onMissingFeatureInfoObtained();
                        }

                        @Override
                        public void onError(WebServiceTaskException exception) {
                            Log.e("IntroActivity",
                                    exception.getUserHint(context), exception);
                            // The error is shown, and its OK button still continues the chain, so
                            // missing metadata does not block startup.
                            if (!isFinishing()) {
                                new AlertDialog.Builder(IntroActivity.this)
                                        .setTitle(
                                                exception
                                                        .getUserHint(context))
                                        .setCancelable(false)
                                        .setPositiveButton(
                                                R.string.general_ok,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                        IntroActivity.this.onMissingFeatureInfoObtained();
                                                    }
                                                }).create().show();
                            }
                        }
                    };

            // Fetch info
            FetchFeatureVersionInfoTask fetchFeatureInfoTask;
            fetchFeatureInfoTask =
                    new FetchFeatureVersionInfoTask(this, unknownFeatures,
                            isoCode, callback);
            // Runs asynchronously; the callback above continues startup.
            fetchFeatureInfoTask.execute();
        } else {
            // Nothing missing, so the chain continues at once.
            onMissingFeatureInfoObtained();
        }
    }

    /**
     * Registers the downloaded features at the server.
     */
    public void checkOnlineRegistration() {
        DownloadFolder downloadFolder =
                new DownloadFolder(
                        new File(Kernel.getInstance().getDownloadFolder()),
                        false);
        // The verifier splits the download folder into all features and those not yet registered.
        FeatureVerifier verifier = new FeatureVerifier(downloadFolder);
        final List<FeatureVersion> unregisteredDownloads =
                verifier.getUnregisteredFeatures();
        final List<FeatureVersion> allDownloads = verifier.getAllFeatures();
        // With no downloads at all, Play Store builds run the product license check and others
        // open the map download list; the startup chain in this activity ends here.
        if (allDownloads.isEmpty()) {
            if (LicenseManager.isPlayStoreApplication(this)) {
                checkLicenseExists4Product();
            } else {
                IntroActivity.showDownloadDialog(this);
            }
        }
        // if needed, integrate features that are already registered but not
        // integrated
        else if (unregisteredDownloads.size() == 0) {
            try {
                featureIntegrator.integrate(allDownloads);
            } catch (IntegrationFailedException e) {
                Log.e("IntroActivity",
                        "Integration failed: " + e.getMessage(), e);
                showErrorDialog(this, e);
            }
            onLicensesChecked();
        } else {
            // ask account, register features online and afterwards integrate
            // them
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(getResources().getString(
                    R.string.dlg_download_fetching_licenses));
            pd.setMax(unregisteredDownloads.size());
            if (!isFinishing()) {
                pd.show();
            }
            FeatureRegistrar.FeatureRegistrarCallback registrationCallback =
                    new FeatureRegistrar.FeatureRegistrarCallback() {
                        @Override
                        public void onCanceled() {
                            // do nothing
                        }

                        @Override
                        public void onError(
                                FeatureVersion processedFeatureVersionArg,
                                WebServiceTaskException exception) {
                            // allDownloads will contain non-integrated features
                            // that are
                            // already
                            // registered and available for a non-registered
                            // user, so remove the non-registered features
                            allDownloads.remove(processedFeatureVersionArg);
                        }

                        @Override
                        public void onFinished() {
                            // After registration, the remaining features are integrated and the
                            // chain continues, even if integration fails.
                            if (!isFinishing()) {
                                pd.dismiss();
                            }
                            try {
                                featureIntegrator.integrate(allDownloads);
                            } catch (IntegrationFailedException e) {
                                Log.e("IntroActivity",
                                        "Integration failed: " + e.getMessage(), e);
                                showErrorDialog(IntroActivity.this, e);
                            }
                            onLicensesChecked();
                        }

                        @Override
                        public void onProgress(Object callerArg,
                                               FeatureVersion processedFeatureVersionArg,
                                               KeyRingItem generatedKeyArg, int featuresProcessedArg,
                                               int totalCountArg) {
                            pd.setProgress(featuresProcessedArg);
                            // Stores the generated key's hash on the feature version before
                            // onFinished integrates it.
                            processedFeatureVersionArg.setHash(generatedKeyArg
                                    .getHash());
                        }
                    };
            // An existing current account is used directly; otherwise the user picks or enters
            // one.
            if (Account.getCurrent() != null) {
                FeatureRegistrar registrar = new FeatureRegistrar(this);
                registrar.registerFeatureVersions(unregisteredDownloads, null,
                        Account.getCurrent(), registrationCallback);
            } else {
                final ChooseAccountDialog dialog = new ChooseAccountDialog(
                        this, Application.getAccountList());
                dialog.setResultListener(new ChooseAccountDialog.ResultListener() {
                    @Override
                    public void onAbort() {
                        // Abort passes no exception, so the no-Google-account message is shown and
                        // its OK reopens the account chooser.
                        showLicensingErrorDialog(dialog, null);
                    }

                    @Override
                    public void onGoogleAccount(String email) {
                        // A Google account is identified by email only. CheckUserTask validates
                        // it, and only on success does it become current and registration begin.
                        final Account account = new Account(email);
                        WebServiceCallback<String> callback =
                                new WebServiceCallback<String>() {
                                    @Override
                                    public void onError(
                                            WebServiceTaskException exception) {
                                        Log.e("IntroActivity",
                                                exception.getMessage(),
                                                exception);
                                        showLicensingErrorDialog(dialog,
                                                exception);
                                    }

                                    @Override
                                    public void onSuccess(
                                            Object lockUntilTaskReturnsArg,
                                            String somethingArg) {
                                        account.makeCurrent();
                                        FeatureRegistrar registrar =
                                                new FeatureRegistrar(
                                                        IntroActivity.this);
                                        registrar
                                                .registerFeatureVersions(
                                                        unregisteredDownloads,
                                                        null, account,
                                                        registrationCallback);
                                    }
                                };
                        CheckUserTask checkUserTask =
                                new CheckUserTask(IntroActivity.this, account,
                                        callback);
                        checkUserTask.execute();
                    }

                    @Override
                    public void onUserAccount(String email, String password) {
                        // A user account carries email and password. After validation it follows
                        // the same path as a Google account.
                        final Account account = new Account(email, password);
                        WebServiceCallback<String> callback =
                                new WebServiceCallback<String>() {
                                    @Override
                                    public void onError(
                                            WebServiceTaskException exception) {
                                        Log.e("IntroActivity",
                                                exception.getMessage(),
                                                exception);
                                        showLicensingErrorDialog(dialog,
                                                exception);
                                    }

                                    @Override
                                    public void onSuccess(
                                            Object lockUntilTaskReturnsArg,
                                            String somethingArg) {
                                        account.makeCurrent();
                                        FeatureRegistrar registrar =
                                                new FeatureRegistrar(
                                                        IntroActivity.this);
                                        registrar
                                                .registerFeatureVersions(
                                                        unregisteredDownloads,
                                                        null, account,
                                                        registrationCallback);
                                    }
                                };
                        CheckUserTask checkUserTask =
                                new CheckUserTask(IntroActivity.this, account,
                                        callback);
                        checkUserTask.execute();
                    }
                });
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        }

    }

    /**
     * The message is the exception's user hint, or a fixed no-account text when the exception is
     * null. OK reopens the given dialog, or finishes the activity when none is given.
     */
    private void showLicensingErrorDialog(final Dialog d,
                                          WebServiceException exception) {

        String message = null;
        if (exception == null) {
            message = getResources().getString(
                    R.string.dlg_download_error_no_google_account);
        } else {
            message = exception.getUserHint(this);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNeutralButton(R.string.general_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (d != null) {
                            if (!isFinishing()) {
                                d.show();
                            }
                        } else {
                            finish();
                        }
                    }
                });
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Shows the download menu on application startup.
     *
     * @param activity
     *          - current activity
     */
    public static void showDownloadDialog(Activity activity) {
        // The download list opens filtered to map features and flagged as started from the intro.
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_started_from_intro_activity", true);
        bundle.putStringArray("FEATURETYPE",
                new String[]{Feature.Type.Map.toName()});
        bundle.putString("TITLE", activity.getString(R.string.dlg_downloader_base_maps));
        Intent intent = new Intent(activity, DownloadListActivity.class);
        // NO_HISTORY keeps the download screen off the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Shows the registration menu on application startup.
     */
    private void showRegistrationDialog() {

        Intent intent = new Intent(this, RegistrationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);

    }

    /**
     * Shows the download menu.
     */
    private void checkRegistration() {
        // Leads to the same map download list as showDownloadDialog.
        IntroActivity.showDownloadDialog(this);
    }

    private void showUpgradeDialog(boolean doAutomaticUpgrade) {
        Bundle bundle = new Bundle();
        // Automatic upgrade adds flags that start an in-app purchase and mark that the test
        // version expired.
        if (doAutomaticUpgrade) {
            bundle.putBoolean("bundle_do_inapp_purchase", true);
            bundle.putBoolean("bundle_started_from_intro_activity_and_testversion_expired", true);
        }
        Intent intent = new Intent(this, DownloadBaseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows a non-cancellable warning with the exception's user hint; OK only dismisses it and
     * startup does not continue.
     */
    public void showErrorDialog(Context context, WebServiceException exception) {
        if (!isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.popup_activity_warning)
                    .setMessage(exception.getUserHint(context))
                    .setCancelable(false)
                    .setPositiveButton(R.string.general_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
        }
    }

    /**
     * Shows the same dialog as the two-argument form, with its text taken from the exception's
     * user hint.
     */
    public void showErrorDialog(Context context, WebServiceException exception, String message) {
        if (!isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.popup_activity_warning)
                    .setMessage(exception.getUserHint(context))
                    .setCancelable(false)
                    .setPositiveButton(R.string.general_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
        }
    }

    /**
     * Called after validating the licenses for downloaded features. This
     * default implementation will fetch missing feature info.
     */
    protected void onLicensesChecked() {
        fetchMissingFeatureInfo();
    }

    /**
     * Called after obtaining feature info for downloaded features. This is the
     * place to do additional checks for the feature selection. This default
     * implementation will initialize the kernel.
     */
    protected void onMissingFeatureInfoObtained() {
        // Offline registration, or a map already integrated, goes straight to kernel
        // initialization and the GUI. Otherwise a usable license or map is still needed.
        if (!Application.useOfflineRegistration() && !featureIntegrator.isMapIntegrated()) {
            int currentDate = Utils.getCurrentDate();
            // Checks whether the key ring holds any item valid for this device on today's date.
            boolean noKeyRingEntries =
                    Kernel.getInstance().getKeyRingManager().getAllValidKeyRingItems(Utils.getDeviceId(), currentDate).isEmpty();
            if (noKeyRingEntries) {
                if (LicenseManager.isPlayStoreApplication(this)) {
                    checkLicenseExists4Product();
                } else {
                    // No valid key and not a Play Store build: an expired-license dialog whose
                    // only button exits the process.
                    AlertDialog.Builder dlgBuilder =
                            new AlertDialog.Builder(this);
                    dlgBuilder
                            .setTitle(R.string.dlg_intro_licenseExpiredTitle);
                    dlgBuilder
                            .setMessage(R.string.dlg_intro_licenseExpiredMessage);
                    dlgBuilder.setCancelable(false);
                    dlgBuilder.setNegativeButton(
                            R.string.dlg_demo_upgrade_negative_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dlg,
                                                    int which) {
                                    exitApplication();
                                }
                            });
                    if (!isFinishing()) {
                        dlgBuilder.show();
                    }
                }
            } else {
                // Keys exist but no map is integrated, so the user is sent to obtain a license or
                // a map.
                if (LicenseManager.isPlayStoreApplication(this)) {
                    checkLicenseExists4Product();
                } else {
                    IntroActivity.showDownloadDialog(this);
                }
            }
        } else {
            initKernel();
            initializeGUI();
        }
    }

    private void checkLicenseExists4Product() {
        // The license lookup runs asynchronously, and the callback picks the next screen.
        GetLicensesForProductTask licenseTask = new GetLicensesForProductTask(
                this, new WebServiceCallback<List<License>>() {
            @Override
            public void onError(WebServiceTaskException exception) {
                showErrorDialog(IntroActivity.this, exception);
            }

            @Override
            public void onSuccess(Object lockUntilTaskReturnsArg,
                                  List<License> responses) throws WebServiceTaskException {
                if (responses.size() > 0) {
                    boolean licenseAvailable = false;
                    // Tracks the earliest license creation time in milliseconds, converted from
                    // seconds; for example, 1,400,000,000 s becomes 1,400,000,000,000 ms.
                    long minDate = Long.MAX_VALUE;
                    for (License license : responses) {
                        long date = license.getCreationDate() * 1000L;
                        minDate = Math.min(date, minDate);
                        // A license is usable if any license is registered or has free seats, for
                        // example amount 3 with 2 in use.
                        if (license.isRegistered()) {
                            licenseAvailable = true;
                        } else {
                            if (license.getAmount() > license.getAmountInUse()) {
                                licenseAvailable = true;
                            }
                        }
                    }

                    if (licenseAvailable) {
                        long showRegistrationStartDate = -1;
                        try {
                            // The cutoff is parsed in the device's default time zone. If parsing
                            // fails, it stays -1, so any positive minDate takes the
                            // checkRegistration branch.
                            showRegistrationStartDate = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).parse("2015-07-30 15:00").getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Compares the oldest license against the cutoff; checkRegistration and
                        // the else branch both open the map download list.
                        if (minDate > showRegistrationStartDate) {
                            checkRegistration();
                        } else {
                            IntroActivity.showDownloadDialog(IntroActivity.this);
                        }
                    } else {
                        // No usable license, or none at all, leads to the upgrade screen with
                        // automatic in-app purchase.
                        showUpgradeDialog(true);
                    }
                } else {
                    showUpgradeDialog(true);
                }
            }
        }, Account.getCurrent(), 9,
                Integer.valueOf(18), null, Utils.getDeviceId());

        // Starts the lookup; nothing else in this method runs after it.
        licenseTask.execute();
    }
}
