/*
 * Keeps pending user hints and one queued modal dialog for the UI to poll. The small sign lasts
 * until a deadline that is checked on each read, the big sign is cleared by its first read, and
 * showModal builds the queued dialog once. Texts, icon and colours stay set after a hint ends.
 */
package com.garteren.navigation.segin;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;

import com.garteren.navigation.app.dialog.DialogParams;

import java.util.Calendar;

public class UserHintHelper {
	private boolean					userHintSmallSignShow		= false;
	private boolean					userHintBigSignShow			= false;
	private int						userHintSmallSignShowUntil	= 0;
	private int						userHintBigSignDuration		= 0;
	private String					userHintSmallSignText		= "";
	private String					userHintBigSignText			= "";
	private String					userHintBigSignIcon			= null;
	private int						userHintBigSignColorSign	= Color.WHITE;
	private int						userHintBigSignColorText	= Color.BLACK;
	private DialogParams			modal;

	UserHintHelper() {
		/* nothing to do */
	}

	/**
	 * duration is in milliseconds: called at time t with 3000, the small sign reads as shown until
	 * t + 3000.
	 */
	public void showUserHintSmallSign(String message, int duration) {
		userHintSmallSignShow = true;
		// Truncating epoch millis to int wraps, but getUserHintSmallSignShow truncates the same way,
		// so the comparison stays consistent while both values share one wrap.
		userHintSmallSignShowUntil = (int) Calendar.getInstance().getTimeInMillis() + duration;
		userHintSmallSignText = message;
	}

	public void showUserHintBigSign(String message, int duration, String path, int colorSign, int colorText) {
		userHintBigSignShow = true;
		userHintBigSignDuration = duration;
		userHintBigSignText = message;
		userHintBigSignIcon = path;
		userHintBigSignColorSign = colorSign;
		userHintBigSignColorText = colorText;
	}

	/**
	 * Once the deadline has passed, the first read clears both flag and deadline, so later reads
	 * return false without checking the clock.
	 */
	public boolean getUserHintSmallSignShow() {
		if (userHintSmallSignShow && userHintSmallSignShowUntil >= (int) Calendar.getInstance().getTimeInMillis()) {
			return userHintSmallSignShow;
		} else {
			userHintSmallSignShow = false;
			userHintSmallSignShowUntil = 0;
			return false;
		}
	}

	/**
	 * Returns true only on the first call after showUserHintBigSign, so the caller must display
	 * the sign at that point.
	 */
	public boolean getUserHintBigSignShow() {
		boolean ret = userHintBigSignShow;
		userHintBigSignShow = false;
		return ret;
	}

	public String getUserHintSmallSignText() {
		return userHintSmallSignText;
	}

	public String getUserHintBigSignText() {
		return userHintBigSignText;
	}

	public String getUserHintBigSignIcon() {
		return userHintBigSignIcon;
	}

	public int getUserHintBigSignColorSign() {
		return userHintBigSignColorSign;
	}

	public int getUserHintBigSignColorText() {
		return userHintBigSignColorText;
	}

	public void setModal(DialogParams dlg) {
		modal = dlg;
	}

	/**
	 * Returns null when nothing is queued; otherwise it builds the dialog and clears the queue, so
	 * each setModal yields at most one dialog.
	 */
	public AlertDialog showModal(Context ctx) {
		AlertDialog dlg = null;
		if (null != modal) {
			dlg = modal.build(ctx);
			modal = null;
		}

		return dlg;
	}

	public int getUserHintBigSignDuration() {
		return this.userHintBigSignDuration;
	}
}
