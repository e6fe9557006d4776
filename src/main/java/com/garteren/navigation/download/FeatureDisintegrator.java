/*
 * Reverses the integration of downloaded features so the kernel stops using their files, and lets
 * their folders be deleted afterwards. The list overload clears the text-to-speech speaker search
 * directories once, then passes each version to the single-version overload. That overload acts
 * only on versions FeatureIntegrator reports as integrated, picks a step by the feature's type,
 * and then removes the version from FeatureIntegrator's integrated record. Each step finds the
 * version's files through the shared DownloadFolder. FeatureDownloader calls delete after
 * disintegrate when it replaces an older version.
 */
package com.garteren.navigation.download;

import android.annotation.SuppressLint;
import android.content.Context;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.webInterface.IntegrationFailedException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.exception.NoMapException;
import com.garteren.navigation.segin.models.POILayerModel;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class FeatureDisintegrator {

	private DownloadFolder folder;
	private Context context;

	public FeatureDisintegrator(Context context, DownloadFolder folder) {
		this.folder = folder;
		this.context = context;
	}

	public void disintegrate(List<FeatureVersion> featureVersions)
			throws IntegrationFailedException {
		// Clear the search directories to enforce a reload on the speakers
		Kernel.getInstance().getTTSEngineManager()
				.clearSpeakerSearchDirectories();

		for (int i = 0; i < featureVersions.size(); i++) {
			disintegrate(featureVersions.get(i));
		}
	}

	public void disintegrate(FeatureVersion featureVersion)
			throws IntegrationFailedException {
		// Versions FeatureIntegrator does not report as integrated are skipped entirely, including
		// the removeIntegratedFeature call at the end.
		if (FeatureIntegrator.isFeatureVersionIntegrated(featureVersion)) {
			switch (featureVersion.getFeature().getType()) {
			case Application:
				disintegrateApplication(featureVersion);
				break;
			case Map:
				disintegrateMap(featureVersion);
				break;
			case Speaker:
				disintegrateSpeaker(featureVersion);
				break;
			case POI:
				disintegratePOI(featureVersion);
				break;
			case POIWarner:
				disintegratePOIWarner(featureVersion);
				break;
			case Traffic:
				disintegrateTraffic(featureVersion);
			default:
				break;
			}

			FeatureIntegrator.removeIntegratedFeature(featureVersion);
		}
	}

	/**
	 * Turns the traffic service off. When the kernel is initialized and navigation is not in
	 * tracking mode, guidance is also forced to reroute.
	 */
	private void disintegrateTraffic(FeatureVersion featureVersion) {
		Kernel.getInstance().getTrafficInfoService().disable();

		if (Kernel.getInstance().isInitialized()
				&& !Kernel.getInstance().getNavigationService()
						.isTrackingMode()) {
			Kernel.getInstance().getGuidanceInfoService().forceRerouting();
		}
	}

	/**
	 * Drops only this version's folder from the speaker search directories, then re-initializes
	 * the TTS engine with the application context rather than the stored one.
	 */
	private void disintegrateSpeaker(FeatureVersion featureVersion) {
		File speakerPath = folder.getFeatureVersionFolder(featureVersion);
		Kernel.getInstance().getTTSEngineManager()
				.removeSpeakerSearchDirectories(speakerPath);
		Kernel.getInstance().getTTSEngineManager()
				.initTTSEngine(Application.getContext());
	}

	/**
	 * Navigation is stopped before the map is removed, but only when the kernel is initialized and
	 * not tracking. After removal the map service is initialized again. NoMapException means no
	 * map is left; it is logged, not thrown, and the country list is refreshed either way.
	 */
	private void disintegrateMap(FeatureVersion featureVersion) {
		if (Kernel.getInstance().isInitialized()
				&& !Kernel.getInstance().getNavigationService()
						.isTrackingMode())
			Kernel.getInstance().getNavigationService().stopNavigation();

		// Remove the map from the kernel
		File mapPath = folder.getFeatureVersionFolder(featureVersion);
		Kernel.getInstance().removeMap(mapPath.getAbsolutePath());
		if (Kernel.getInstance().isInitialized()) {
			try {
				Kernel.getInstance().getMapService().initialize();
			} catch (NoMapException e) {
				Log.i("MapService", "Last map disintegrated");
			}
			Kernel.getInstance().getCountryModel().updateCountries();
		}
	}

	private void disintegratePOI(FeatureVersion featureVersion) {
		Kernel kernel = Kernel.getInstance();
		String poiPath = folder.getFeatureVersionFolder(featureVersion)
				.getPath();
		kernel.removePOIs(poiPath);
		new POILayerModel(context.getResources()
				.getConfiguration().locale);
	}

	/**
	 * Removes the POI data the same way a plain POI feature does, then deactivates the warner.
	 */
	private void disintegratePOIWarner(FeatureVersion featureVersion) {
		disintegratePOI(featureVersion);
		Kernel.getInstance().deactivatePOIWarner();
	}

	@SuppressLint("DefaultLocale")
	private void disintegrateApplication(FeatureVersion featureVersion)
			throws IntegrationFailedException {
	}

	/**
	 * Renames the folder to its own path with the current millisecond count appended, then deletes
	 * the renamed directory. For example, a folder maps/v3 becomes maps/v3 followed by those
	 * digits.
	 */
	public void delete(FeatureVersion itemToDelete) throws IOException {
		File mapPath = folder.getFeatureVersionFolder(itemToDelete);
		File tmpPath = new File(mapPath.getAbsolutePath()
				+ System.currentTimeMillis());
		mapPath.renameTo(tmpPath);
		FileUtils.deleteDirectory(tmpPath);
	}

}
