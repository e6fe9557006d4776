/*
 * Alert dialog base that remembers the activity passed as its context, so subclasses can reach it.
 */
package com.garteren.navigation.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Base of the app's alert dialogs: keeps the activity the dialog was opened from.
 */
public class BaseAlertDialog extends AlertDialog {

	/** The activity of the context the dialog was built with, or null for another context. */
	protected Activity activity;

	public BaseAlertDialog(Context context) {
		super(context);
		setActivity(context);
	}

	public BaseAlertDialog(Context context, int theme) {
		super(context, theme);
		setActivity(context);
	}

	public BaseAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		setActivity(context);
	}

	private void setActivity(Context context) {
		// Any other context leaves activity null, so subclasses have to check it before use.
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
	}
}
