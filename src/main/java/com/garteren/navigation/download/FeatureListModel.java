/*
 * Builds and keeps the download screen's list of feature versions. It merges entries from the
 * local download folder, stored database records, the server's feature list and keyring hashes
 * into maps keyed by version id and by feature id. It then assigns each entry a download or
 * license status and builds a name-sorted list, which every position-based method indexes into.
 * refresh starts the download service and fetches the server list, and both success and failure
 * lead into setStateOfFeatureVersions. Download start and pause go to DownloadService as intents,
 * and progress comes back through a Messenger to the handler, which updates statuses before
 * forwarding them to an optional callback.
 */
package com.garteren.navigation.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Messenger;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.DownloadListActivity;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.model.Product;
import com.garteren.navigation.download.webInterface.FetchFeatureListTask;
import com.garteren.navigation.download.webInterface.LicenseExpiredDuringDownloadException;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FeatureListModel {

	private Account account;
	private Context context;
	/**
	 * German collation sorts names with umlauts next to their base letters instead of by code
	 * point.
	 */
	private Collator germanCollator;
	private String iso_639_1;
	private List<Feature.Type> featureTypes;

	/**
	 * Receives the messages DownloadService sends through the Messenger passed in startDownload
	 * and tryConnectDownloadService; each callback updates this model before forwarding.
	 */
	private Handler downloadMessageHandler = new DownloadMessageHandler(new DownloadMessageHandler.DownloadProgressCallBack() {
		@Override
		public void onProgress(int id, int progress, int total) {
			if (FeatureListModel.this.downloadCallback != null) {
				FeatureListModel.this.downloadCallback.onProgress(id, progress, total);
			}
		}

		@Override
		public void onFinished(int id) {
			// Unknown ids are still forwarded; the Installed status set here stays in memory and
			// is not persisted, unlike in onError and onStopped.
			FeatureVersion featureVersion = featureVersions.get(id);
			if (featureVersion != null) {
				featureVersion.setStatus(FeatureVersion.DownloadStatus.Installed);
			}
			if (FeatureListModel.this.downloadCallback != null) {
				FeatureListModel.this.downloadCallback.onFinished(id);
			}
		}

		@Override
		public void onError(int id, Exception ex) {
			FeatureVersion featureVersion = featureVersions.get(id);
			if (featureVersion != null) {

				// An expired license during download leaves the version counted as Installed; any
				// other failure marks it Disconnected, and either status is written to the
				// database.
				if (ex instanceof LicenseExpiredDuringDownloadException) {
					featureVersion.setStatus(FeatureVersion.DownloadStatus.Installed);
				} else {
					featureVersion.setStatus(FeatureVersion.DownloadStatus.Disconnected);
				}
				new FeatureDBAccess(context).persist(featureVersion);
			}
			if (FeatureListModel.this.downloadCallback != null) {
				FeatureListModel.this.downloadCallback.onError(id, ex);
			}
		}

		@Override
		public void onStopped(int id) {
			// Clears the loading flag so isLoading reports false for this version's position.
			loading.put(id, false);
			FeatureVersion featureVersion = featureVersions.get(id);
			if (featureVersion != null) {
				featureVersion.setStatus(FeatureVersion.DownloadStatus.Paused);
				new FeatureDBAccess(context).persist(featureVersion);
			}
			if (FeatureListModel.this.downloadCallback != null) {
				FeatureListModel.this.downloadCallback.onStopped(id);
			}
		}
	}
	);

	/**
	 * May be null; each handler method checks it before forwarding.
	 */
	private DownloadMessageHandler.DownloadProgressCallBack downloadCallback;
	/**
	 * Keyed by FeatureVersion id; holds the entries that count() reports and that the sorted list
	 * is built from.
	 */
	private SparseArray<FeatureVersion> featureVersions = new SparseArray<>();
	/**
	 * Keyed by Feature id, holding at most one version per feature; it is used to spot duplicates
	 * and to pair server versions with local ones.
	 */
	private SparseArray<FeatureVersion> featureVersionByFeatureId = new SparseArray<>();

	/**
	 * Keyed by version id rather than position, so a flag stays with its item when the sort order
	 * changes.
	 */
	private SparseBooleanArray loading = new SparseBooleanArray();
	/**
	 * Rebuilt at the end of setStateOfFeatureVersions; positions passed to getItem index this
	 * list.
	 */
	private ArrayList<FeatureVersion> sorted = new ArrayList<>();

	public FeatureListModel(Context context, Account account, String iso_639_1, List<Feature.Type> featureTypes) {
		this.account = account;
		this.context = context;
		this.iso_639_1 = iso_639_1;
		this.featureTypes = featureTypes;
		germanCollator = Collator.getInstance(Locale.GERMAN);
	}

	/**
	 * if several FeatureVersions of the same Feature are listed, only keep the one with the highest id
	 */
	public void removeUpdatedFeaturesVersions() {
		// Maps a feature id to the version key last seen for that feature.
		SparseIntArray installedFeatures = new SparseIntArray();
		List<Integer> features2Remove = new ArrayList<>();

		// SparseArray iterates keys in ascending order, so the last key stored per feature is its
		// highest id. For example, with versions 5 and 9 of one feature, key 9 finds oldKey 5 and
		// queues it for removal.
		for (int fv = 0; fv < featureVersions.size(); fv++) {
			int key = featureVersions.keyAt(fv);
			FeatureVersion version = featureVersions.get(key);
			int oldKey = installedFeatures.get(version.getFeature().getId(), -1);
			if (oldKey != -1) {
				features2Remove.add(oldKey);
			}

			installedFeatures.put(version.getFeature().getId(), key);
		}

		// Removal happens after the scan because removing during keyAt iteration would shift the
		// indices; sorted is updated too so positions match the remaining entries.
		for (Integer feature2Remove : features2Remove) {
			FeatureVersion fv = featureVersions.get(feature2Remove);
			sorted.remove(fv);
			featureVersions.remove(feature2Remove);
		}

	}

	public void setLoadingProgressBarVisibility(int visibility) {
		// With any other kind of context this does nothing.
		if (context instanceof DownloadListActivity) {
			View view = ((DownloadListActivity) context).findViewById(R.id.list_progressBar);
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}

	public List<Feature.Type> getFeatureTypes() {
		return this.featureTypes;
	}

	/**
	 * The order of steps matters, because each later step overrides or fills in what the earlier
	 * ones left: folder, database, server, keyring, licenses, sort. The callback receives the
	 * server responses unchanged.
	 */
	public void setStateOfFeatureVersions(final WebServiceCallback<List<FeatureVersion>> callback, final Object caller, final List<FeatureVersion> responses) {
		setLoadingProgressBarVisibility(View.GONE);

		/* pick up state of local downloads */
		DownloadFolder downloadFolder = new DownloadFolder(new File(Kernel.getInstance().getDownloadFolder()), true, featureTypes);
		// Keeps only the highest version number per feature. For example, folder versions 2 and 3
		// of one feature leave version 3 in both maps, and an equal number does not replace the
		// entry.
		for (FeatureVersion featureVersion : downloadFolder) {
			FeatureVersion potentialDuplicate = featureVersionByFeatureId.get(featureVersion.getFeature().getId());
			if ((potentialDuplicate == null) || (potentialDuplicate.getVersionNumber() < featureVersion.getVersionNumber())) {
				if (potentialDuplicate != null) featureVersions.remove(potentialDuplicate.getId());
				featureVersions.put(featureVersion.getId(), featureVersion);
				featureVersionByFeatureId.put(featureVersion.getFeature().getId(), featureVersion);
			}
		}

		/* add missing information like hash and download size about locally known FeatureVersions */
		List<FeatureVersion> verifiedFeatureVersions = Application.getFeatureDBAccess().getVerifiedFeatureVersions();
		// Only ids already listed from the folder are updated. Unverified records are applied
		// second, so they win when the same id appears in both lists.
		for (FeatureVersion v : verifiedFeatureVersions) {
			FeatureVersion listedFeatureVersion = featureVersions.get(v.getId());
			if (listedFeatureVersion != null) {
				listedFeatureVersion.setHash(v.getHash());
				listedFeatureVersion.setSize(v.getSize());
				listedFeatureVersion.setVersionNumber(v.getVersionNumber());
				listedFeatureVersion.getFeature().setName(v.getFeature().getName());
				listedFeatureVersion.getFeature().setDescription(v.getFeature().getDescription());
				listedFeatureVersion.setStatus(v.getStatus());
			}
		}
		List<FeatureVersion> unverifiedFeatureVersions = Application.getFeatureDBAccess().getUnverifiedFeatureVersions();
		for (FeatureVersion v : unverifiedFeatureVersions) {
			FeatureVersion listedFeatureVersion = featureVersions.get(v.getId());
			if (listedFeatureVersion != null) {
				listedFeatureVersion.setHash(v.getHash());
				listedFeatureVersion.setSize(v.getSize());
				listedFeatureVersion.setVersionNumber(v.getVersionNumber());
				listedFeatureVersion.getFeature().setName(v.getFeature().getName());
				listedFeatureVersion.getFeature().setDescription(v.getFeature().getDescription());
				listedFeatureVersion.setStatus(v.getStatus());
			}
		}

		/* augment state information with the latest info from the server.
         * If a feature (version) is not present locally it must have the status missing. */
		for (int i = 0; i < responses.size(); i++) {
			FeatureVersion version = responses.get(i);
			FeatureVersion localVersion = featureVersionByFeatureId.get(version.getFeature().getId());

			/* special case of app update - if no version is currently displayed with this request
             * see if a newer one is found which corresponds to the current version */
			if ((version.getFeature().getType() == Feature.Type.Application)
					&& (localVersion == null)) {
				final PackageManager pm = context.getPackageManager();
				PackageInfo installed;
				try {
					installed = pm.getPackageInfo(context.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException notFound) {
					if (callback != null) {
						callback.onError(new WebServiceTaskException(caller, "Unable to obtain information about the current Navigator version", notFound));
					}
					// Returns before sorting, so the sorted list keeps its previous contents and
					// the callback gets only the error.
					return;
				}

				localVersion = new FeatureVersion();
				localVersion.setId(0);
				localVersion.setHash("");
				localVersion.setSize(0);
				localVersion.setStatus(FeatureVersion.DownloadStatus.Installed);
				localVersion.setVersionNumber(installed.versionCode);
				localVersion.setVersionName(installed.versionName);
			}

			// Three cases. A feature unknown locally is listed as Missing. An installed local
			// entry with a lower version number is replaced by the server's version. Otherwise the
			// server's details are merged into the local entry.
			if (localVersion == null) {
				featureVersions.put(version.getId(), version);
				featureVersionByFeatureId.put(version.getFeature().getId(), version);
				version.setStatus(FeatureVersion.DownloadStatus.Missing);
			} else if ((localVersion.getStatus() == FeatureVersion.DownloadStatus.Installed)
					&& (localVersion.getVersionNumber() < version.getVersionNumber())) {
				featureVersions.put(version.getId(), version);
				featureVersionByFeatureId.put(version.getFeature().getId(), version);
				if (localVersion.getStatus() != FeatureVersion.DownloadStatus.Installed && localVersion.getStatus() != null) {
					/* if the installed version is currently being downloaded switch IDs
                     * but keep download status */
					version.setStatus(localVersion.getStatus());
				} else {
					// Example: installed version 4 and server version 5 give a SupersedesLocal
					// entry that holds version 4 as its installed version. The local entry then
					// leaves featureVersions, so only the newer version is listed.
					version.setStatus(FeatureVersion.DownloadStatus.SupersedesLocal);
					version.setInstalledVersion(localVersion);
					featureVersions.remove(localVersion.getId());
				}
			} else {
				// A hash already known locally is kept; size, version number and feature object
				// come from the server, and a null status becomes Missing.
				if (localVersion.getHash() == null) localVersion.setHash(version.getHash());
				localVersion.setSize(version.getSize());
				localVersion.setVersionNumber(version.getVersionNumber());
				localVersion.setFeature(version.getFeature());
				if (localVersion.getStatus() == null) localVersion.setStatus(FeatureVersion.DownloadStatus.Missing);
			}
		}

		/* if there are any IDs for which a hash is available in the keyring, set it */
		int currentDate = Utils.getCurrentDate();
		// Uses only keys valid for this device on the current date, and fills a hash only where
		// none was set earlier.
		List<KeyRingItem> keys = Kernel.getInstance().getKeyRingManager().getAllValidKeyRingItems(Utils.getDeviceId(), currentDate);
		for (KeyRingItem k : keys) {
			FeatureVersion v = featureVersions.get(k.getFeatureVersionID());
			if ((v != null) && (v.getHash() == null)) {
				v.setHash(k.getHash());
			}
		}

		/* now all that is left to do is check which can't be downloaded anymore */
		for (int fv = 0; fv < featureVersions.size(); fv++) {
			FeatureVersion version = featureVersions.get(featureVersions.keyAt(fv));
			boolean isLicenseLeft = false;
			boolean isLicenseAvailable = false;
			List<Product> products = version.getFeature().getProducts();

			KeyRingItem existingKey = Kernel.getInstance().getKeyRingManager().getKeyRingItemByFeatureVersionId(Utils.getDeviceId(), currentDate, version.getId());
			if (existingKey == null) {
				// Stops scanning products once a usable license is found; any license at all sets
				// isLicenseAvailable.
				for (int p = 0; p < products.size() && !isLicenseLeft; p++) {
					List<License> licenses = products.get(p).getLicenses();
					for (int l = 0; l < licenses.size(); l++) {
						isLicenseAvailable = true;
						if (((licenses.get(l).getAmount() - licenses.get(l).getAmountInUse()) > 0) || licenses.get(l).isRegistered()) {
							isLicenseLeft = true;
							break;
						}
					}
				}
			} else {
				isLicenseAvailable = true;
				isLicenseLeft = true;
			}

			if (!isLicenseAvailable) {
				version.setStatus(FeatureVersion.DownloadStatus.NoLicenseAvailable);
			} else if (!isLicenseLeft) {
				version.setStatus(FeatureVersion.DownloadStatus.NoMoreLicenses);
			}
		}

		try {
			sorted = new ArrayList<>();
			for (int i = 0; i < featureVersions.size(); i++) {
				sorted.add(featureVersions.valueAt(i));
			}
			// Null names sort first and the others use German collation. For example, null,
			// "Österreich" and "Polen" come out in that order.
			Collections.sort(sorted, new Comparator<FeatureVersion>() {
				@Override
				public int compare(FeatureVersion lhs, FeatureVersion rhs) {
					return (lhs.getFeature().getName() == null) ? ((rhs.getFeature().getName() == null) ? 0 : -1) :
							(rhs.getFeature().getName() == null) ? 1 : germanCollator.compare(lhs.getFeature().getName(), rhs.getFeature().getName());
				}
			});
			if (callback != null) {
				callback.onSuccess(caller, responses);
			}
		} catch (WebServiceTaskException e) {
			if (callback != null) {
				callback.onError(e);
			}
		}
	}

	/**
	 * Connects to the download service first, so progress from downloads already running reaches
	 * this model's handler.
	 */
	public void refresh(final WebServiceCallback<List<FeatureVersion>> callback) {
		tryConnectDownloadService();

		setLoadingProgressBarVisibility(View.VISIBLE);

		/* get features from server; if for some reason network is unavailable ignore the error
         * and continue with only locally cached data */
		new FetchFeatureListTask(context, account, featureTypes, iso_639_1, new WebServiceCallback<List<FeatureVersion>>() {
			@Override
			public void onSuccess(Object caller, List<FeatureVersion> responses) {
				setStateOfFeatureVersions(callback, caller, responses);
			}

			@Override
			public void onError(WebServiceTaskException exception) {
				// A failed fetch is replaced by an empty server list, so the screen still shows
				// local data.
				setStateOfFeatureVersions(callback, exception.getCaller(), new ArrayList<FeatureVersion>());
			}
		}
		).execute();
	}

	/*
	 * request registration for a feature.
	 */
	public void requestRegistrationForFeature(final int position, FeatureRegistrar.FeatureRegistrarCallback callback) {
		// The position refers to the sorted list.
		FeatureVersion version = getItem(position);
		sendRegistrationRequest(position, version, callback);
	}

	public void startDownload(int position) {
		FeatureVersion selectedVersion = getItem(position);

		final FeatureDBAccess db = new FeatureDBAccess(context);

		File destination = DownloadFolder.getFeatureVersionFolder(Kernel.getInstance().getDownloadFolder(), selectedVersion);
		// When the version's folder is missing, its stale database record is deleted with cascade,
		// so earlier partial state does not carry over into the new download.
		if (!destination.exists()) {
			/* clean up old state regarding this update/download */
			FeatureVersion fv = db.getFeatureVersion(selectedVersion.getId());
			if (fv != null) db.cascadedDelete(fv);
		}

		selectedVersion.setStatus(FeatureVersion.DownloadStatus.Downloading);
		db.persist(selectedVersion);

		Intent serviceIntent = new Intent(context, DownloadService.class);
		serviceIntent.putExtra("featureVersion", selectedVersion);
		serviceIntent.putExtra("startDownload", true);
		// Each call wraps the same handler, so progress from every download arrives at the same
		// callbacks.
		Messenger messenger = new Messenger(downloadMessageHandler);
		serviceIntent.putExtra("messenger", messenger);
		context.startService(serviceIntent);
	}

	protected void sendRegistrationRequest(int position, FeatureVersion featureVersion, FeatureRegistrar.FeatureRegistrarCallback callback) {
		// The second argument is passed as null.
		new FeatureRegistrar(context).registerFeatureVersion(featureVersion, null, account, callback);
	}

	/**
	 * Counts featureVersions, while getItem reads the sorted list.
	 */
	public int count() {
		return featureVersions.size();
	}

	public FeatureVersion getItem(int position) {
		return sorted.get(position);
	}

	/**
	 * Sends only the messenger, with no feature version or action flag, so the service can report
	 * to this model's handler.
	 */
	public void tryConnectDownloadService() {
		final Intent serviceIntent = new Intent(context, DownloadService.class);
		final Messenger messenger = new Messenger(downloadMessageHandler);
		serviceIntent.putExtra("messenger", messenger);
		context.startService(serviceIntent);
	}

	public void setDownloadCallback(DownloadMessageHandler.DownloadProgressCallBack downloadServiceCallback) {
		this.downloadCallback = downloadServiceCallback;
	}

	public void pauseDownload(int position) {
		FeatureVersion selectedVersion = getItem(position);
		// getItem throws for an out-of-range position, so this check covers only a null element.
		if (selectedVersion != null) {
			selectedVersion.setStatus(FeatureVersion.DownloadStatus.Paused);
			FeatureDBAccess db = new FeatureDBAccess(context);
			// The Paused status is persisted only when the database already holds this version.
			FeatureVersion savedVersion = db.getFeatureVersion(selectedVersion.getId());
			if (savedVersion != null) {
				savedVersion.setStatus(FeatureVersion.DownloadStatus.Paused);
				db.persist(savedVersion);
			}

			// The pause intent carries no messenger; the resulting onStopped arrives through the
			// handler registered earlier.
			final Intent serviceIntent = new Intent(context, DownloadService.class);
			serviceIntent.putExtra("featureVersion", selectedVersion);
			serviceIntent.putExtra("pauseDownload", true);
			context.startService(serviceIntent);
		}
	}

	public void setLoading(int position, boolean status) {
		this.loading.put(getItem(position).getId(), status);
	}

	public boolean isLoading(int position) {
		// An id that was never set reports false.
		return this.loading.get(getItem(position).getId(), false);
	}

	/**
	 * Matches by version id in the sorted list and updates only the first match, in memory only.
	 */
	public void syncStatus(FeatureVersion version) {
		for (FeatureVersion modelVersion : sorted) {
			if (version.getId() == modelVersion.getId()) {
				modelVersion.setStatus(version.getStatus());
				break;
			}
		}
	}
}
