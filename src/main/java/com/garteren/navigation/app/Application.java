/*
 * Holds the process-wide application object and the static helpers that the activities use for
 * startup, locale, downloads and connectivity. Loading the class tries to load the native
 * libraries, and the constructor stores the instance that the static getters return. onCreate then
 * captures the system locale, optionally installs crash reporting, starts analytics, loads and
 * sorts the account list, opens the feature database and marks interrupted downloads as
 * disconnected. An activity later calls prepareKernel, which finds a writable data directory and
 * picks a density-specific rendering directory, and initializeKernel. Both turn startup exceptions
 * into alert dialogs through showStartupException, which decides whether the app may keep running.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.garteren.navigation.app.activity.DownloadListActivity;
import com.garteren.navigation.app.activity.IntroActivity;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.ConnectivityChangeReceiver;
import com.garteren.navigation.download.DownloadService;
import com.garteren.navigation.download.FeatureDBAccess;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.licensing.LicenseManager;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.exception.InvalidMapException;
import com.garteren.navigation.segin.exception.LicenseException;
import com.garteren.navigation.segin.exception.NoGPSLogFileException;
import com.garteren.navigation.segin.exception.NoMapException;
import com.garteren.navigation.segin.exception.UserDataException;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Application extends android.app.Application {

	/**
	 * Set by the constructor, so every static getter that returns or uses it sees null until the
	 * platform has constructed the application object.
	 */
	private static Application instance;

	/** Used to reset the system locale. */
	private static Locale oldSystemLocale;
	
	/**
	 * Created in startGoogleAnalytics during onCreate; getTracker returns null before that.
	 */
	private static Tracker tracker;
	
	private final static Logger LOG = LoggerFactory.getLogger(Application.class);
	
	private static boolean crashLoggerActivated = false;
	
	/**
	 * Set only by loadLibrary, and true only after both native libraries loaded; onCreate and
	 * initializeKernel branch on it.
	 */
	public static boolean libraryLoaded = false;

	private static boolean introScreenShown = false;
	
	/**
	 * Sorted copy of the registration account list, filled in onCreate and returned by
	 * getAccountList.
	 */
	private static String[] accounts = null;
	
	private static FeatureDBAccess featureDBAccess = null;
	
	private static ConnectivityChangeReceiver connectivityChangeReceiver = null;
	
	/**
	 * Starts true; setWLANAllowedByRI changes it and restarts paused downloads whenever it becomes
	 * true.
	 */
	private static boolean WLANAllowedByRI = true;
	
	

	static {

		// Runs when the class is first loaded, before the constructor, so libraryLoaded is already
		// decided when onCreate reads it.
		loadLibrary();
	}

	/**
	 * Publishes this object for the static accessors.
	 */
	public Application() {

		instance = this;
	}

	/**
	 * Sets a new language, if it has not the same language as the current one.
	 *
	 * @param language Language to set.
	 * @param activity Activity whose resources has to be updated.
	 */
	public static void setLocale(Locale language, Activity activity) {

		// A locale equal to the current default is ignored, so repeated calls with the same
		// language do not touch any resources.
		if (!language.equals( Locale.getDefault() )) {

			// an empty language falls back to the system locale
			if (language.getLanguage().isEmpty()) {

				// oldSystemLocale is captured in onCreate and refreshed in onConfigurationChanged,
				// so this restores the device language rather than an earlier app choice.
				language = oldSystemLocale;
			}

			Locale.setDefault(language);

			Configuration config = new Configuration();
			config.locale = language;
			// The same configuration is pushed into three resource sets: the activity's base
			// context, the application context and the activity itself, so strings from any of
			// them load in the new language.
			activity.getBaseContext().getResources().updateConfiguration(config,
					activity.getBaseContext().getResources().getDisplayMetrics());
			activity
					.getApplicationContext()
					.getResources()
					.updateConfiguration(config,
							activity.getBaseContext().getResources().getDisplayMetrics());
			activity.getResources().updateConfiguration(config,
					activity.getBaseContext().getResources().getDisplayMetrics());
		}
	}

	public static void loadLibrary() {

		// A failed load leaves the flag false, so a later call tries both libraries again.
		if (!libraryLoaded) {
			try {

				System.loadLibrary("svoxtts");
				System.loadLibrary("PTVNavigator");

				libraryLoaded = true;

			} catch (UnsatisfiedLinkError e) {

				// If the first library loaded and the second did not, the flag still ends up false
				// and the app is treated as badly installed.
				libraryLoaded = false;
			}
		}
	}
	
	public static boolean introScreenShown()
	{
		return introScreenShown;
	}
	
	public static void introScreenShown(boolean value)
	{
		introScreenShown = value;
	}

	public static Tracker getTracker()
	{
		return tracker;
	}

	public static boolean isDebug() {

		boolean debug = false;
		PackageManager pm = instance.getPackageManager();

		try {

			ApplicationInfo appinfo = pm.getApplicationInfo(instance.getPackageName(), 0);
			if ((appinfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE) != 0) {

				debug = true;

			} else {

				debug = false;
			}

		} catch (PackageManager.NameNotFoundException e) {
			//debug variable will remain false
		}

		return debug;
	}

	public static boolean isTrunkBuild() {

		// Case-insensitive substring test, so build numbers containing "TRUNK" or "Trunk" also
		// match.
		return Kernel.getInstance().getBuildNumber().toLowerCase().contains("trunk".toLowerCase());
	}

	public static boolean isTrunkOrDeveloperMode(Context context) {

		// True for trunk builds or when the "developer_mode" preference is set; the preference
		// defaults to false.
		if (Application.isTrunkBuild()
				|| PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
						"developer_mode", false)) {

			return true;
		}
		return false;
	}

	public static Context getContext() {

		return instance;
	}

	public static Application getInstance() {

		return instance;
	}

	public static boolean isKernelInitialized() {

		return Kernel.getInstance().isInitialized();

	}

	/**
	 * Returns true if the crash logger is activated, else false.
	 */
	private static boolean isCrashLoggerActivated() {

		return crashLoggerActivated;
	}

	@Override
	public void onCreate() {

		// Captured before anything can call setLocale, so it holds the device locale that an empty
		// language falls back to.
		oldSystemLocale = Locale.getDefault();

		if (libraryLoaded) {

			// With the native code loaded, crash logging stays on unless the build number contains
			// "wka" or the user turned off "activate_crash_logger" (default on). Without the
			// native code the Kernel cannot be asked, so logging is forced on.
			crashLoggerActivated = 
					!Kernel.getInstance().getBuildNumber().toLowerCase().contains("wka")
					&& PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
							"activate_crash_logger", true);

		} else {

			crashLoggerActivated = true;
		}

		if (isCrashLoggerActivated()) {

			startCrashLogger();
		}

		if (Application.isTrunkOrDeveloperMode(Application.getContext())) {

			Kernel.getInstance().setSDKDebugMode(false);
		}

		// Both optional SDKs are reached through reflection, so builds without them still start.
		initializeFacebookSDKIfExists();

		startGoogleAnalytics();
		
		// Sorting gives a stable order, so which account sits at index 0 does not depend on the
		// order the list came in.
		accounts = RegistrationHelper.getAccountList();
		Arrays.sort(accounts);
		
		// There is just one account: set it, without asking the user
		if (accounts.length == 1 && LicenseManager.isPlayStoreApplication(getContext()))
		{
			Account newCurrentAccount = new Account(accounts[0]);
			newCurrentAccount.makeCurrent();
		}			
		
		// Must be created before resetOldDownloads, which reads this static field.
		featureDBAccess = new FeatureDBAccess(getContext());
		
		// Reset old downloads
		resetOldDownloads();
		
		// The receiver is seeded with the current connection state, computed with WLAN treated as
		// allowed and the "download_force_use_wlan" preference, which defaults to true.
		connectivityChangeReceiver = new ConnectivityChangeReceiver();
		
		boolean useOnlyWLAN = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("download_force_use_wlan", true);
		boolean isConnected = connectionIsValid(useOnlyWLAN, true);
		connectivityChangeReceiver.isConnected = isConnected;
		
		initializeParseIfExists();

		// The superclass callback runs last, after all static state above is in place.
		super.onCreate();
	}

	private void initializeFacebookSDKIfExists() {

		try {

			@SuppressWarnings("rawtypes")
			Class clazz;
			@SuppressWarnings("unchecked")
			Method method;

			// The class must expose a static initialize(Application); a missing class or method
			// lands in the catch and is only logged.
			clazz = Class.forName("com.garteren.navigation.facebook.FacebookService");
			method = clazz.getMethod("initialize", android.app.Application.class);
			method.invoke(null, this);
		} catch (Exception exception) {

			com.garteren.navigation.segin.Log.e("", "", exception);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Keeps the fallback locale for setLocale in step with the device when the system
		// configuration changes.
		oldSystemLocale = newConfig.locale;
	}

	
	/**
	 * Records whether the optional service below initialized without an exception; isParseBuild
	 * reads it.
	 */
	private boolean parseBuild = false;
	
	private void initializeParseIfExists() {
		
		try {

			@SuppressWarnings("rawtypes")
			Class clazz;
			@SuppressWarnings("unchecked")
			Method method;

			// Expects a static initialize(Context, String), which receives the device id. Any
			// failure just leaves parseBuild false.
			clazz = Class.forName("com.garteren.navigation.parselib.ParseService");
			method = clazz.getMethod("initialize", Context.class, String.class);
			method.invoke(null, this, Utils.getDeviceId());
			parseBuild = true;
		} catch (Exception exception) {

			parseBuild = false;
		}
	}
	
	private boolean isParseBuild()
	{
		return parseBuild;
	}

	private void startGoogleAnalytics() {
		// Turns on verbose analytics logging, builds the tracker from the XML configuration, then
		// enables advertising-id collection, automatic activity tracking and IP anonymization.
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(com.google.android.gms.analytics.Logger.LogLevel.VERBOSE);
		tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		tracker.setAnonymizeIp(true);
	}

	/**
	 * The reporting library starts at once; the process-wide exception handler is replaced only
	 * five seconds later on a single-thread scheduled executor.
	 */
	private void startCrashLogger() {
		Crashlytics.start(this);
				
		// log listener
		ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
		executor.schedule(new Runnable() {
			public void run() {
				// save old uncaught exception handler
				final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
				// The new handler is installed over whatever handler was the default when the task
				// ran, and wraps it.
				Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					public void uncaughtException(Thread thread, Throwable ex) {
						Crashlytics.setUserIdentifier(Account.getCurrent().getName());
						logSharedPreferences();
						// After the account name and all preferences are attached to the report,
						// the crash is handed on to the previous handler, so its normal crash
						// handling still takes place.
						oldHandler.uncaughtException(thread, ex);
					}
				});

				// Also switched on in the delayed task, so it only takes effect after the
				// five-second wait.
				Log.useCrashLytics(true);
			}
		}, 5, TimeUnit.SECONDS);
	}

	/**
	 * Copies every default shared preference into the crash report as a string under a "PREF_"
	 * prefix; for example, key "developer_mode" is stored as "PREF_developer_mode".
	 */
	private void logSharedPreferences() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Map<String, ?> prefMap = preferences.getAll();
		for (String key: prefMap.keySet()) {
			Crashlytics.setString("PREF_" + key, prefMap.get(key).toString());
		}
	}

	private void resetOldDownloads()
	{
		// Downloads still marked Downloading at process start were cut off by the previous
		// process. Their notifications use the feature version id as notification id, so each one
		// is cancelled by that id.
		List<Integer> featureVersionIds = featureDBAccess.getAllFeatureVersionIds(FeatureVersion.DownloadStatus.Downloading);
		
		NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Integer id : featureVersionIds) {
			nm.cancel(id);
		}
		
		// reset all downloading to disconnected
		featureDBAccess.resetAllDownloadingFeaturesToDisconnected();
	}
	
	public static void restartPausedDownloads()
	{
		// Opens its own database access rather than the shared field, so it also works when called
		// before onCreate has run. It picks up the versions that resetOldDownloads marked
		// disconnected.
		FeatureDBAccess db = new FeatureDBAccess(getContext());
		List<FeatureVersion> disconnectedFeatureVersions = db.getDisconnectedFeatureVersions();
        
		for (FeatureVersion fv : disconnectedFeatureVersions) {
			// Status is persisted and pushed to any visible download list before the service is
			// started, so the UI and database already show Downloading when the service begins.
			fv.setStatus(FeatureVersion.DownloadStatus.Downloading);
			db.persist(fv);
			syncFeatureListModelStatus(fv);
			
			// One service start per version; the extras carry the version itself and a flag
			// telling the service to begin downloading.
			Intent intent = new Intent(getContext(), DownloadService.class);
			intent.putExtra("featureVersion", fv);
			intent.putExtra("startDownload", true);
			getContext().startService(intent);
		}
	}
	
	
	/**
	 * With killApp true, pressing OK ends the whole process. With false, the dialog only closes.
	 */
	public static void showAlertDialog(Activity activity, CharSequence title, CharSequence message, final boolean killApp) {
		
		//if the activity is already destroyed, we are not allowed to use an alert dialog
		if (activity == null || activity.isFinishing()) return;
		
		// The OK button set below is labelled from resources and replaces any button the factory
		// may have added.
		AlertDialog alertDialog = AlertDialogFactory.createAlertDialog(activity, title, message, killApp);

		String text = activity.getResources().getString(R.string.general_ok);
		alertDialog.setButton(text, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (killApp) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}

			}
		});

		alertDialog.show();
	}
	
	/**
	 * Finds the path of the external SD-card of the device
	 * The data directory for the app is then defined here
	 * This function contains a huge hacky workaround for data/file paths in ANDROID
	 * Searches for file names that we know as external SD-card file names e.g. "extsd" or "sdcard"
	 * @return directory to which data should be written if applicable (can be empty string)
	 */
	public static String getExternalSDCardPath() 
	{
		// possible names of external SD-cards
		String[] extNames = new String[]{"extsd","_ExternalSD","externalsd","external_sd","extSdCard","sdcard-ext","sdcard","sdcard0","sdcard1","sdcard2","internal"};
		
		// An empty result means none of the four locations held a matching directory.
		String sdCardPath = "";
		
		// some usual dirs for containing SD-cards
		// first test: search root directory
		File dataFile = Environment.getRootDirectory();
		// A null listing, for example from an unreadable directory, is handled by
		// searchDirectoryName, which then returns an empty string.
		File[] dirList1 = dataFile.listFiles();
		sdCardPath = searchDirectoryName(dirList1, extNames);
		
		if (sdCardPath.isEmpty())
		{
			// second test: search external storage path
			File sdCardFile = Environment.getExternalStorageDirectory();
			File[] dirList2 = sdCardFile.listFiles();
			sdCardPath = searchDirectoryName(dirList2, extNames);
		}
		
		if (sdCardPath.isEmpty())
		{
			// third test: search storage directory
			File storage = new File("/storage");
			File[] dirList3 = storage.listFiles();
			sdCardPath = searchDirectoryName(dirList3, extNames);
		
		
		}		
		if (sdCardPath.isEmpty())
		{
			// fourth test: search mnt
			File mnt = new File("/mnt");
			// The fourth location is searched only if /mnt exists.
			if (mnt.exists())
			{
				File[] dirList4 = mnt.listFiles();
				sdCardPath = searchDirectoryName(dirList4, extNames);
			}
		
		}
		
		return sdCardPath;
	}
	
	/**
	 * Candidate names are tried in list order and a match is any substring of an entry's absolute
	 * path, so "sdcard" also matches "/storage/sdcard0". An entry counts only if it holds the
	 * app's own Android/data/<package> directory.
	 */
	private static String searchDirectoryName(File dir[], String[] extNameList) {		
		if (dir != null) {
			for(String extName : extNameList) {
				for (File f : dir) {
					if(f.getAbsolutePath().contains(extName)) {
						File[] filelist = f.listFiles();
						if(filelist != null) {
							for (File file : filelist) {
								// A null listing under Android skips to the next entry of the
								// candidate directory.
								if (file.isDirectory() && file.getName().equals("Android")) {
									File[] androidList = file.listFiles();
									if (androidList == null) {
										continue;
									}
									for(File anotherFile : androidList) {
										if (anotherFile.isDirectory() && anotherFile.getName().equals("data"))
										{
											File[] dataList = anotherFile.listFiles();
											if (dataList == null) {
												continue;
											}
											for (File innerFile : dataList) {
												if (innerFile.isDirectory() && innerFile.getName().equals(Application.getInstance().getPackageName())) {
													// Returns the matched top-level entry, not the data
													// directory, with a trailing slash. For example,
													// "/mnt/extsd" holding Android/data/<package> yields
													// "/mnt/extsd/", which verifyAndGetExtDataDir then
													// extends.
													return f.getAbsolutePath()+"/";
												}	
											}
											
										}
											
									}
								}
							}
						}
					}

				}
			}
		}

		return "";
	}
	
	/**
	 * Prepares the navigation Kernel, e.g. tries to establish readwrite-access to directories.
	 * 
	 * @param activity If specified alert dialogs are displayed in case of an error
	 * @param context Application passed to the Kernel
	 * @param fullInstall Passed on to the Kernel preparation
	 * @return The result of the Kernel preparation
	 */
	public static boolean prepareKernel(Activity activity, Application context, boolean fullInstall) {
		// Stays false if the Kernel throws a UserDataException; showStartupException's verdict is
		// not used here.
		boolean result = false;
		
		String extDataDir = verifyAndGetExtDataDir(activity);
		String extRenderingDir = extDataDir;
		
		// we use a different rendering configuration depending on what the resolution of the device is
		DisplayMetrics displayMetrics = new DisplayMetrics();
		 
        WindowManager wm = (WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        
        // DENSITY_DEFAULT is 160 and DENSITY_HIGH 240. So 160 dpi or less gives "rendering-mdpi",
        // 161 to 240 gives "rendering-hdpi", and 320 dpi gives "rendering-xhdpi".
        if (displayMetrics.densityDpi <= DisplayMetrics.DENSITY_DEFAULT) // MDPI 
        { 
        	// No separator is added because the data directory already ends in "/".
        	extRenderingDir += "rendering-mdpi"; 
        } 
        else if(displayMetrics.densityDpi > DisplayMetrics.DENSITY_DEFAULT && displayMetrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) // HDPI 
        { 
        	extRenderingDir += "rendering-hdpi";
        } 
        else // XHDPI 
        { 
        	extRenderingDir += "rendering-xhdpi"; 
        }
		        
        try {
			
        	// Passes the external data directory, the app's internal files directory and the
        	// chosen rendering directory.
        	result = com.garteren.navigation.segin.Kernel.getInstance().prepare(context, extDataDir, Application.getContext().getFilesDir().getPath() , extRenderingDir, fullInstall);
			
		} catch (UserDataException e) {
			// Without an activity the error is swallowed and only the false result reports it.
			if (activity != null) {
				showStartupException(activity, e);
			}
		}
        
        return result;
	}

	/**
	 * Initializes the navigation Kernel - called after the process started.
	 * 
	 * @param activity If specified alert dialogs are displayed in case of an error
	 * @return False if the startup failed
	 */
	public static boolean initializeKernel(Activity activity) {
		// Stays true on success. On failure it is false unless showStartupException finds the
		// exception harmless.
		boolean result = true;
		
		if (!Application.libraryLoaded) {

			Application.showAlertDialog(activity,
					activity.getString(R.string.popup_app_bad_install_title),
					activity.getString(R.string.popup_app_bad_install_message),
					true);
			result = false;

		} else {

			try {
				
				// The registration mode comes from the compile-time constant, which is currently
				// online.
				Kernel.getInstance().initialize(useOfflineRegistration());
				
				if (isCrashLoggerActivated()) {
					Crashlytics.setString("LICENSE", Kernel.getInstance().getRegistration().getLicenseFile().getAddress());
				}				
				
			} catch (Exception e) {
				LOG.error("Failed to initialize Kernel", e);
				e.printStackTrace();
				
				if (activity != null) {
					// With an activity, a warning-only exception such as a GPS fallback or a
					// user-data exception lets startup continue. Without an activity every
					// exception means failure.
					result = showStartupException(activity,	e);
				} else {
					result = false;
				}
			}
		}

		return result;
	}

	public static String verifyAndGetExtDataDir(Activity activity) {
		// When no card is found, "/sdcard/" is used.
		String sdcardPath = getExternalSDCardPath();
		
		// the path for the external sd card may not empty
		if (sdcardPath.isEmpty()){
			sdcardPath = "/sdcard/";
		}
		
		// For example, the "/sdcard/" fallback becomes "/sdcard/Android/data/<package>/".
		String extDataDir = sdcardPath + "Android/data/" + Application.getInstance().getPackageName() + "/";
		
		// verify that we can read and write data in this location
		boolean pathOK = false;
		
		File testFile = new File(extDataDir);

		// Read as (exists and is a directory) or mkdirs: an existing directory is accepted as it
		// is, otherwise the code tries to create the whole path.
		pathOK = testFile.exists() && testFile.isDirectory() || testFile.mkdirs();
		
		// external sdcard path does not exist - we use the path for the internal sdcard
		if (!pathOK) {
			// Second attempt under "/internal/" with the same layout and the same
			// existence-or-create check.
			sdcardPath = "/internal/";
			extDataDir = sdcardPath + "Android/data/" + Application.getInstance().getPackageName() + "/";
			

			testFile = new File(extDataDir);
			pathOK = testFile.exists() && testFile.isDirectory() || testFile.mkdirs();

			// if the internal sdcard path also does not exist, we are in trouble
			if (!pathOK){				
			
				// no external data directory was found - display warning and quit application
				showExtDataDirAlert(activity, extDataDir);
				
				// Callers get null when neither location could be used; the dialog shown above
				// closes the app when its OK is pressed.
				extDataDir = null;
			}
		}
		return extDataDir;
	}

	private static void showExtDataDirAlert(Activity activity, String extDataDir) {

		if (activity != null) {
			// The first "%" in the message is replaced by the failed path; the dialog kills the
			// process on OK.
			String message = activity.getString(R.string.popup_app_dataDirectoryMissing_message)
					.replace("%", extDataDir);
	
			Application.showAlertDialog(activity,
					activity.getString(R.string.popup_app_dataDirectoryMissing_title),
					message,
					true);
		}
	}

	/**
	 * Called if an exception is thrown during startup of the Kernel.
	 * 
	 * Usually a AlertDialog is shown.
	 * 
	 * @param activity
	 * 		The {@link Activity} is used to display the error messages (AlertDialogs).
	 * @param ex
	 * 		The exception ...
	 * @return
	 * 		True if the activity should not exit.
	 */
	private static boolean showStartupException(Activity activity, Exception ex) {

		// Only two cases return true: a GPS fallback warning and any UserDataException. Every
		// other case shows a fatal or licensing dialog and returns false.
		boolean startupSucceed = false;

		if (ex instanceof NoMapException) {

			Application.showAlertDialog(activity,
					activity.getString(R.string.popup_app_noMap_title),
					activity.getString(R.string.popup_app_noMap_message),
					true);

		} else if (ex instanceof InvalidMapException) {

			Application.showAlertDialog(activity,
					activity.getString(R.string.popup_app_invalidMap_title),
					activity.getString(R.string.popup_app_invalidMap_message),
					true);

        } else if (ex instanceof NoGPSLogFileException) {

            NoGPSLogFileException gpsEx = (NoGPSLogFileException) ex;
            ErrorCode errorCode = gpsEx.getError();
            // The fallback warning names the missing simulation file, lets the app continue with
            // real GPS, and is logged as a warning instead of an error.
            if (errorCode == ErrorCode.WARN_FALL_BACK_TO_REAL_GPS) {
                String gpsFileName = Kernel.getInstance().getGPSService().getSimulationFilePath();
                String message = activity.getString(R.string.popup_app_noGpsSimulationFile_fallBackToGps_message).replace("%", gpsFileName);
                Application.showAlertDialog(activity,
                        activity.getString(R.string.popup_app_noGpsSimulationFile_fallBackToGps_title),
                        message, false);
                startupSucceed = true;
                com.garteren.navigation.segin.Log.w("PTVNavigator initialization.", ex.getMessage());
                // Returning early skips the error log at the end of the method.
                return startupSucceed;
            } else {

                Application.showAlertDialog(activity,
                        activity.getString(R.string.popup_app_noGpsSimulationFile_title),
                        activity.getString(R.string.popup_app_noGpsSimulationFile_message),
                        true);
            }

        } else if (ex instanceof UserDataException){
        	UserDataException udex = (UserDataException) ex;

        	ErrorCode errorCode = udex.getError();
        	// Only a wiped user-data database produces a notice; other user-data error codes pass
        	// without a dialog.
        	if (errorCode == ErrorCode.WARN_USERDATA_DB_WIPED){
				String message = activity.getString(R.string.popup_app_userData_deleted_message);
				String title = activity.getString(R.string.popup_app_userData_deleted_message_title);
				
				Application.showAlertDialog(activity, title, message, false);
			}
        	// we encountered no error therefore we intend that the launch succeeds
        	startupSucceed = true;
        	// Returns true without the error log below.
        	return startupSucceed;

        } else if (ex instanceof LicenseException) {

			// License failures use the registration dialog built from the error code instead of
			// the generic alert, and it is not given a kill flag here.
			AlertDialog dialog = RegistrationHelper.getNoLicenseDialog(activity, ((LicenseException)ex).getError());
			dialog.show();

		} else {

			Application.showAlertDialog(activity,
					activity.getString(R.string.popup_app_exception_title),
					activity.getString(R.string.popup_app_exception_message),
					true);
		}

		// Reached only by the failure paths, which all return false.
		com.garteren.navigation.segin.Log.e("PTVNavigator initialization.", ex.getMessage());

		return startupSucceed;
	}
	
	public static int getScreenOrientation(Activity activity)
	{
		Display display = activity.getWindowManager().getDefaultDisplay();

		int orientation = 0;

		// Verify the orientation
		if (orientation == 0)
		{
			Configuration conf = activity.getResources().getConfiguration();
			orientation = conf.orientation;

			// Configuration.orientation returned 0 (undefined),
			// so calculate the orientation in another way
			if (orientation == 0)
			{
				// Used only when the configuration reports an undefined orientation. Equal sides
				// count as square, otherwise the longer side decides, so 480x800 gives portrait.
				if (display.getWidth() == display.getHeight())
				{
					orientation = Configuration.ORIENTATION_SQUARE;
				}
				else
				{
					if (display.getWidth() < display.getHeight())
					{
						orientation = Configuration.ORIENTATION_PORTRAIT;
					}
					else
					{
						orientation = Configuration.ORIENTATION_LANDSCAPE;
					}
				}
			}
		}
		
		return orientation;
	}

	public static boolean useOfflineRegistration(){
		return ApplicationConstants.USE_OFFLINE_REGISTRATION;
	}
	
	public static String[] getAccountList()
	{
		return accounts;
	}
	
	private static final boolean TOUR_ACTIVITY_ENABLED = false;
	
	public static boolean isTourActivityEnabled()
	{
		return TOUR_ACTIVITY_ENABLED;
	}
	
	public static FeatureDBAccess getFeatureDBAccess()
	{
		return featureDBAccess;
	}
	
	public static void startIntro(Activity activity)
	{
		// The intro is started from the application context rather than the activity, which is why
		// FLAG_ACTIVITY_NEW_TASK is required. CLEAR_TOP removes activities stacked above an
		// existing intro.
		Intent introIntent = new Intent(activity, IntroActivity.class);
		introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		instance.startActivity(introIntent);
	}
	
	/**
	 * False when there is no connectivity service or no active network.
	 */
	public static boolean connectionIsValid(boolean useOnlyWLAN, boolean WLANAllowedByRegistrationInformation)
	{
		boolean connectionValid = false;

		ConnectivityManager conMgr = (ConnectivityManager) Application.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr != null)
		{
			NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
			if (netInfo != null)
			{
				boolean isWLAN = netInfo.getType() == ConnectivityManager.TYPE_WIFI;
				// WLAN is judged by type alone, while other network types must also report
				// connected.
				boolean isOtherConnection = isWLAN ? false : netInfo.isConnected();
				
				if (isWLAN)
				{
					// Download possible, or download only via WLAN possible and WLAN allowed by Registration Information
					connectionValid = (useOnlyWLAN && WLANAllowedByRegistrationInformation) ||
							(!useOnlyWLAN || WLANAllowedByRegistrationInformation);
				}
				else
				{
					// Other Connection Type than WLAN, download not possible if we only download via WLAN option is enabled
					connectionValid = isOtherConnection && !useOnlyWLAN;
						
				}
			}
		}	
		
		// WLAN reduces to: not WLAN-only, or WLAN allowed. So WLAN with WLAN-only on and allowed
		// false gives false, and WLAN-only off with allowed false gives true. Mobile data passes
		// only when connected and WLAN-only is off.
		return connectionValid;
	}

	public static boolean isWLANAllowedByRI()
	{
		return WLANAllowedByRI;
	}
	
	public static void setWLANAllowedByRI(boolean value)
	{
		// Clearing the flag only stores it; setting it restarts every disconnected download.
		WLANAllowedByRI = value;
		
		if (value) 
		{
			restartPausedDownloads();
		}
	}

	public static void syncFeatureListModelStatus(FeatureVersion fv)
	{
		// Only a download list currently in front is updated; with any other activity the call
		// does nothing.
		Activity activity = Kernel.getInstance().getCurrentActivity();

		if (activity instanceof DownloadListActivity)
		{
			DownloadListActivity dActivity = (DownloadListActivity)activity;
			dActivity.getModel().syncStatus(fv);
		}
	}
	
	

	
	
	
	
}
