// Stand-in for the native kernel (see Engine): paths, the maps added, initialisation and the
// fixed handles of the services. Other shadows add the natives of their own services here.
package com.garteren.stubs.engine;

import android.app.Application;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.KernelJNI;
import com.garteren.navigation.segin.exception.LicenseException;
import com.garteren.navigation.segin.exception.NoMapException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(KernelJNI.class)
public class ShadowKernelJNI {
	static String sdcardPath = "";
	static String dataPath = "";
	static String renderingPath = "";
	static boolean initialized;
	static boolean day = true;
	/** The folders of the POI data added with addPOIs (POI and POI-warner features). */
	static final java.util.Set<String> poiFolders = new java.util.LinkedHashSet<String>();

	@Resetter
	public static void reset() {
		Engine.reset();
		sdcardPath = "";
		dataPath = "";
		renderingPath = "";
		initialized = false;
		day = true;
		poiFolders.clear();
	}

	@Implementation
	protected static long getInstance() {
		return Engine.KERNEL;
	}

	@Implementation
	protected static String getBuildNumber(long kernel) {
		return "1.0.0.1";
	}

	@Implementation
	protected static boolean prepare(long kernel, Application application, String sdcard, String data, String rendering, boolean fullInstall) {
		sdcardPath = sdcard.endsWith("/") ? sdcard : sdcard + "/";
		dataPath = data;
		renderingPath = rendering;
		// true would tell that earlier settings were imported; the stand-in imports none
		return false;
	}

	@Implementation
	protected static String getSdcardPath(long kernel) {
		return sdcardPath;
	}

	@Implementation
	protected static String getRenderingPath(long kernel) {
		return renderingPath;
	}

	/**
	 * Needs a map, and grants no licence of its own: a key-ring item valid today must be in place.
	 * Starts the POI warner when POI-warner data (speed cameras, POIs of the layer SafetyLayer)
	 * was added with addPOIs before.
	 */
	@Implementation
	protected static void initialize(long kernel, boolean useOfflineRegistration) throws Exception {
		if (Engine.maps.isEmpty()) {
			throw new NoMapException(ErrorCode.ERR_NO_MAP.getId(), "no map");
		}
		if (!ShadowKeyRingManagerJNI.hasValidItem((int) (System.currentTimeMillis() / 1000))) {
			throw new LicenseException(ErrorCode.ERR_LICENSE_INVALID.getId(), "no valid licence");
		}
		initialized = true;
		for (String folder : poiFolders) {
			for (String[] poi : Engine.maps.get(folder).records("poi")) {
				if (poi[1].equals("SafetyLayer")) {
					initPOIWarner(kernel);
					return;
				}
			}
		}
	}

	@Implementation
	protected static boolean isInitialized(long kernel) {
		return initialized;
	}

	@Implementation
	protected static void addMap(long kernel, String folder, String hash) {
		Engine.addMap(folder);
	}

	@Implementation
	protected static void removeMap(long kernel, String folder) {
		Engine.maps.remove(folder);
	}

	@Implementation
	protected static boolean isDay(long kernel) {
		return day;
	}

	@Implementation
	protected static long getStateController(long kernel) {
		return Engine.STATE_CONTROLLER;
	}

	@Implementation
	protected static long getKeyRingManager(long kernel) {
		return Engine.KEY_RING_MANAGER;
	}

	// --- start ---
	// Handles of the services the start path reads; the areas that own a service shadow its
	// natives against these numbers.
	public static final long REGISTRATION = 10;
	public static final long PROFILE_MANAGER = 11;
	public static final long USER_DATA_ACCESS = 12;
	public static final long GPS_SERVICE = 13;

	@Implementation
	protected static long getRegistration(long kernel) {
		return REGISTRATION;
	}

	@Implementation
	protected static long getProfileManager(long kernel) {
		return PROFILE_MANAGER;
	}

	@Implementation
	protected static long getUserDataAccess(long kernel) {
		return USER_DATA_ACCESS;
	}

	@Implementation
	protected static long getGPSService(long kernel) {
		return GPS_SERVICE;
	}

	@Implementation
	protected static void addPOIs(long kernel, String folder, String hash) {
		Engine.addMap(folder);
		poiFolders.add(folder);
	}

	@Implementation
	protected static void removePOIs(long kernel, String folder) {
		Engine.maps.remove(folder);
		poiFolders.remove(folder);
	}

	// --- map screen ---
	// The tick: Kernel.update() delivers the GPS data and the guidance (see Guidance).

