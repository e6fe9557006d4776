/*
 * Registers (purchases) a list of feature versions one at a time and stores each purchased keyring
 * item in the kernel's keyring manager. The versions wait in a queue whose head is always the one
 * being fetched. A single FeatureRegistrationCallback drives the chain: each success or error
 * removes the head and starts the next fetch, until the queue is empty and onFinished is reported.
 * When the service reports several possible licenses, the callback builds choices, asks the user
 * (or reuses a saved choice), and fills a deque of candidate licenses that are tried in turn when
 * a license's quota runs out. Two user preferences are read at construction and written back from
 * dialogs: whether unregistered licenses may be registered without asking, and a map from feature
 * id to a previously picked license id.
 */
package com.garteren.navigation.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.model.Product;
import com.garteren.navigation.download.webInterface.FetchFeatureRegistrationTask;
import com.garteren.navigation.download.webInterface.FetchFeatureRegistrationTask.FeatureRegistrationCallback;
import com.garteren.navigation.download.webInterface.LicenseServiceException.LicenseQuotaExhaustedException;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.navigation.segin.exception.DiskFullException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches (purchases) a list of feature versions. Handles license quota exhaust, auto-confirm user
 * selections and reporting.
 * 
 */
public class FeatureRegistrar {

	/**
	 * Receives the outcome for each version in order; at most one fetch runs at a time, so calls
	 * for different versions do not overlap.
	 */
	public interface FeatureRegistrarCallback {
		/**
		 * Called after one of the feature versions was successfully purchased.
		 * 
		 * @param caller The caller of FeatureRegistrar
		 * @param featureVersion The feature version of the purchased feature
		 * @param purchasedItem The purchased keyring item, can be used by caller
		 * @param importedFeatureVersions Number of already imported feature versions
		 * @param totalFeatureVersions Total number of feature versions to import.
		 */
		void onProgress(Object caller, FeatureVersion featureVersion, KeyRingItem purchasedItem, int importedFeatureVersions, int totalFeatureVersions);
		/**
		 * Called with the version whose registration failed, either from the fetch task or when
		 * storing the purchased item fails because the disk is full.
		 */
		void onError(FeatureVersion featureVersion, WebServiceTaskException exception);
		/**
		 * Called after all feature versions were processed.
		 */
		void onFinished();
		/**
		 * Called when the user cancels the license pick list or the registration confirmation;
		 * neither path starts another fetch afterwards.
		 */
		void onCanceled();
	}

	/**
	 * Used to build fetch tasks, dialogs and resource strings, and to reach the default shared
	 * preferences.
	 */
	private Context context;
	/**
	 * When true, an unregistered license is fetched without a confirmation dialog; it can be
	 * switched on at runtime from the confirmation dialog's checkbox.
	 */
	private boolean autoConfirmRegistration;
	/**
	 * Maps a feature id to the license id the user picked with "auto select", so later
	 * ambiguous-license prompts for that feature are skipped.
	 */
	private SparseIntArray autoFeatureLicenseSelection;
	
	/**
	 * Loads both preferences once; a malformed selection map is logged and replaced by an empty
	 * map, so no saved picks apply.
	 */
	public FeatureRegistrar(Context context) {
		this.context = context;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		autoConfirmRegistration = prefs.getBoolean("auto_confirm_registration", false);
		try {
			autoFeatureLicenseSelection = readSparseArray(prefs.getString("auto_feature_license_selection", null));
		} catch (JSONException e) {
			e.printStackTrace();
			autoFeatureLicenseSelection = new SparseIntArray();
		}
	}
	

	/**
	 * Read a sparse array from its string representation.
	 * JSON string must contain integer keys.
	 * @param json JSON string that represents a key:val mapping
	 */
	private SparseIntArray readSparseArray(String json) throws JSONException {
		// A null string yields an empty map. Values are read through toString, so both the quoted
		// form written by writeFeatureLicenseSelectionMap and plain JSON numbers parse.
		SparseIntArray result = new SparseIntArray();
		if(json != null) {
			final JSONObject jsonObject = new JSONObject(json);
			Iterator<?> i = jsonObject.keys();
			while (i.hasNext()) {
				String key = i.next().toString();
				result.put(Integer.valueOf(key), Integer.valueOf(jsonObject.get(key).toString()));
			}
		}
		return result;
	}

	/**
	 * Write a sparse array to its string representation
	 */
	private String writeFeatureLicenseSelectionMap(SparseIntArray m) throws JSONException {
		// Keys and values are stored as strings, e.g. feature 12 with license 345 becomes
		// {"12":"345"}, which readSparseArray parses back.
		JSONObject jsonObj = new JSONObject();
		for (int i = 0; i < m.size(); i++) {
			int key = m.keyAt(i);
			int val = m.get(key);
			jsonObj.put(String.valueOf(key), String.valueOf(val));
		}
		return jsonObj.toString();
	}

