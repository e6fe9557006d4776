/*
 * Holds a dialog's text, buttons and listeners until a screen with a context calls build, which
 * turns them into an AlertDialog. Each setter replaces the earlier text and listener of its
 * button. build can be called more than once; each call makes a new dialog with the same
 * listeners.
 */
package com.garteren.navigation.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The content of a dialog requested away from any screen (the remote interface): title, message,
 * up to three buttons and a dismiss listener. The screen that shows it builds the dialog.
 */
public class DialogParams {
	private final String title;
	private final String message;
	private String positiveText, negativeText, neutralText;
	private DialogInterface.OnClickListener onPositive, onNegative, onNeutral;
	private DialogInterface.OnDismissListener onDismiss;

	public DialogParams(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public void setPositiveBtn(String text, DialogInterface.OnClickListener listener) {
		positiveText = text;
		onPositive = listener;
	}

	public void setNegativeBtn(String text, DialogInterface.OnClickListener listener) {
		negativeText = text;
		onNegative = listener;
	}

	public void setNeutralBtn(String text, DialogInterface.OnClickListener listener) {
		neutralText = text;
		onNeutral = listener;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		onDismiss = listener;
	}

	public AlertDialog build(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// A button is added only when its text was set, so a listener without text is dropped; a
		// null listener with text gives a button that just closes the dialog.
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, onPositive);
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, onNegative);
		}
		if (neutralText != null) {
			builder.setNeutralButton(neutralText, onNeutral);
		}
		AlertDialog dialog = builder.create();
		// Set even when null, in which case the dialog has no dismiss listener.
		dialog.setOnDismissListener(onDismiss);
		return dialog;
	}
}