	@Implementation
	protected static long getNavigationService(long kernel) {
		return ShadowNavigationServiceJNI.NAVIGATION_SERVICE;
	}

	@Implementation
	protected static long getGuidanceInfoService(long kernel) {
		return ShadowGuidanceInfoServiceJNI.GUIDANCE_INFO_SERVICE;
	}

	@Implementation
	protected static void update(long kernel) {
		Guidance.update();
		ShadowTrafficInfoServiceJNI.update();
	}

	@Implementation
	protected static boolean isInTunnel(long kernel) {
		return Guidance.inTunnel;
	}

	// --- destinations ---
	// Handles of the map service and the search and geocoding models.
	public static final long MAP_SERVICE = 40;
	public static final long GEO_CODE_MODEL = 41;
	public static final long INVERSE_GEO_CODE_MODEL = 42;
	public static final long COUNTRY_MODEL = 43;
	public static final long ADDRESS_MODEL_FACTORY = 44;
	public static final long POI_SEARCH_MODEL = 45;
	public static final long SEARCH_HISTORY = 46;

	@Implementation
	protected static long getMapService(long kernel) {
		return MAP_SERVICE;
	}

	@Implementation
	protected static long getGeoCodeModel(long kernel) {
		return GEO_CODE_MODEL;
	}

	@Implementation
	protected static long getInverseGeoCodeModel(long kernel) {
		return INVERSE_GEO_CODE_MODEL;
	}

	@Implementation
	protected static long getCountryModel(long kernel) {
		return COUNTRY_MODEL;
	}

	@Implementation
	protected static long getAddressModelFactory(long kernel) {
		return ADDRESS_MODEL_FACTORY;
	}

	@Implementation
	protected static long getPOISearchModel(long kernel) {
		return POI_SEARCH_MODEL;
	}

	// --- settings ---
	// The POI warner state is kept for the data path the kernel was prepared with. A preference
	// the app reports as changed is read from the app's preferences, as the engine reads the
	// settings file.
	private static final Engine.Obj settings = new Engine.Obj();
	private static String settingsFor;

	private static Engine.Obj settings() {
		if (!dataPath.equals(settingsFor)) {
			settings.clear();
			settingsFor = dataPath;
		}
		return settings;
	}

	@Implementation
	protected static void notifyPreferenceChanged(long kernel, String key) {
		Object value = Guidance.preferences().getAll().get(key);
		ShadowProfileManagerJNI.preferenceChanged(key, value);
	}

	/** Writes the app's preferences, one "key=value" a line, to preferences.txt in the data path. */
	@Implementation
	protected static boolean exportPreferences(long kernel) {
		StringBuilder out = new StringBuilder();
		for (java.util.Map.Entry<String, ?> e : new java.util.TreeMap<String, Object>(Guidance.preferences().getAll()).entrySet()) {
			out.append(e.getKey()).append('=').append(e.getValue()).append('\n');
		}
		try {
			java.nio.file.Files.write(new java.io.File(sdcardPath, "preferences.txt").toPath(),
					out.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/** The POI warner runs once its data was integrated (FeatureIntegrator), until deactivated. */
	@Implementation
	protected static void initPOIWarner(long kernel) {
		settings().put("poiWarner", true);
	}

	@Implementation
	protected static void deactivatePOIWarner(long kernel) {
		settings().put("poiWarner", false);
	}

	@Implementation
	protected static boolean isPOIWarnerActive(long kernel) {
		return settings().b("poiWarner");
	}


	// --- downloads ---

	public static final long QUERY_SIGNER = 60;

	@Implementation
	protected static long getQuerySigner(long kernel) {
		return QUERY_SIGNER;
	}

	// --- route and assistants ---
	@Implementation
	protected static long getTrafficInfoService(long kernel) {
		return ShadowTrafficInfoServiceJNI.TRAFFIC_INFO_SERVICE;
	}

	@Implementation
	protected static long getPOILineSearchService(long kernel) {
		return ShadowPOILineSearchServiceJNI.POI_LINE_SEARCH_SERVICE;
	}

	@Implementation
	protected static long getTourModel(long kernel) {
		return ShadowTourModelJNI.TOUR_MODEL;
	}

	@Implementation
	protected static long getIsochroneService(long kernel) {
		return ShadowIsochroneServiceJNI.ISOCHRONE_SERVICE;
	}

	// --- remote interface ---

	// --- speech ---
}
