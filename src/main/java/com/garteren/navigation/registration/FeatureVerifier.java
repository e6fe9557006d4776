/*
 * Matches the features found in a download folder against the device's valid key-ring entries to
 * tell registered from unregistered features and to find licenses that are expiring or expired.
 * The constructor reads the folder into installedItems, keyed by feature id, then walks the key
 * ring. Each entry matching an installed feature copies its hash onto that feature and adds a
 * registered License to selectedLicenses. The registration queries read these two arrays, so they
 * reflect construction time, while the expiry queries ask the kernel's KeyRingManager again on
 * every call.
 */
package com.garteren.navigation.registration;

import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.DownloadFolder;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.FeatureVersion.WithExpirationDate;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.navigation.segin.KeyRingManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FeatureVerifier {

	/*
	 *                 features to search
	 * (located in the folder)
	 *                 |
	 *                 v                        
	 * /-------------------------------------\
	 * |       |              |              |
	 * |       |              |              |
	 * 
	 * ^                      ^
	 * |                      |
	 * |     key ring info    |
	 * |________________  ____|
	 *                  \/
	 *                 merge
	 */

	private DownloadFolder folder;

	/**
	 * Installed features keyed by their id; filled once in the constructor.
	 */
	private SparseArray<FeatureVersion> installedItems;
	/**
	 * Holds a license only for features with a currently valid key-ring entry, so a null lookup
	 * means the feature is unregistered.
	 */
	private SparseArray<License> selectedLicenses = new SparseArray<License>();

	public FeatureVerifier(DownloadFolder folder) {
		this.folder = folder;

		// Must run before loadKeyRingItems, which looks features up in this array and changes
		// their hash.
		installedItems = readInstalledItems();

		loadKeyRingItems(installedItems);
	}

	public FeatureVersion getById(int id){
		return installedItems.get(id);
	}

	/**
	 * Return all features which do not posses a valid key from the key ring
	 * 
	 * @return a list of unregistered features
	 */
	public List<FeatureVersion> getUnregisteredFeatures() {
		List<FeatureVersion> result = new ArrayList<FeatureVersion>();
		for (int i = 0; i < installedItems.size(); i++) {
			FeatureVersion item = installedItems.get(installedItems.keyAt(i));
			// The registered and unregistered lists split installedItems between them, each in
			// ascending id order as SparseArray iterates.
			if (selectedLicenses.get(item.getId()) == null) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Return all features which posses a valid key from the key ring
	 * 
	 * @return a list of registered features
	 */
	public List<FeatureVersion> getRegisteredFeatures() {
		List<FeatureVersion> result = new ArrayList<FeatureVersion>();
		for (int i = 0; i < installedItems.size(); i++) {
			FeatureVersion item = installedItems.get(installedItems.keyAt(i));
			if (selectedLicenses.get(item.getId()) != null) {
				result.add(item);
			}
		}
		return result;
	}

	protected SparseArray<FeatureVersion> readInstalledItems() {

		// read the available features from the folder and store them in an
		// array
		SparseArray<FeatureVersion> featureVersions = new SparseArray<FeatureVersion>();

		for (FeatureVersion item : folder) {
			// append is fast for ascending keys but still places out-of-order keys correctly; when
			// two items share an id, the later one is kept.
			featureVersions.append(item.getId(), item);
		}
		return featureVersions;
	}

	protected void loadKeyRingItems(SparseArray<FeatureVersion> items) {
		// read the selected features from to key ring and store them in a map

		String uuid = Utils.getDeviceId();
		int currentDate = Utils.getCurrentDate();

		// Only entries valid for this device id and the current date are returned; entries for
		// features not found in the folder are ignored below.
		List<KeyRingItem> keyRingItems = getKeyRingManager()
				.getAllValidKeyRingItems(uuid, currentDate);
		for (KeyRingItem keyRingItem : keyRingItems) {
			FeatureVersion version = items.get(keyRingItem
					.getFeatureVersionID());
			if (version != null) {
				// The hash is written onto the same FeatureVersion object held in installedItems,
				// so getById and the list methods return features that carry it.
				version.setHash(keyRingItem.getHash());
				License license = new License(keyRingItem.getLicenseID());
				license.setRegistered(true);
				selectedLicenses.put(version.getId(), license);
			}
		}
	}

	public List<FeatureVersion> getAllFeatures() {
		List<FeatureVersion> result = new ArrayList<FeatureVersion>();
		for (int i=0;i<installedItems.size();i++){
			result.add(installedItems.get(installedItems.keyAt(i)));
		}
		return result;
	}
	
	public List<WithExpirationDate> getExpiringFeatures(){
		List<WithExpirationDate> expiringFeatures = new ArrayList<WithExpirationDate>();
		for (int i=0;i<installedItems.size();i++){			
			FeatureVersion feature = installedItems.get(installedItems.keyAt(i));
			
			// A feature is considered only if the key ring has or had a valid entry for it and
			// reports an expiration date other than -1.
			if (getKeyRingManager().hasOrHadValidItem(Utils.getDeviceId(), feature.getId())){
				int expirationDate = getKeyRingManager().getExpirationDate(feature.getId());
				int currentDate = Utils.getCurrentDate();
				if (expirationDate!=-1){
					// Expiring means strictly after the current date and strictly before the
					// warning horizon; with the default 5 days, a date due in 3 days is included
					// and one already past is not.
					if (expirationDate<getWarningDate(getExpiringDays()) && expirationDate>currentDate){
						expiringFeatures.add(new WithExpirationDate(feature,expirationDate));
					}
				}
			}
		}
		return expiringFeatures;
	}
	
	public List<WithExpirationDate> getExpiredFeatures(){
		List<WithExpirationDate> expiredFeatures = new ArrayList<WithExpirationDate>();
		for (int i=0;i<installedItems.size();i++){
			FeatureVersion feature = installedItems.get(installedItems.keyAt(i));
			
			if (getKeyRingManager().hasOrHadValidItem(Utils.getDeviceId(), feature.getId())){
				int expirationDate = getKeyRingManager().getExpirationDate(feature.getId());
				int currentDate = Utils.getCurrentDate();
				if (expirationDate!=-1){
					// Strictly earlier than the current date; a date equal to currentDate counts
					// as neither expiring nor expired.
					if (expirationDate < currentDate){
						expiredFeatures.add(new WithExpirationDate(feature,expirationDate));
					}
				}
			}
		}
		return expiredFeatures;
	}
	
    /**
     * Warning window in days, read from the default shared preferences; it is 5 when
     * license_warning_days is unset.
     */
    public static int getExpiringDays() {
    	return PreferenceManager.getDefaultSharedPreferences(Application.getContext())
			.getInt("license_warning_days",5);
    }
    
	private KeyRingManager getKeyRingManager() {
		return Kernel.getInstance().getKeyRingManager();
	}
	
	/**
	 * Returns the moment the given number of days from now, in whole seconds since the epoch; for
	 * example, days=5 moves the calendar five days ahead, about 432000 seconds.
	 */
	private long getWarningDate(int days){
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, days);
		return cal.getTimeInMillis()/1000;
	}
}
