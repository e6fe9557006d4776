/*
 * Wraps the native key ring store: items are added by their native pointers, and queries return
 * arrays of native addresses that are wrapped here as owning KeyRingItem objects. A
 * DiskFullException from a query is printed and turned into null or 0; only addKeyRingItem lets it
 * reach the caller.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.DiskFullException;

import java.util.ArrayList;
import java.util.List;

public class KeyRingManager {
	private boolean jniCMemOwn;
	private long jniCPtr;

	public KeyRingManager(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(KeyRingManager obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				KeyRingManagerJNI.deleteKeyRingManager(jniCPtr);
			}

			jniCPtr = 0;
		}
	}

	public void addKeyRingItem(KeyRingItem keyRingItem) throws DiskFullException
	{
		KeyRingManagerJNI.addKeyRingItem(jniCPtr, KeyRingItem.getCPtr(keyRingItem));
	}

	public List<KeyRingItem> getAllValidKeyRingItems(String deviceId, int currentDate) {
		try {
			long[] cPtrs = KeyRingManagerJNI.getAllValidKeyRingItems(
					getCPtr(this), deviceId, currentDate);
			List<KeyRingItem> listOfAddedItems = null;

			// A null array yields a null list, while an empty array yields an empty list, so
			// callers must handle both cases.
			if (cPtrs != null) {
				listOfAddedItems = new ArrayList<KeyRingItem>(cPtrs.length);

				for (long cPtr : cPtrs) {
					// Ownership true means each returned record is freed when its wrapper is
					// deleted or finalized.
					KeyRingItem keyRingItem = new KeyRingItem(cPtr, true);
					listOfAddedItems.add(keyRingItem);
				}
			}

			return listOfAddedItems;
		} catch (DiskFullException e) {
			e.printStackTrace();
			return null;
		}
	}

	public KeyRingItem getKeyRingItemByFeatureVersionId(String deviceId, int expireDate, int featureVersionId) {
		KeyRingItem item = null;
		try {
			long[] cPtrs = KeyRingManagerJNI.getAllValidKeyRingItemsForFeatureVersionId(getCPtr(this), featureVersionId, deviceId, expireDate);
			List<KeyRingItem> listOfAddedItems = null;
			if (cPtrs != null && cPtrs.length != 0) {
				listOfAddedItems = new ArrayList<KeyRingItem>(cPtrs.length);

				for (long cPtr : cPtrs) {
					KeyRingItem keyRingItem = new KeyRingItem(cPtr, true);
					listOfAddedItems.add(keyRingItem); 
				}
				// Only the first match is returned; the other wrappers become unreachable, and
				// finalization frees their native records.
				item = listOfAddedItems.get(0);
			}
		} catch (DiskFullException e) {
			e.printStackTrace();

		}
		return item;
	}

	public boolean hasOrHadValidItem(String deviceID, int featureVersionId) {
		// Passes 0 where getKeyRingItemByFeatureVersionId expects a date, and reports true only if
		// that lookup finds at least one item.
		KeyRingItem item = this.getKeyRingItemByFeatureVersionId(deviceID, 0, featureVersionId);
		return (item != null);
	}

	public int getExpirationDate(int featureVersionId) {
		try {
			return KeyRingManagerJNI.getExpirationDate(getCPtr(this), featureVersionId);
		} catch (DiskFullException e) {
			e.printStackTrace();
		}

		return 0;
	}

}
