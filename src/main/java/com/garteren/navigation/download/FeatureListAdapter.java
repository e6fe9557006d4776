/*
 * Backs a list of downloadable feature versions. Row count and items come from FeatureListModel,
 * not from ArrayAdapter's own storage. The constructor builds an icon downloader over a
 * memory-then-file bitmap cache and starts a model refresh. A successful refresh redraws the list
 * and an error shows a dialog. getView writes each row's name and a description with licence state
 * and size, then alterView sets the button icon, state text, progress views and click handler from
 * the version's download status. Clicks go through a connection check and a licence lookup or
 * registration, then a free-space check, before the model starts the download.
 */
package com.garteren.navigation.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.Resolution;
import com.garteren.navigation.app.activity.DownloadListActivity;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.webInterface.FetchFromServerTask;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.view.FallBackBitmap;
import com.garteren.navigation.view.FileBitmapCache;
import com.garteren.navigation.view.HierarchicalBitmapCache;
import com.garteren.navigation.view.ImageDownloader;
import com.garteren.navigation.view.MemoryBitmapCache;

import java.io.File;
import java.util.List;

/**
 * The super constructor is never given a list, so getCount, getItem and getItemId are overridden
 * to read the model instead.
 */
public class FeatureListAdapter extends ArrayAdapter<FeatureVersion> {

	/**
	 * Caches a row's child views so each is looked up once per inflated row; getView stores it as
	 * the row's tag and reads it back when a row is recycled.
	 */
	private static class ViewHolder {
		public TextView text;
		public TextView description;
		public ImageView downloadButton;
		public TextView progressDescription;
		public TextView stateDescription;
		public ProgressBar downloadProgressBar;
		public ProgressBar loadingProgressBar;
		public ImageView icon;

		public ViewHolder(View view) {
			text = (TextView) view.findViewById(R.id.featureName);
			description = (TextView) view.findViewById(R.id.productDescription);
			downloadButton = (ImageView) view.findViewById(R.id.downloadButton);
			progressDescription = (TextView) view.findViewById(R.id.progressDescription);
			stateDescription = (TextView) view.findViewById(R.id.stateDescription);
			downloadProgressBar = (ProgressBar) view.findViewById(R.id.downloadProgressBar);
			loadingProgressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
			icon = (ImageView) view.findViewById(R.id.featureIcon);
		}
	}
	
	private FeatureListModel model;
	final DownloadListActivity context;
	
	/**
	 * Per-adapter cache of key ring items keyed by feature version id, filled only in getView for
	 * installed versions and never cleared. A null lookup result is stored too, but get returns
	 * null for it, so such ids are queried again on every draw.
	 */
	private SparseArray<KeyRingItem> keyRingItems = new SparseArray<KeyRingItem>();
	 
	/**
	 * Bytes per block on external storage, read on the first call to checkAvailableSpace; 0 means
	 * not read yet.
	 */
	private long blockSize = 0;
	
	final private ImageDownloader imageDownloader;

	/**
	 * fallBackId is the resource used when an icon cannot be loaded. fetchContent runs last, so
	 * the model refresh starts as soon as the adapter exists.
	 */
	public FeatureListAdapter(DownloadListActivity context, int textViewResourceId, FeatureListModel model, final int fallBackId) {
		super(context, textViewResourceId);
		this.context = context;
		this.model = model;
		
		// Create hierarchical image cache: memory cache first, then file cache.
		String imageCacheFolder = Kernel.getInstance().getSdCardPath() + "/download/cache/";
		// Lookups try the memory cache before the file cache under the SD card's download/cache
		// folder.
		HierarchicalBitmapCache cache = new HierarchicalBitmapCache(new MemoryBitmapCache(), new FileBitmapCache(imageCacheFolder));
		FallBackBitmap fallBackBitmap = new FallBackBitmap(context.getResources(), fallBackId, imageCacheFolder);
		imageDownloader = new ImageDownloader(cache, fallBackBitmap);

		fetchContent();
	}
	
