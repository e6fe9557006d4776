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

	@Resetter
	public static void reset() {
		Engine.reset();
		sdcardPath = "";
		dataPath = "";
		renderingPath = "";
		initialized = false;
		day = true;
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
	protected static int getMajorVersion(long kernel) {
		return 1;
	}

	@Implementation
	protected static int getMinorVersion(long kernel) {
		return 0;
	}

	@Implementation
	protected static int getReleaseNumber(long kernel) {
		return 1;
	}

	@Implementation
	protected static boolean prepare(long kernel, Application application, String sdcard, String data, String rendering, boolean fullInstall) {
		sdcardPath = sdcard.endsWith("/") ? sdcard : sdcard + "/";
		dataPath = data;
		renderingPath = rendering;
		return true;
	}

	@Implementation
	protected static String getSdcardPath(long kernel) {
		return sdcardPath;
	}

	@Implementation
	protected static String getDataPath(long kernel) {
		return dataPath;
	}

	@Implementation
	protected static String getRenderingPath(long kernel) {
		return renderingPath;
	}

	/**
	 * Needs a map, and grants no licence of its own: a key-ring item valid today must be in place.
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

	// --- map screen ---

	// --- destinations ---

	// --- settings ---

	// --- downloads ---

	// --- route and assistants ---

	// --- remote interface ---

	// --- speech ---
}