	/**
	 * Wraps a single version in a one-element list so that it follows the same queue-driven flow
	 * as a batch.
	 */
	public void registerFeatureVersion(final FeatureVersion featureVersion, final License license, final Account account, final FeatureRegistrarCallback callback) {
		List<FeatureVersion> featureVersions = new ArrayList<FeatureVersion>();
		featureVersions.add(featureVersion);
		registerFeatureVersions(featureVersions, license, account, callback);
	}
	
	public void registerFeatureVersions(final List<FeatureVersion> featureVersions, final License license, final Account account, final FeatureRegistrarCallback callback) {

		// Nothing to fetch: report completion at once, without creating any task.
		if(featureVersions == null || featureVersions.size() == 0) {
			callback.onFinished();
			return;
		}

		// The queue is filled from the list in order and is fixed to its size; featureVersions
		// itself stays unchanged and is used for the progress totals.
		final Queue<FeatureVersion> versionQueue = new ArrayBlockingQueue<FeatureVersion>(featureVersions.size(), false, featureVersions);

		// Licenses still to try for the head version, in order; the head is the one currently
		// being used. It is refilled whenever the user or a saved choice picks a choice.
		final ArrayDeque<License> candidateLicenses = new ArrayDeque<License>();

		final FeatureRegistrationCallback registrationCallback = new FeatureRegistrationCallback() {

			// Display label of the picked choice, shown in the confirmation dialog when the quota
			// fallback moves on to an unregistered license.
			private CharSequence nameOfCurrentlyProcessedLicense;

			@Override
			public void onSuccess(Object caller, KeyRingItem purchasedItem) {
				// The head is the version that was just fetched; removing it moves the queue
				// forward before the next fetch starts.
				FeatureVersion lastProcessed = versionQueue.remove();
				assert String.valueOf(lastProcessed.getId()).equals(purchasedItem.getFeatureVersionID());

				try {
					// If storing the item fails for lack of space, the error is reported and the
					// method returns without fetching any further version or calling onFinished.
					Kernel.getInstance().getKeyRingManager().addKeyRingItem(purchasedItem);
				}
				catch(DiskFullException ex) {
					callback.onError(lastProcessed, new WebServiceTaskException(caller, ex));
					return;
				}
				
				// Count of completed versions, e.g. with 3 versions and 2 still queued after this
				// removal, progress is 1 of 3.
				callback.onProgress(caller, lastProcessed, purchasedItem, featureVersions.size() - versionQueue.size(), featureVersions.size());
				if (versionQueue.isEmpty())
					callback.onFinished();
				else {
					FeatureVersion featureVersion = versionQueue.element();
					// Follow-up fetches pass no license, unlike the first fetch, which passes the
					// caller's license.
					new FetchFeatureRegistrationTask(context, featureVersion, null, account, this).execute();
				}
			}

			@Override
			public void onError(WebServiceTaskException exception) {
				// Quota exhaustion can fall back to another license only while at least two
				// candidates remain; after dropping the used one, the new head is tried.
				if (exception instanceof LicenseQuotaExhaustedException && candidateLicenses.size() > 1) {
					candidateLicenses.remove();
					if (!candidateLicenses.element().isRegistered() && !autoConfirmRegistration) {
						// next candidate is an unregistered license: ask the user for confirmation
						String featureName = versionQueue.peek().getFeature().getName();
						// The confirmation dialog's agree button later fetches with the new head
						// of candidateLicenses.
						showAgreeRegistrationDialog(new AlertDialog.Builder(context), featureName, nameOfCurrentlyProcessedLicense);
					} else {
						new FetchFeatureRegistrationTask(context, versionQueue.element(), candidateLicenses.element(), account, this).execute();
					}
				} else {
					// Any other error, or no candidate left, marks this version as failed: it is
					// reported, dropped from the queue, and the chain moves on.
					callback.onError(versionQueue.element(), exception);
					FeatureVersion v = versionQueue.remove();
					if (versionQueue.isEmpty())
						callback.onFinished();
					else {
						// go on with next feature version
						FeatureVersion featureVersion = versionQueue.element();
						new FetchFeatureRegistrationTask(context, featureVersion, null, account, this).execute();
					}
				}
			}

			/**
			 * Checks the currently registered licenses against the feature versions and lets the user pick one
			 */
			@Override
			public void onAmbiguousLicense(List<Product> candidateProducts) {
				// Builds one choice per distinct duration within each product, each with its list
				// of licenses, then picks or asks for one.
				final FeatureVersion currentVersion = versionQueue.peek();
				final ArrayList<CharSequence> choices = new ArrayList<CharSequence>();
				final ArrayList<List<License>> licensesOfChoice = new ArrayList<List<License>>();

				// -1 means no saved license for this feature.
				int selectedLicenseId = autoFeatureLicenseSelection.get(currentVersion.getFeature().getId(), -1);

				// initialized to impossible index
				int selectedChoice = -1;

				for (Product prod : candidateProducts) {
					// save all existing durations per products in a temp list for build list of choices and licenses
					ArrayList<Integer> durationOfChoice = new ArrayList<Integer>();
					for (License license : prod.getLicenses()) {
						// add license names only once per duration
						int previousOccurrence = durationOfChoice.indexOf(license.getDuration());
						// First license of this duration in this product: it opens a new choice
						// entry and its own license list.
						if (previousOccurrence == -1) {
							choices.add(makeLicenseName(prod, license));
							List<License> licenses = new ArrayList<License>();
							licenses.add(license);
							licensesOfChoice.add(licenses);
							durationOfChoice.add(license.getDuration());
						} else {
							/*
							 * add license to already existing license list with the same duration. Registered licenses are
							 * put in front of the list so they are tried before unregistered licenses.
							 */
							int previousIndex = choices.size() - durationOfChoice.size() + previousOccurrence;
							if (license.isRegistered())
								licensesOfChoice.get(previousIndex).add(0, license);
							else
								licensesOfChoice.get(previousIndex).add(license);
						}

						// A saved license id selects the most recently added choice as the one to
						// use.
						if (selectedLicenseId != -1 && license.getId() == selectedLicenseId) {
							// set selected choice to index of last added entry in choices
							selectedChoice = choices.size() - 1;
						}

					}
				}

				// Converted to an array because AlertDialog.Builder.setItems takes a CharSequence
				// array.
				CharSequence[] dialogItems = new CharSequence[choices.size()];
				dialogItems = choices.toArray(dialogItems);
				
				String featureName;
				if(currentVersion.getFeature() == null || currentVersion.getFeature().getName() == null)
					// fallback name for features without a name
					featureName = context.getResources().getString(R.string.dlg_download_preinstalled_feature);
				else
					featureName = currentVersion.getFeature().getName();

				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
				LayoutInflater inflater = LayoutInflater.from(context);

				// Decides in order: saved pick, several choices to show, no choice at all, one
				// choice that may be fetched directly, or one choice that needs confirmation.
				if (selectedChoice != -1) {
					// we already know the user's selection -> purchase without asking
					candidateLicenses.clear();
					candidateLicenses.addAll(licensesOfChoice.get(selectedChoice));
					nameOfCurrentlyProcessedLicense = choices.get(selectedChoice);

					// The first license of the chosen list is tried first; registered ones were
					// placed at the front while grouping.
					new FetchFeatureRegistrationTask(context, versionQueue.element(), candidateLicenses.element(), account, this).execute();
				} else if (choices.size() > 1) {
					// let user pick one of several licenses (valid over different time frames)

					final View checkBoxView = inflater.inflate(R.layout.download_checkbox_autoconfirm, null);
					final CheckBox autoSelectCheckbox = (CheckBox) checkBoxView.findViewById(R.id.download_auto_confirm_registration);
					autoSelectCheckbox.setText(R.string.dlg_download_auto_select_registration);

					final FeatureRegistrationCallback thisCallback = this;
					OnClickListener selectListener = new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (autoSelectCheckbox.isChecked()) {
								// The first license of the picked group is saved under the feature
								// id, so the next prompt for this feature finds it through
								// selectedLicenseId.
								autoFeatureLicenseSelection.put(versionQueue.element().getFeature().getId(), licensesOfChoice.get(which).get(0).getId());

								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
								Editor edit = prefs.edit();
								try {
									String selectionMap = writeFeatureLicenseSelectionMap(autoFeatureLicenseSelection);
									edit.putString("auto_feature_license_selection", selectionMap);
								} catch (JSONException e) {
									// A JSONException here is rethrown unchecked, so a map that
									// cannot be serialized stops the flow instead of being
									// skipped.
									throw new RuntimeException("Failed to write auto feature license selection map to preferences", e);
								}
								// commit writes synchronously, so the saved pick is stored before
								// the fetch starts.
								edit.commit();
							}
							dialog.dismiss();
							candidateLicenses.clear();
							// The chosen group becomes the candidate list that onError walks on
							// quota exhaustion.
							candidateLicenses.addAll(licensesOfChoice.get(which));
							nameOfCurrentlyProcessedLicense = choices.get(which);
							new FetchFeatureRegistrationTask(context, versionQueue.element(), candidateLicenses.element(), account, thisCallback).execute();
						}
					};

					final View customTitle = inflater.inflate(R.layout.dialog_title, null);
					TextView title = (TextView) customTitle.findViewById(R.id.dialog_title_text);
					title.setText(String.format(context.getResources().getString(R.string.dlg_download_pick_product), featureName));

					AlertDialog dlg = dlgBuilder.setCustomTitle(customTitle)
							.setItems(dialogItems, selectListener)
							.setOnCancelListener(new OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									thisCallback.onCanceled();
								}
							}).create();