	/**
	 * Asks the model to reload from the server. The adapter keeps no copy of the result and only
	 * tells the list to re-read the model.
	 */
	private void fetchContent() {
		model.refresh(new WebServiceCallback<List<FeatureVersion>>() {
			@Override
			public void onSuccess(Object caller, List<FeatureVersion> responses) {
				FeatureListAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onError(WebServiceTaskException exception) {
				Log.e("FeatureListAdapter","An error occured in the fetchContent() method: " + exception.getMessage(), exception);
				final Kernel kernel = Kernel.getInstance();
				final Activity currentActivity = kernel.getCurrentActivity();
				// While the current activity is paused the error is only logged. Otherwise the
				// dialog is built on the kernel's current activity, but it is shown only if this
				// adapter's activity is not finishing.
				if(kernel.isCurrentActivityPaused())
					return;
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(currentActivity);
				dlgAlert.setMessage(exception.getUserHint(currentActivity));
				dlgAlert.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});					
				dlgAlert.setCancelable(false);
				if (!context.isFinishing()) {
					dlgAlert.create().show();
				}
			}

		});
		
	}

	@Override
	public int getCount() {
		// The count is read live from the model, so it changes after a refresh only once
		// notifyDataSetChanged makes the list ask again.
		return model.count();
	}

	@Override
	public FeatureVersion getItem(int position) {
		return model.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		FeatureVersion fv = model.getItem(position);
		// A position with no item reports id 0.
		return fv == null ? 0 : fv.getId();
	}

	
	/**
	 * returns the position of the feature version by its id, or -1 if not found
	 */
	public int getPosById(int id){
		// Linear scan that returns the first match, e.g. ids [5, 9, 9] and id 9 give 1.
		int i;
		for(i=0;i<model.count(); i++){
			if(model.getItem(i).getId() == id)
				return i;
		}
		return -1;
	}
	
	/**
	 * meta_file_id is fixed at 1. Only the version id and the device's resolution id vary the URL,
	 * which is also the icon's key in the image caches.
	 */
	private static String getIconUrl(FeatureVersion featureVersion, Resolution resolution) {
		return  FetchFromServerTask.getServerURL() + "downloadService/downloadMeta?feature_version_id="
				+ featureVersion.getId() + "&meta_file_id=1&resolution=" + resolution.getId();
	}
	
	
	
	/**
	 * Rows are recycled, so the button is reset first: no listener, clickable, enabled, fully
	 * opaque (ImageView alpha runs 0 to 255). Without this a disabled, dimmed button from an
	 * earlier row would carry over.
	 */
	public void alterView(ViewHolder holder, int position) {
		FeatureVersion featureVersion = model.getItem(position);
		Resolution resolution = Resolution.fromContext(context);
		
		imageDownloader.download(getIconUrl(featureVersion, resolution), holder.icon);

		holder.downloadButton.setOnClickListener(null);
		holder.downloadButton.setClickable(true);
		holder.downloadButton.setEnabled(true);
		holder.downloadButton.setAlpha(255);
		
		switch(featureVersion.getStatus()) {
		// For both licence-less states the button is dimmed to alpha 50 and disabled, and no
		// listener is attached.
		case NoMoreLicenses:
			holder.downloadButton.setImageResource(R.drawable.menue_download_map_add);
			holder.downloadButton.setClickable(false);
			holder.downloadButton.setEnabled(false);
			holder.downloadButton.setAlpha(50);
			holder.stateDescription.setText(R.string.dlg_downloader_no_more_licenses);
			holder.description.setVisibility(View.VISIBLE);
			holder.progressDescription.setVisibility(View.GONE);
			holder.downloadProgressBar.setVisibility(View.GONE);
			break;
		case NoLicenseAvailable:
			holder.downloadButton.setImageResource(R.drawable.menue_download_map_add);
			holder.downloadButton.setClickable(false);
			holder.downloadButton.setEnabled(false);
			holder.downloadButton.setAlpha(50);
			holder.stateDescription.setText(R.string.dlg_downloader_no_license_available);
			holder.description.setVisibility(View.VISIBLE);
			holder.progressDescription.setVisibility(View.GONE);
			holder.downloadProgressBar.setVisibility(View.GONE);
			break;
		// Queued and Installed attach no listener, so the reset above leaves the button without a
		// click action.
		case Queued:
			holder.downloadButton.setImageResource(R.drawable.menue_download_map_qeue);
			holder.stateDescription.setText(R.string.dlg_downloader_queued);
			holder.description.setVisibility(View.VISIBLE);
			holder.progressDescription.setVisibility(View.GONE);
			holder.downloadProgressBar.setVisibility(View.GONE);
			break;
		case Installed:
			holder.downloadButton.setImageResource(R.drawable.menue_download_map_ok);
			holder.stateDescription.setText(R.string.dlg_downloader_installed);
			holder.description.setVisibility(View.VISIBLE);
			holder.progressDescription.setVisibility(View.GONE);
			holder.downloadProgressBar.setVisibility(View.GONE);
			break;
		// The pause icon's click reaches the Downloading branch of the listener, which pauses the
		// download.
		case Downloading:
			holder.downloadButton.setImageResource(R.drawable.menue_download_map_pause);
			holder.stateDescription.setText(R.string.dlg_downloader_loading);
			holder.description.setVisibility(View.GONE);
			holder.progressDescription.setVisibility(View.VISIBLE);
			holder.downloadProgressBar.setVisibility(View.VISIBLE);
			setDownloadButtonOnClickListener(featureVersion, holder.downloadButton, position);
			setProgressViews(featureVersion, holder.progressDescription, holder.downloadProgressBar);
			break;
		// The play icon's click goes through the connection check and onStartDownloadClicked to
		// resume.
		case Paused:
			holder.downloadButton.setImageResource(R.drawable.menue_download_map_play);
			holder.stateDescription.setText(R.string.dlg_downloader_paused);
			holder.description.setVisibility(View.GONE);
			holder.progressDescription.setVisibility(View.VISIBLE);
			holder.downloadProgressBar.setVisibility(View.VISIBLE);
			setProgressViews(featureVersion, holder.progressDescription, holder.downloadProgressBar);
			setDownloadButtonOnClickListener(featureVersion, holder.downloadButton, position);
			break;
		// A listener is attached, but its switch has no branch for ToBeIntegrated, so a click acts
		// only if the status has changed by then.
		case ToBeIntegrated:
			holder.downloadButton.setImageResource(R.drawable.menue_download_map_qeue);
			holder.stateDescription.setText(R.string.dlg_downloader_to_be_integrated);
			holder.description.setVisibility(View.GONE);
			holder.progressDescription.setVisibility(View.VISIBLE);
			holder.downloadProgressBar.setVisibility(View.VISIBLE);
			setDownloadButtonOnClickListener(featureVersion, holder.downloadButton, position);
			setProgressViews(featureVersion, holder.progressDescription, holder.downloadProgressBar);
			break;
		case SupersedesLocal:
			holder.downloadButton.setImageResource(R.drawable.menue_download_map_update);
			holder.stateDescription.setText(R.string.dlg_downloader_superseded);
			holder.description.setVisibility(View.VISIBLE);
			holder.progressDescription.setVisibility(View.GONE);
			holder.downloadProgressBar.setVisibility(View.GONE);
			setDownloadButtonOnClickListener(featureVersion, holder.downloadButton, position);
			break;
		// Shows the pause icon like Downloading, but the listener treats Disconnected like Paused
		// and restarts.
		case Disconnected:
			holder.downloadButton.setImageResource(R.drawable.menue_download_map_pause);
			holder.stateDescription.setText(R.string.dlg_downloader_disconnected);
			holder.description.setVisibility(View.GONE);
			holder.progressDescription.setVisibility(View.VISIBLE);
			holder.downloadProgressBar.setVisibility(View.VISIBLE);
			setDownloadButtonOnClickListener(featureVersion, holder.downloadButton, position);
			setProgressViews(featureVersion, holder.progressDescription, holder.downloadProgressBar);
			break;
		// Missing and any other status land here, and a click starts the download.
		default:
			holder.downloadButton.setImageResource(R.drawable.menue_download_map_add);
			holder.stateDescription.setText(R.string.dlg_downloader_not_installed);
			holder.description.setVisibility(View.VISIBLE);
			holder.progressDescription.setVisibility(View.GONE);
			holder.downloadProgressBar.setVisibility(View.GONE);

			setDownloadButtonOnClickListener(featureVersion, holder.downloadButton, position);
			break;
		}
		// The model's per-position loading flag overrides the button. INVISIBLE rather than GONE
		// keeps the row layout the same while the spinner shows.
		if (model.isLoading(position)) {
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.loadingProgressBar.setVisibility(View.VISIBLE);
		} else {
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.loadingProgressBar.setVisibility(View.INVISIBLE);
		}

	}
	
	/**
	 * The status is read when the click happens, not when the listener is made, so the action
	 * follows the version's state at that moment.
	 */
	private View.OnClickListener getOnClickLister(final FeatureVersion version, final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				switch(version.getStatus()) {
				case Missing:
				case Disconnected:
				case Paused:
				case SupersedesLocal:
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FeatureListAdapter.this.context);
					// The preference defaults to true, so downloads need WLAN unless the user has
					// turned that off.
					boolean useOnlyWLAN = sharedPreferences.getBoolean("download_force_use_wlan",true);
					boolean isWLANAllowByRI = Application.isWLANAllowedByRI();
 					boolean isConnectionValid = Application.connectionIsValid(useOnlyWLAN, isWLANAllowByRI); 			    
   	  			    if(!isConnectionValid){
   	  			    	AlertDialog dialog = new AlertDialog.Builder(FeatureListAdapter.this.context)
   	  			    	.setMessage(R.string.dlg_download_error_no_connection)
   	  			    	.setCancelable(false)
   	  					.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
   	  						public void onClick(DialogInterface dialog, int which) {
   	  							dialog.dismiss();
   	  						}
   	  					})
   	  					.create();
   	  				    if (!context.isFinishing())
   	  					    dialog.show();
   	  			    }
   	  			    else {
   	  			    	// The connection is usable, so the licence and space checks follow.
   	  			    	onStartDownloadClicked(version, position);
   	  			    }
					break;
				case Downloading:
					// The spinner is set before pausing so the row shows work in progress. Nothing
					// here clears the flag.
					model.setLoading(position, true);
					model.pauseDownload(position);
					FeatureListAdapter.this.notifyDataSetChanged();
					break;
				}
			}
		};
	}

	/**
	 * Checks if the device has enough space for the feature and the previously selected features.
	 * 
	 * @return 
	 * 		Returns true if there is enough space for the feature. Returns false if there is not enough space.
	 * 
	 */
	private boolean checkAvailableSpace(FeatureVersion version) {
		// Free space is blockSize times available blocks, compared with everything already queued
		// in the feature database plus this version if it is not there yet. E.g. 4096-byte blocks
		// with 1000 free give 4,096,000, below 3,000,000 queued plus 2,000,000 new, so the dialog
		// shows and false is returned.
		boolean result = false;
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());					
		// The block size is read once for the adapter's life, while the count of available blocks
		// is read on every call.
		if(blockSize==0){
			blockSize = stat.getBlockSize();
		}
		long availableBlocks = stat.getAvailableBlocks();
		
		FeatureDBAccess fdb = new FeatureDBAccess(context);
		long sizeSelected = 0;
		
		//Only add version.getSize() when the version is not yet in the feature database.
		if(fdb.getFeatureVersion(version.getId())==null){
			sizeSelected = fdb.getTotalSizeToDownload() + version.getSize();
		}
		else{
			sizeSelected = fdb.getTotalSizeToDownload();
		}
		
		// When space is short, false is returned even if the dialog is skipped because the
		// activity is finishing.
		if(blockSize*availableBlocks<sizeSelected){
			AlertDialog ad = AlertDialogFactory.createAlertDialog(FeatureListAdapter.this.context, R.string.popup_app_diskFull_title, R.string.dlg_download_start_diskFull_message, false);
			if (!context.isFinishing()) {
				ad.show();
			}
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * Looks up a licence for this device, today's date and the version id. With none, it asks the
	 * model to register the feature and shows a spinner until a callback ends it. With one, it
	 * goes straight to the space check.
	 */
	private void onStartDownloadClicked(final FeatureVersion version, final int position)  {
		int time = Utils.getCurrentDate();
		final KeyRingItem keyRingItem = Kernel.getInstance().getKeyRingManager().getKeyRingItemByFeatureVersionId(Utils.getDeviceId(), time, version.getId());
		if (keyRingItem == null) {
			// Request licence or extension		
			model.setLoading(position, true);
			notifyDataSetChanged();
			
			// Each callback clears the loading flag and redraws. onProgress does nothing.
			model.requestRegistrationForFeature(position, new FeatureRegistrar.FeatureRegistrarCallback() {

				@Override
				public void onProgress(Object caller, FeatureVersion processedFeatureVersion, KeyRingItem keyRingItem, int featuresProcessed, int totalCount) {
				}

				@Override
				public void onFinished() {
					// The download starts only if space allows, but the spinner is cleared either
					// way.
					if(checkAvailableSpace(version))
						model.startDownload(position);
					model.setLoading(position, false);
					notifyDataSetChanged();
				}

				@Override
				public void onError(FeatureVersion processedFeatureVersion, WebServiceTaskException e) {
					model.setLoading(position, false);
					FeatureListAdapter.this.notifyDataSetChanged();
					
					final Kernel kernel = Kernel.getInstance();
					final Activity currentActivity = kernel.getCurrentActivity();
					// When paused, the error is only logged. Otherwise the dialog names the
					// feature and adds a detail text.
					if(kernel.isCurrentActivityPaused()) {
						Log.e("FeatureListAdapter","An error occured in background: " + e.getMessage(), e);
					}
					else {
						String dialogDetailText;
						// A disk-full cause gets the fixed disk-full text instead of the
						// exception's user hint.
						if (e.getCause() instanceof DiskFullException) {
							dialogDetailText = currentActivity.getResources().getString(R.string.popup_app_diskFull_message);
						} else {
							dialogDetailText = e.getUserHint(context);
						}
						
						String featureName = version.getFeature().getName();
						if (featureName == null)
							featureName = context.getResources().getString(R.string.dlg_download_preinstalled_feature);
						
						// The resource string is a format whose placeholder takes the feature
						// name, or the preinstalled label when the name is null.
						String errorMsg = String.format(currentActivity.getResources().getString(R.string.dlg_download_error_could_not_register), featureName);

						final AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
						builder.setCancelable(false)
						.setTitle(R.string.popup_activity_warning)
						.setMessage(errorMsg + " " + dialogDetailText)
						.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						if (!context.isFinishing()) {
							builder.create().show();
						}
					}
				}

				@Override
				public void onCanceled() {
					// Cancelling only removes the spinner; no download is started.
					model.setLoading(position, false);
					FeatureListAdapter.this.notifyDataSetChanged();
				}

			});						
		} else {
			// With an existing licence no spinner is shown; a redraw happens only when the
			// download starts.
			if(checkAvailableSpace(version)) {
				model.startDownload(position);
				notifyDataSetChanged();
			}
		}
	}

	private void setDownloadButtonOnClickListener(FeatureVersion version, ImageView downloadButton, int position) {
		downloadButton.setOnClickListener(getOnClickLister(version, position));
	}
		
	private void setProgressViews(FeatureVersion version, TextView progressDescription, ProgressBar downloadProgressBar) {
		// Bytes done so far come from the feature database by version id, and the bar's maximum is
		// the version size.
		int progress = (int) Application.getFeatureDBAccess().getBlockProgress(version.getId());
		// The block progress is narrowed to int, so progress above Integer.MAX_VALUE does not
		// display correctly on the bar.
		downloadProgressBar.setMax(version.getSize());
		downloadProgressBar.setProgress(progress);
		progressDescription.setVisibility(View.VISIBLE);
		
		// The same progress and size values feed the text, so bar and text always agree.
		String progressDescriptionString = DownloadService.getProgressText(progress, version.getSize());
		
		progressDescription.setText(progressDescriptionString);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With an empty model no row view is built.
		if (model.count() < 1)
			return null;
		
		View rowView = convertView;
		ViewHolder holder;
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated without a parent; the holder is made once per new row and kept in its tag.
			rowView = inflater.inflate(R.layout.download_list_item, null, true);
			holder = new ViewHolder(rowView);
	        rowView.setTag(holder);
	    } else {
			holder = (ViewHolder) rowView.getTag();
	    }

	    FeatureVersion version = model.getItem(position);
		String featureName = version.getFeature().getName();
		//Name field is null when feature is preinstalled.
		if(featureName == null){
			featureName = context.getResources().getString(R.string.dlg_download_preinstalled_feature);
			// The preinstalled label gets a capital first letter, e.g. a text "abc" becomes "Abc".
			featureName = Character.toUpperCase(featureName.charAt(0)) + featureName.substring(1);
		}
		String desc = version.getFeature().getDescription();
		//Use a default description if none is set
		if(desc == null)
			desc = context.getResources().getString(R.string.dlg_download_no_description);
		// Trailing space separates the description from the appended status part.
		desc = desc+" ";
		//If a feature is installed, the license state and size of the feature should also be displayed.
		if(version.getStatus() == FeatureVersion.DownloadStatus.Installed) {
			int time = Utils.getCurrentDate();
			KeyRingItem keyRingItem = keyRingItems.get(version.getId());
			if(keyRingItem==null){
				keyRingItem = Kernel.getInstance().getKeyRingManager().getKeyRingItemByFeatureVersionId(Utils.getDeviceId(), time, version.getId());
				keyRingItems.put(version.getId(), keyRingItem);
			}
			if(keyRingItem!=null){
				if(keyRingItem.hasExpirationDate()) {
					int expDate = keyRingItem.getExpireDate();
					// Expiry and current time are divided by 86,400 as seconds, e.g. a difference
					// of 259,200 gives 3.0 days. The int cast below truncates toward zero, so 2.9
					// shows as 2 and -0.5 as 0.
					double daysLeft = ((double) expDate - time) / 3600.0 / 24.0;
					// Licence state and rounded megabytes are added only when the size is
					// positive, so a zero-size version shows no licence state.
					if(version.getSize()>0)
						desc += "("+String.format(context.getResources().getString(R.string.dlg_download_license_status_days_left), (int)daysLeft)+", "+Utils.getRoundedMegaBytes((int)version.getSize())+") ";
				} else {
					if(version.getSize()>0)
						desc += "("+context.getResources().getString(R.string.dlg_download_license_status_unlimited)+", "+Utils.getRoundedMegaBytes((int)version.getSize())+") ";
				}
			} else {
				// No licence found for today counts as expired.
				if(version.getSize()>0)
					desc+="("+context.getResources().getString(R.string.dlg_download_license_status_expired)+", "+Utils.getRoundedMegaBytes((int)version.getSize())+") ";
			}
		} else {
			// Versions that are not installed show only their size, with a leading space after the
			// trailing one added above.
			if(version.getSize()>0)
				desc+=" ("+Utils.getRoundedMegaBytes(version.getSize())+") ";
		}

		holder.text.setText(featureName);
		holder.description.setText(desc);

		// alterView runs after the texts are set because it may hide the description for
		// in-progress states.
		alterView(holder, position);

		return rowView;
	}

	
	
}
