/*
 * Lists downloadable features for the current account, optionally limited to the feature types
 * named in the launching intent, and shows free, total and pending-download storage figures. Each
 * onStart and each configuration change reloads the list: with a current account it builds a
 * FeatureListModel and FeatureListAdapter directly; otherwise an account dialog collects
 * credentials, a CheckUserTask verifies them, and only on success is the account made current and
 * the list shown. Creating a row's context menu records that row in itemToDelete, which
 * onContextItemSelected then removes from disk and database. Back and close navigation go to the
 * map view or the intro activity depending on integrated maps and the kernel's state controller.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.dialog.ChooseAccountDialog;
import com.garteren.navigation.download.DownloadCallback;
import com.garteren.navigation.download.DownloadFolder;
import com.garteren.navigation.download.DownloadMessageHandler;
import com.garteren.navigation.download.FeatureDBAccess;
import com.garteren.navigation.download.FeatureDisintegrator;
import com.garteren.navigation.download.FeatureIntegrator;
import com.garteren.navigation.download.FeatureListAdapter;
import com.garteren.navigation.download.FeatureListModel;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.webInterface.CheckUserTask;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.exception.WebServiceException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadListActivity extends BaseActivity {
    public static final String BUNDLE_FEATURETYPE = "FEATURETYPE";
    public static final String BUNDLE_TITLE = "TITLE";
    public static final String BUNDLE_STARTED_FROM_INTRO_ACTIVITY = "bundle_started_from_intro_activity";

    private FeatureListModel model;

    private FeatureListAdapter adapter;

    private ListView downloadableList;

    private TextView freeSpaceText;
    private TextView freeSpaceUnitText;
    private TextView downloadSpaceText;
    private TextView downloadSpaceUnitText;
    private TextView totalSpaceText;
    private TextView totalSpaceUnitText;

    /**
     * Stays null unless the intent carries BUNDLE_FEATURETYPE; the value is passed to
     * FeatureListModel as is.
     */
    private List<Feature.Type> featureTypes = null;

    private ChooseAccountDialog currentChooseAccountDialog = null;

    /**
     * Written each time a row's context menu is created and read when a menu item is chosen, so it
     * always refers to the most recently long-pressed row.
     */
    private FeatureVersion itemToDelete;

    DownloadMessageHandler.DownloadProgressCallBack downloadServiceCallback = null;

    /**
     * Zero means the block size has not been read yet; it is read once and then reused by later
     * storage updates.
     */
    private long blockSize = 0;

    /**
     * Zero means the block count has not been read yet; like blockSize it is read only on the
     * first update.
     */
    private long totalBlocks = 0;
    
    public DownloadListActivity() {
        super(true);
    }

    /**
     * Null until showLicensedFeatures has run.
     */
    public FeatureListModel getModel() {
        return model;
    }

    @Override
    protected boolean needsKernelInitialization(Bundle savedInstanceState) {
        // True only when the activity is restored from saved state that was not marked as started
        // from the intro activity; a fresh launch has a null bundle and returns false.
        return savedInstanceState != null
                && !savedInstanceState.getBoolean(BUNDLE_STARTED_FROM_INTRO_ACTIVITY, false);
    }

    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
        super.onAfterKernelCheck(savedInstanceState);
        this.initializeGUI();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // initializeGUI replaces the layout and its ListView, so the reload is needed to attach a
        // new adapter to the new list.
        super.onConfigurationChanged(newConfig);

        // force GUI update after configuration change, e.g. display orientation
        this.initializeGUI();

        // reload the feature list into the new layout
        this.reloadDownloads();
    }

    /**
     * Normal initialization of the GUI for the download list.
     */
    private void initializeGUI() {
        this.setContentView(R.layout.download_list);

        // Each type name is converted with Feature.Type.fromName, keeping the order of the
        // intent's string array.
        if (this.getIntent().hasExtra(BUNDLE_FEATURETYPE)) {
            ArrayList<Feature.Type> types = new ArrayList<Feature.Type>();
            String[] typeStrings = this.getIntent().getStringArrayExtra(BUNDLE_FEATURETYPE);

            for (String typeString : typeStrings) {
                types.add(Feature.Type.fromName(typeString));
            }
            this.featureTypes = types;
        }

        if (this.getIntent().hasExtra(BUNDLE_TITLE)) {
            String title = this.getIntent().getStringExtra(BUNDLE_TITLE);
            this.getSupportActionBar().setTitle(title);
            // The storage figures are refreshed here only when a title extra is present.
            this.updateFreeSpaceTextView();
        }

        downloadableList = (ListView) findViewById(R.id.list_downloadable);
        downloadableList.setOnCreateContextMenuListener(this.onCreateContextMenuListener);

        // Clearing the cached views makes the next updateFreeSpaceTextView look them up again with
        // findViewById, so they come from the layout most recently set by setContentView.
        freeSpaceText = null;
        freeSpaceUnitText = null;
        downloadSpaceText = null;
        downloadSpaceUnitText = null;
        totalSpaceText = null;
        totalSpaceUnitText = null;
    }

    public void updateFreeSpaceTextView() {

        // Update free space text view
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Available blocks are read on every call, while block size and total block count are read
        // only while their fields are still zero.
        long availableBlocks = stat.getAvailableBlocks();
        if(blockSize == 0) {
            blockSize = stat.getBlockSize();
        }

        if(totalBlocks == 0) {
            totalBlocks = stat.getBlockCount();
        }

        // Free bytes are available blocks times block size in long arithmetic, e.g. 1000 blocks of
        // 4096 bytes give 4,096,000 bytes.
        String temp = Formatter.formatFileSize(this, availableBlocks * blockSize);
        // A space is inserted between a digit and a following letter, so "12MB" becomes "12 MB";
        // splitting on runs of spaces then gives ["12", "MB"]. If the split does not yield exactly
        // two parts, the whole string is shown as the value and the unit stays empty.
        temp = temp.replaceAll("([0-9])([a-zA-Z])", "$1 $2");
        String freeSpaceUnit = "";
        String[] tmp = temp.split(" +");
        String freeSpace;
        if (tmp.length == 2) {
            freeSpaceUnit = tmp[1];
            freeSpace = tmp[0];
        } else {
            freeSpace = temp;
        }

        // The text views are looked up lazily and cached in fields until initializeGUI clears
        // them.
        if (freeSpaceText == null) {
            freeSpaceText = (TextView) findViewById((R.id.FreeSpaceTextView));
        }
        freeSpaceText.setText(freeSpace);

        if (freeSpaceUnitText == null) {
            freeSpaceUnitText = (TextView) findViewById((R.id.FreeSpaceUnitTextView));
        }
        freeSpaceUnitText.setText(freeSpaceUnit);


        //Update total space text view
        temp = Formatter.formatFileSize(this, totalBlocks * blockSize);
        temp = temp.replaceAll("([0-9])([a-zA-Z])", "$1 $2");
        String totalSpaceUnit = "";
        tmp = temp.split(" +");
        String totalSpace;
        if (tmp.length == 2) {
            totalSpaceUnit = tmp[1];
            totalSpace = tmp[0];
        } else {
            totalSpace = temp;
        }

        if (totalSpaceText == null) {
            totalSpaceText = (TextView) findViewById((R.id.TotalSpaceTextView));
        }
        totalSpaceText.setText(totalSpace);

        if (totalSpaceUnitText == null) {
            totalSpaceUnitText = (TextView) findViewById((R.id.TotalSpaceUnitTextView));
        }
        totalSpaceUnitText.setText(totalSpaceUnit);


        /*Update download space text view*/

        FeatureDBAccess db = new FeatureDBAccess(this);

        // The pending size comes from the feature database and is split into value and unit like
        // the other two figures.
        long totalSize = db.getTotalSizeToDownload();

        temp = Formatter.formatFileSize(this, totalSize);
        temp = temp.replaceAll("([0-9])([a-zA-Z])", "$1 $2");
        String downloadSpaceUnit = "";
        tmp = temp.split(" +");
        String downloadSpace;
        if (tmp.length == 2) {
            downloadSpaceUnit = tmp[1];
            downloadSpace = tmp[0];
        } else {
            downloadSpace = temp;
        }

        if (downloadSpaceText == null) {
            downloadSpaceText = (TextView) findViewById((R.id.DownloadSpaceTextView));
        }
        downloadSpaceText.setText(downloadSpace);



        if (downloadSpaceUnitText == null) {
            downloadSpaceUnitText = (TextView) findViewById((R.id.DownloadSpaceUnitTextView));
        }
        downloadSpaceUnitText.setText(downloadSpaceUnit);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean shouldCreate;

        // Home-as-up, the home icon and the options menu are enabled only when the database holds
        // at least one verified map version; otherwise false is returned so no menu is shown.
        if (this.hasInstalledMap()) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);

            shouldCreate = super.onCreateOptionsMenu(menu);
        } else {
            // Disable home button and menu while no map is installed
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            this.getSupportActionBar().setDisplayShowHomeEnabled(false);

            shouldCreate = false;
        }

        return shouldCreate;
    }

    @Override
    protected void initActionBar() {
        this.setActionBarDefaultApplicationIcon();
    }

    /**
     * Stores the pressed row in itemToDelete before checking anything, then inflates the delete
     * menu only when the row, or else its installed version, is Installed or Paused; in every
     * other case the menu stays empty.
     */
    private View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // Relies on adapter having been set by showLicensedFeatures; info.position indexes the
            // adapter's rows.
            itemToDelete = adapter.getItem(info.position);

            FeatureVersion.DownloadStatus status = itemToDelete.getStatus();

            if (status == FeatureVersion.DownloadStatus.Installed || status == FeatureVersion.DownloadStatus.Paused) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.download_context_menu, menu);
                menu.setHeaderTitle(itemToDelete.getFeature().getName());
            } else {
                // When the row's own status does not qualify, the status of its installed version
                // decides, and the header uses that version's feature name.
                if (itemToDelete.getInstalledVersion() != null) {
                    status = itemToDelete.getInstalledVersion().getStatus();

                    if (status == FeatureVersion.DownloadStatus.Installed
                            || status == FeatureVersion.DownloadStatus.Paused) {
                        MenuInflater inflater = getMenuInflater();
                        inflater.inflate(R.menu.download_context_menu, menu);
                        menu.setHeaderTitle(itemToDelete.getInstalledVersion().getFeature().getName());
                    }
                }
            }
        }
    };


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.contextmenu_feature_delete:
                // The disintegrator works on the download folder path taken from the kernel.
                FeatureDisintegrator disintegrator =
                        new FeatureDisintegrator(this, new DownloadFolder(new File(Kernel.getInstance().getDownloadFolder()), false));
                // Disintegration and deletion sit in separate try blocks, so a failure in the
                // first still lets the deletion run; exceptions from either are only printed.
                try {
                    // The installed version is the target when one exists, otherwise the row
                    // itself.
                    if (itemToDelete.getInstalledVersion() != null) {
                        disintegrator.disintegrate(itemToDelete.getInstalledVersion());
                    } else {
                        disintegrator.disintegrate(itemToDelete);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (itemToDelete.getInstalledVersion() != null) {
                        disintegrator.delete(itemToDelete.getInstalledVersion());

                        // And update the model too
                        itemToDelete.setStatus(FeatureVersion.DownloadStatus.Missing);
                        itemToDelete.getInstalledVersion().setStatus(FeatureVersion.DownloadStatus.Missing);

                        FeatureDBAccess db = new FeatureDBAccess(this);
                        db.cascadedDelete(itemToDelete.getInstalledVersion());
                        itemToDelete.setInstalledVersion(null);
                    } else {
                        disintegrator.delete(itemToDelete);

                        // And update the model too
                        itemToDelete.setStatus(FeatureVersion.DownloadStatus.Missing);

                        FeatureDBAccess db = new FeatureDBAccess(this);
                        db.cascadedDelete(itemToDelete);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Storage figures and the list are refreshed after the deletion attempt, even if
                // it failed.
                this.updateFreeSpaceTextView();

                this.adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }

        // The result of the superclass handler is returned for every item, including the delete
        // item.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloading on every start rebuilds the list each time the activity becomes visible, or
        // reopens the account dialog while no account is current.
        this.reloadDownloads();
    }



    private void reloadDownloads() {
        if (Account.getCurrent() != null) {
            this.showLicensedFeatures(Account.getCurrent(), this.featureTypes);
        } else {
            // The dialog is kept in a field so onStop can dismiss it; both account kinds go to
            // checkUser together with this dialog so it can be shown again after a failed check.
            final ChooseAccountDialog dialog = new ChooseAccountDialog(this, Application.getAccountList());
            this.currentChooseAccountDialog = dialog;
            dialog.setResultListener(new ChooseAccountDialog.ResultListener() {
                @Override
                public void onUserAccount(String userName, String passWord) {
                    Account account = new Account(userName, passWord);
                    checkUser(account, dialog);
                }

                @Override
                public void onGoogleAccount(String googleAccount) {
                    Account account = new Account(googleAccount);
                    checkUser(account, dialog);
                }

                @Override
                public void onAbort() {
                    // Passing no dialog and no exception selects the no-account message, and its
                    // OK button finishes the activity.
                    showLicensingErrorDialog(null, null);
                }
            });

            // Showing a dialog is skipped while the activity is finishing.
            if (!this.isFinishing()) {
                dialog.show();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // A dismissed dialog is not reused: if no account is current on the next onStart,
        // reloadDownloads builds a new one.
        if (this.currentChooseAccountDialog != null && this.currentChooseAccountDialog.isShowing()) {
            this.currentChooseAccountDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets the action bar to the default application icon each time the activity resumes.
        this.initActionBar();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The OK button only closes the dialog; the created dialog is also handed to addDialog.
     */
    private void showMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(msg)
                .setCancelable(false)
                .setNeutralButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        if (!this.isFinishing()) {
            Dialog dlg = builder.create();
            dlg.show();
            this.addDialog(dlg);
        }
    }

    /**
     * Check if there is at least one map installed
     */
    private boolean hasInstalledMap() {
        // Check if there are any installed maps
        FeatureDBAccess db = new FeatureDBAccess(this);
        // Only verified versions of type Map count as installed maps.
        return !db.getVerifiedFeatureVersionsByType(Feature.Type.Map).isEmpty();
    }

    private void checkUser(final Account account, final Dialog d) {
        // The check runs as a task started with execute; on success the account becomes current
        // and the list is shown, on error the failure is logged and the error dialog is shown with
        // the account dialog to reopen.
        new CheckUserTask(this, account, new WebServiceCallback<String>() {

            @Override
            public void onSuccess(Object caller, String responses) {
                account.makeCurrent();
                showLicensedFeatures(Account.getCurrent(), featureTypes);
            }

            @Override
            public void onError(WebServiceTaskException exception) {
                Log.e("DownloadListActivity", exception.getMessage(), exception);
                showLicensingErrorDialog(d, exception);
            }
        }).execute();
    }

    private void showLicensingErrorDialog(final Dialog d, WebServiceException e) {
        String msg;
        // Without an exception the fixed no-account text is used, otherwise the exception's own
        // user hint.
        if (e == null) {
            msg = getResources().getString(R.string.dlg_download_error_no_google_account);
        } else {
            msg = e.getUserHint(this);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
                .setNeutralButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // OK reopens the account dialog when one was given, so the user can retry;
                        // with no dialog the activity finishes.
                        if (d != null) {
                            if (!isFinishing()) {
                                d.show();
                            }
                        } else {
                            finish();
                        }
                    }
                });

        if (!this.isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * @param account      User for whom to display downloads.
     * @param featureTypes Download types that get currently displayed (e.g. "Map").
     */
    private void showLicensedFeatures(final Account account, List<Feature.Type> featureTypes) {
        // The list shows the layout's android.R.id.empty view while the adapter has no rows.
        downloadableList.setEmptyView(findViewById(android.R.id.empty));

        FeatureDBAccess db = new FeatureDBAccess(this);
        // The welcome message depends on whether any Map feature is in the database, independent
        // of the featureTypes filter.
        List<FeatureVersion> features = db.getAnyFeatureByType(Feature.Type.Map);

        if (features.isEmpty()) {
            this.showMessage(getString(R.string.general_first_welcome_message));
        }

        // The model receives the account, the device locale's language code and the optional type
        // filter.
        this.model = new FeatureListModel(this,
                account,
                getResources().getConfiguration().locale.getLanguage(),
                featureTypes);

        int fallBackId = R.drawable.menue_download_map_flag_fallback;
        // The fallback image is chosen by comparing the action bar title with the speaker
        // downloader string: an equal title selects the speaker image, any other title the map
        // flag image.
        if (this.getSupportActionBar().getTitle().equals(getString(R.string.dlg_downloader_base_speaker))) {
            fallBackId = R.drawable.menue_download_speaker_fallback;
        }
        this.adapter = new FeatureListAdapter(this, R.layout.row_search_result, this.model, fallBackId);
        // The same adapter and model are passed to the DownloadCallback, and the model keeps that
        // callback for later download progress.
        this.downloadServiceCallback = new DownloadCallback(this, adapter, this.model);
        this.model.setDownloadCallback(this.downloadServiceCallback);
        this.downloadableList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Normal back navigation happens only when a state controller exists and at least one map
        // is integrated; with maps but no state controller the intro activity starts, and with no
        // integrated map the back press does nothing.
        if (Kernel.getInstance().getStateController() != null && FeatureIntegrator.countIntegratedMaps() > 0) {
            super.onBackPressed();
        } else if (FeatureIntegrator.countIntegratedMaps() > 0) {
            this.startIntroActivity();
        }
    }

    @Override
    public void onMenuCloseButtonClicked() {
        // Goes to the map view state when a state controller exists and a map is integrated; in
        // all other cases the intro activity is started.
        if (Kernel.getInstance().getStateController() != null && FeatureIntegrator.countIntegratedMaps() > 0) {
            Kernel.getInstance().RequestAction(StateID.StateMapView, this);
        } else {
            this.startIntroActivity();
        }
    }

    /**
     * Start the Intro Activity.
     */
    private void startIntroActivity() {
        // CLEAR_TOP removes activities above an existing intro activity in the task, and NEW_TASK
        // is added alongside it.
        Intent introActivity = new Intent(this, IntroActivity.class);
        introActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        introActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(introActivity);
    }

    /**
     * Invalidating the options menu makes onCreateOptionsMenu run again, where hasInstalledMap
     * decides whether home navigation and the menu appear.
     */
    public void onDownloadFinished(int featureId) {
        // enable map menu icon after first map download
        this.supportInvalidateOptionsMenu();
    }
}
