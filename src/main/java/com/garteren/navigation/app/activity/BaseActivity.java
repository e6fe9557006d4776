/*
 * Holds the lifecycle shared by the app's screens. onCreate runs the kernel check. Resume and
 * pause tell the kernel which activity is current and forward preference changes to it while a
 * screen is in front. A state-controlled screen that finishes steps the state controller back. A
 * static weak set marks activities disabled while a screen they asked for starts; click handlers
 * ask isActivityEnabled, and onResumed enables the activity again.
 */
package com.garteren.navigation.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Base of the app's screens. Derived classes build their UI in onAfterKernelCheck, which runs
 * once the kernel is known to be usable. The static helpers serve BaseListActivity and
 * BasePreferenceActivity too.
 */
public abstract class BaseActivity extends SherlockFragmentActivity implements OnMenuClosed {

	/** Activities that are disabled while a screen they requested is being started. */
	private static final Set<Activity> disabledActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	/** Hands every preference change on to the kernel. */
	private static final SharedPreferences.OnSharedPreferenceChangeListener preferenceForwarder = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// A null key carries no preference name, so such calls are dropped.
			if (key != null) {
				Kernel.getInstance().notifyPreferenceChanged(key);
			}
		}
	};

	/**
	 * Whether finishing this screen steps the kernel's state controller back; see onDestroyed.
	 */
	private final boolean isStateControlled;
	/**
	 * The dialogs registered with addDialog; they are dismissed in onDestroy.
	 */
	private final List<Dialog> dialogs = new ArrayList<Dialog>();

	public BaseActivity(boolean isStateControlled) {
		this.isStateControlled = isStateControlled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// super.onCreate and before onAfterKernelCheck sets the layout.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		// When the check fails, the intro has been started and this activity is finishing, so
		// onAfterKernelCheck is skipped and the fields it would set stay null.
		if (isKernelReady(this, needsKernelInitialization(savedInstanceState))) {
			onAfterKernelCheck(savedInstanceState);
		}
	}

	/**
	 * @return whether this screen can only run on an initialized kernel
	 */
	protected boolean needsKernelInitialization(Bundle savedInstanceState) {
		// Overridden by screens that can also run before the kernel is up, such as the download
		// menu started from the intro.
		return true;
	}

	/**
	 * Called from onCreate once the kernel check passed.
	 */
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
	}

	protected abstract void initActionBar();

	@Override
	protected void onResume() {
		super.onResume();
		onResumed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPaused(this);
	}

	@Override
	protected void onDestroy() {
		for (Dialog dialog : dialogs) {
			// Dismissing before super.onDestroy keeps Android from reporting a leaked window for a
			// dialog still shown.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		dialogs.clear();
		super.onDestroy();
		onDestroyed(this, isStateControlled);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.standard_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The shared handler claims the up and close items; other items go to the superclass.
		return onMenuItemSelected(this, item.getItemId()) || super.onOptionsItemSelected(item);
	}

	/**
	 * Goes back to the map.
	 */
	@Override
	public void onMenuCloseButtonClicked() {
		Kernel.getInstance().RequestAction(StateID.StateMapView, this);
	}

	public void setActionBarDefaultApplicationIcon() {
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
	}

	public void setActionBarDefaultApplicationTitle() {
		getSupportActionBar().setTitle(R.string.app_name);
	}

	/**
	 * Keeps a dialog so that it is dismissed with this activity.
	 */
	public void addDialog(Dialog dialog) {
		dialogs.add(dialog);
	}

	/**
	 * Tells the user that the storage is full; the screen is closed after OK when finishAfter is set.
	 */
	public void handleDiskFullError(int titleRes, final boolean finishAfter) {
		AlertDialog dialog = AlertDialogFactory.createAlertDialog(this, titleRes, R.string.popup_app_diskFull_message, false);
		// The listener covers any way the dialog is dismissed, not only its button.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (finishAfter) {
					finish();
				}
			}
		});
		addDialog(dialog);
		dialog.show();
	}

	/**
	 * Checks the kernel before a screen builds its UI. A screen that needs the kernel while it is
	 * not initialized (the process was restarted) goes back through the intro.
	 */
	public static boolean isKernelReady(Activity activity, boolean needsKernel) {
		// Example: needsKernel true with no initialized kernel starts the intro, finishes this
		// activity and returns false; needsKernel false always returns true.
		if (needsKernel && !Application.isKernelInitialized()) {
			Application.startIntro(activity);
			activity.finish();
			return false;
		}
		return true;
	}

	public static void onResumed(Activity activity) {
		// The kernel gets this activity as its current one, and the activity is enabled again in
		// case it was disabled when it started another screen.
		Kernel.getInstance().setCurrentActivity(activity);
		enableDisableActivity(activity, true);
		// The single static listener is registered while a screen is in front and removed in
		// onPaused.
		PreferenceManager.getDefaultSharedPreferences(activity).registerOnSharedPreferenceChangeListener(preferenceForwarder);
	}

	public static void onPaused(Activity activity) {
		Kernel.getInstance().setCurrentActivityPaused(activity);
		PreferenceManager.getDefaultSharedPreferences(activity).unregisterOnSharedPreferenceChangeListener(preferenceForwarder);
	}

	public static void onDestroyed(Activity activity, boolean isStateControlled) {
		// isFinishing is false when the screen is only recreated, for example on rotation, so the
		// state controller steps back only when the screen really closes. With no state controller
		// nothing is done.
		if (isStateControlled && activity.isFinishing() && Kernel.getInstance().getStateController() != null) {
			Kernel.getInstance().getStateController().goBack();
		}
		// Also drops the activity from the disabled set, which the weak map would otherwise do
		// only on garbage collection.
		disabledActivities.remove(activity);
	}

	/**
	 * Handles the up and the close item of the action bar.
	 */
	public static boolean onMenuItemSelected(Activity activity, int itemId) {
		if (itemId == android.R.id.home) {
			activity.onBackPressed();
			return true;
		}
		// The close item works only for activities that implement OnMenuClosed; any other activity
		// makes the cast throw.
		if (itemId == R.id.menu_close) {
			((OnMenuClosed) activity).onMenuCloseButtonClicked();
			return true;
		}
		return false;
	}

	public static boolean isActivityEnabled(Activity activity) {
		return !disabledActivities.contains(activity);
	}

	/**
	 * Disabling an activity that is already disabled, or enabling one that is not, changes
	 * nothing, as the set holds each activity once.
	 */
	public static void enableDisableActivity(Activity activity, boolean enable) {
		if (enable) {
			disabledActivities.remove(activity);
		} else {
			disabledActivities.add(activity);
		}
	}

	/**
	 * Enables or disables a view and all views inside it.
	 */
	public static void setViewEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		// Recurses through view groups, so every descendant gets the same state, not only the
		// direct children.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setViewEnabled(group.getChildAt(i), enabled);
			}
		}
	}
}
