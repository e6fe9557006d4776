/*
 * Wraps the native address search factory and turns its pointers into non-owning SearchModel and
 * SearchResultHistory wrappers, so deleting those never frees native objects. The factory itself
 * is freed only when this wrapper owns it. The current model, the model history and the search
 * history all live in native code: setCurrentSearch and goBackInModelHistory move along the
 * history, and reset clears it together with every model's results.
 */
package com.garteren.navigation.segin.models;

import java.util.ArrayList;

/**
 * Wraps the native factory of the address search: one search model per stage, the model in use,
 * the models used before it, and the history of the results chosen.
 */
public class AddressModelFactory {
	private boolean	jniCMemOwn;
	private long	jniCPtr;

	public AddressModelFactory(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(AddressModelFactory obj) {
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
				AddressModelFactoryJNI.deleteAddressModelFactory(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public SearchModel getCurrentSearchModel() {
		long cPtr = AddressModelFactoryJNI.getCurrentSearchModel(jniCPtr);
		// A 0 pointer, meaning no model is current, gives null.
		return cPtr == 0 ? null : new SearchModel(cPtr, false);
	}

	/**
	 * Makes the model the one in use; the one used before is kept for goBackInModelHistory.
	 */
	public void setCurrentSearch(SearchModel model) {
		// A null model is passed as pointer 0.
		AddressModelFactoryJNI.setCurrentSearch(jniCPtr, SearchModel.getCPtr(model));
	}

	public SearchModel getSearchModelOfType(SearchModelType type) {
		// The type crosses to native code as its int id; a 0 pointer gives null.
		long cPtr = AddressModelFactoryJNI.getSearchModelOfType(jniCPtr, type.getId());
		return cPtr == 0 ? null : new SearchModel(cPtr, false);
	}

	/**
	 * The models that can follow the results chosen so far.
	 */
	public ArrayList<SearchModel> getNextModel() {
		ArrayList<SearchModel> models = new ArrayList<SearchModel>();
		// Each call builds fresh wrappers from the native pointer array. An empty array gives an
		// empty list, and the method never returns null.
		for (long cPtr : AddressModelFactoryJNI.getNextModel(jniCPtr)) {
			models.add(new SearchModel(cPtr, false));
		}
		return models;
	}

	public SearchResultHistory getSearchHistory() {
		long cPtr = AddressModelFactoryJNI.getSearchHistory(jniCPtr);
		return cPtr == 0 ? null : new SearchResultHistory(cPtr, false);
	}

	/**
	 * Makes the model used before the current one current again.
	 */
	public void goBackInModelHistory() {
		AddressModelFactoryJNI.goBackInModelHistory(jniCPtr);
	}

	/**
	 * Clears the results of all models, the model history and the search history.
	 */
	public void reset() {
		AddressModelFactoryJNI.reset(jniCPtr);
	}
}