					// The checkbox view is placed below the item list, with no padding.
					dlg.setView(checkBoxView, 0, 0, 0, 0);

					dlg.show();

				} else if (choices.size() == 0) {
					// No choice could be built: only an error message is shown, and no fetch or
					// callback follows from this branch.
					dlgBuilder.setMessage(String.format(context.getResources().getString(R.string.dlg_download_error_no_license_for_feature), featureName));

					dlgBuilder.create().show();
				} else if (licensesOfChoice.get(0).get(0).isRegistered() || autoConfirmRegistration) {
					// license is already registered, or registration for unregistered licenses was
					// manually allowed in last runs -> purchase without asking
					candidateLicenses.clear();
					candidateLicenses.addAll(licensesOfChoice.get(0));
					nameOfCurrentlyProcessedLicense = choices.get(0);
					new FetchFeatureRegistrationTask(context, versionQueue.element(), candidateLicenses.element(), account, this).execute();
				} else {
					// last choice is unregistered license: fetch user confirmation for this case

					candidateLicenses.clear();
					candidateLicenses.addAll(licensesOfChoice.get(0));
					nameOfCurrentlyProcessedLicense = choices.get(0);
					// The fetch only starts when the user agrees in this dialog.
					showAgreeRegistrationDialog(dlgBuilder, featureName, choices.get(0));
				}
			}

			/**
			 * Creates timespan description for given license
			 */
			private String makeLicenseName(Product prod, License license) {
				String duration;
				// A null duration means the license does not expire; otherwise the day count is
				// formatted into the label.
				if (license.getDuration() == null) {
					duration = context.getResources().getString(R.string.dlg_download_unlimited);
				} else {
					duration = String.format(context.getResources().getString(R.string.dlg_download_numdays), license.getDuration());
				}

				String registrationInfo;
				if (license.isRegistered()) {
					registrationInfo = context.getResources().getString(R.string.dlg_download_already_licensed);
				} else {
					registrationInfo = context.getResources().getString(R.string.dlg_download_new_license);
				}

				// Label format is product name followed by duration and registration state in
				// parentheses.
				return prod.getName() + " (" + duration + ", " + registrationInfo + ")";
			}

			// Builds the agree/cancel prompt; setCancelable(false) leaves the two buttons as the
			// only way to close it.
			private void showAgreeRegistrationDialog(AlertDialog.Builder dlgBuilder, String featureName, CharSequence licenseName) {
				View checkBoxView = LayoutInflater.from(context).inflate(R.layout.download_checkbox_autoconfirm, null);
				final CheckBox autoConfirmCheckbox = (CheckBox) checkBoxView.findViewById(R.id.download_auto_confirm_registration);

				final FeatureRegistrationCallback thisCallback = this;
				OnClickListener okListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (autoConfirmCheckbox.isChecked()) {
							// Sets the field as well as the preference, so later unregistered
							// licenses in this same run also skip the prompt.
							autoConfirmRegistration = true;
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
							Editor edit = prefs.edit();
							edit.putBoolean("auto_confirm_registration", true);
							edit.commit();
						}
						// Fetches the head version with the current head candidate license.
						new FetchFeatureRegistrationTask(context, versionQueue.element(), candidateLicenses.element(), account, thisCallback).execute();
					}
				};
				OnClickListener cancelListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Forwards to the caller's onCanceled; no further versions are fetched.
						thisCallback.onCanceled();
					}
				};

				AlertDialog dlg = dlgBuilder.setMessage(String.format(context.getResources().getString(R.string.dlg_download_confirm_registration), featureName, licenseName)).setCancelable(false)
						.setPositiveButton(R.string.general_agree, okListener).setNegativeButton(R.string.general_cancel, cancelListener).create();

				dlg.setView(checkBoxView, 0, 0, 0, 0);

				dlg.show();
			}

			@Override
			public void onCanceled() {
				// Forwards cancellation to the caller's callback unchanged.
				callback.onCanceled();
			}
		};

		// Starts the chain with the first queued version and the caller's license; all later
		// fetches come from registrationCallback.
		new FetchFeatureRegistrationTask(context, versionQueue.element(), license, account, registrationCallback).execute();
	}

}
