/*
 * Drives one on-screen info field made of a main view, a description view and a unit view, and
 * chooses which NaviInfoProvider fills it. Navigation updates only hand the latest info to the
 * navigation-mode provider. GPS updates pick the provider for the current mode, switch to the
 * preferences type if that provider is unavailable, and then write all three views. A click opens
 * MapInfoControlsDialog with the type of the current mode and passes this control to the dialog.
 */
package com.garteren.navigation.app.controls.naviInfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.controls.ActivityLifecycleListener;
import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.app.dialog.MapInfoControlsDialog;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.Kernel;

/**
 * In dieser Klasse wird die Navigationsinformations-Kontrolle implementiert.
 * Es reagiert auf Navigations-Updates und GPS-Updates.
 */
public class NaviInfoControl extends NavigationControl implements ActivityLifecycleListener, GPSListener {
	/**
	 * Type used outside tracking mode; the constructor replaces it with the type stored under
	 * preferenceName.
	 */
	NaviInfoType navigationType = NaviInfoType.DISTANCE;
	/**
	 * Type used in tracking mode; it comes from the constructor argument, not from preferences.
	 */
	NaviInfoType trackingType = NaviInfoType.DISTANCE;

	Activity activity;
	TextView mainText;
	TextView descText;
	TextView unitText;
	String preferenceName;

	// Listener
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are ignored once onDestroy has cleared activity, and while the activity is
			// disabled, which includes the state left by a previous click below.
			if (activity != null && BaseActivity.isActivityEnabled(activity)) {
				// Kein Klick ohne gueltige Position
				if (Kernel.getInstance().getGPSService().getCurrentGPSPos().getFix() == 0) {
					return;
				}
				BaseActivity.enableDisableActivity(activity, false);
				if (Kernel.getInstance().getNavigationService().isTrackingMode()) {
					MapInfoControlsDialog d = new MapInfoControlsDialog(activity, trackingType, NaviInfoControl.this, true);
					d.show();
				}
				else {
					MapInfoControlsDialog d = new MapInfoControlsDialog(activity, navigationType, NaviInfoControl.this, false);
					d.show();
				}
			}
		}
	};
	
	/**
	 * An id of 0 means that view is not used. Its field stays null, and every writer here and in
	 * NaviInfoProvider skips null views.
	 */
	public NaviInfoControl(Activity activity, int ctrlID, int mainTextID, int descTextID, int unitID, NaviInfoType trackingType, String preferenceName) {
		super(activity);
		this.activity = activity;
		this.preferenceName = preferenceName;

		// Einsatzbereiche auslesen
		if (ctrlID != 0) {
			main = activity.findViewById(ctrlID);
			this.main.setOnClickListener(onClick);
		}
		if (mainTextID != 0) {
			mainText = (TextView) activity.findViewById(mainTextID);
		}
		if (descTextID != 0) {
			descText = (TextView) activity.findViewById(descTextID);
		}
		if (unitID != 0) {
			unitText = (TextView) activity.findViewById(unitID);
		}
		
		this.navigationType = getInfoTypeFromPreferences(activity);
		this.trackingType = trackingType;
		
		resetControl();
	}
	
	/**
	 * @return the preferenceName
	 */
	public String getPreferenceName() {
		return preferenceName;
	}
	
	/**
	 * Reads the int stored under preferenceName, defaulting to 0. Ids outside 0..count-1 are reset
	 * to 0, and HEIGHT is returned only when no type's getId equals the id. For example, a stored
	 * 99 becomes 0 and yields the type whose id is 0.
	 */
	private NaviInfoType getInfoTypeFromPreferences(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String key = getPreferenceName();
		int id = prefs.getInt(key, 0);
		NaviInfoType infotype = NaviInfoType.HEIGHT;
		
		if (id < 0 || id >= NaviInfoType.values().length) {
			id = 0;
		}
		for (NaviInfoType type : NaviInfoType.values()) {
			if (type.getId() == id) {
				infotype = type;
				break;
			}
		}
		
		return infotype;
	}

	@Override
	public void onNavigationStopped() {
		resetControl();
	}
	@Override
	public void onUpdate(NavigationInformation info) {
		// Only stores the info in the navigation-mode provider; the views change on the next onGPS
		// call.
		setTextsFromNavigationInfo(info);
	}


	@Override
	public String getName() {
		return "NaviInfoControl";
	}
	@Override
	public void onCreate() {}
	@Override
	public void onStart() {}
	@Override
	public void onRestart() {}
	@Override
	public void onResume() {}
	@Override
	public void onPause() {}
	@Override
	public void onStop() {}
	@Override
	public void onDestroy() {
		// Clearing activity turns onClick into a no-op after destruction.
		activity = null;
	}
	
	/**
	 * Mit der uebergebenen Navigationsinformation die Anzeigen vorbereiten.
	 */
	private void setTextsFromNavigationInfo(NavigationInformation info) {
		NaviInfoProvider provider = navigationType.getProvider();

		provider.setCurrentInfo(info);
	}

	/**
	 * Loescht die Anzeigen
	 */
	private void resetControl() {
		if (mainText != null) {
			mainText.setText(" ");
		}
		if (descText != null) {
			descText.setText(" ");
		}
		if (unitText != null) {
			unitText.setText(" ");
		}
	}
	
	@Override
	public void onGPS(GPSData gps) {
		boolean isTracking = Kernel.getInstance().getNavigationService().isTrackingMode();
		// The provider is chosen by the mode at the moment of this fix, so switching between
		// tracking and navigation changes which type is shown on the next GPS update.
		NaviInfoProvider provider = (isTracking ? trackingType : navigationType).getProvider();
		provider.setCurrentGPSData(gps);

		// Wenn der gewaehlte InfoType nicht erlaubt ist, wird der Type aus den Einstellungen ausgewaehlt
		if (!provider.getAvailability()) {
			NaviInfoType preferencesInfoType = getInfoTypeFromPreferences(activity);
			if (isTracking) {
				setTrackingType(preferencesInfoType);
			} else {
				setNavigationType(preferencesInfoType);
			}
			// The fallback provider renders with whatever GPS data it last received, because only
			// the first provider was given gps above.
			provider = preferencesInfoType.getProvider();
		}

		// Und noch vernuenftige Wert in den Kontrollen setzen
		provider.setMainText(mainText, false);
		provider.setDescription(descText);
		provider.setUnitText(unitText);
	}
	
	public void setNavigationType(NaviInfoType navigationType) {
		this.navigationType = navigationType;
	}
	
	public void setTrackingType(NaviInfoType trackingType) {
		this.trackingType = trackingType;
	}
}
