/*
 * Picks one line of text for the map screen's message bar and shows or hides the bar. Each event
 * only updates its own state (closed section, last area name, enabled flag) and then calls
 * showMessage. showMessage reads the user hint from the Kernel's UserHintHelper afresh and chooses
 * by priority. Guidance and tracking updates and onResume call it too, so a hint set or cleared
 * elsewhere appears at the next update.
 */
package com.garteren.navigation.app.controls;

import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TTSLifecycle;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.UserHintHelper;

/**
 * The message line of the map screen: the small user hint another app set (UserHintHelper) while
 * it lasts, a closed section ahead, and the area the car enters (spoken once). It is off while the
 * user moves the map.
 */
public class MessageControl extends NavigationControl implements ActivityLifecycleListener {
	private TTSLifecycle tts;
	private TextView text;
	/**
	 * When false, showMessage hides the bar whatever message is pending.
	 */
	private boolean enabled = true;
	private boolean closedArea = false;
	/**
	 * The last area name spoken; the same name is not spoken again while it is stored.
	 */
	private String areaAlert = null;

	public MessageControl(MainActivity activity, TTSLifecycle tts) {
		super(activity);
		this.tts = tts;
		main = activity.findViewById(R.id.Message_Main);
		text = (TextView) activity.findViewById(R.id.Message_Text);
		hide();
	}

	public void enable() {
		enabled = true;
		showMessage();
	}

	public void disable() {
		enabled = false;
		hide();
	}

	@Override
	public void onUpdate(NavigationInformation navInfo) {
		showMessage();
	}

	@Override
	public void onTracking(NavigationInformation navInfo) {
		showMessage();
	}

	@Override
	public void onClosedArea(boolean closedArea) {
		this.closedArea = closedArea;
		showMessage();
	}

	@Override
	public void onAreaAlert(int infoType, String name) {
		// Null or empty names don't replace the stored area, so the previous area stays shown;
		// e.g. "A", then "", then "A" speaks "A" only once.
		if (name != null && !name.isEmpty() && !name.equals(areaAlert)) {
			areaAlert = name;
			// Without tts the name is shown but not spoken.
			if (tts != null) {
				tts.speak(name);
			}
		}
		showMessage();
	}

	@Override
	public void onNavigationStopped() {
		closedArea = false;
		// Clearing both means the next area is spoken even if it has the same name as before.
		areaAlert = null;
		showMessage();
	}

	/**
	 * The user hint goes first, then the closed section, then the area.
	 */
	private void showMessage() {
		UserHintHelper userHintHelper = Kernel.getInstance().getUserHintHelper();
		String message = null;
		if (userHintHelper.getUserHintSmallSignShow()) {
			message = userHintHelper.getUserHintSmallSignText();
		} else if (closedArea) {
			message = activity.getString(R.string.message_closed_area);
		} else if (areaAlert != null) {
			message = areaAlert;
		}
		// An empty hint text also ends the choice: it hides the bar rather than falling back to
		// the closed section or the area.
		if (enabled && message != null && !message.isEmpty()) {
			text.setText(message);
			show();
		} else {
			hide();
		}
	}

	@Override
	public String getName() {
		return "MessageControl";
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
		// Redraws on return, as the hint may have changed while the screen was paused.
		showMessage();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}
}
