/*
 * Every builder starts from the base overload, which sets the launcher icon. The other methods add
 * title, message and cancelability on top of it, and one of them also adds an OK button.
 */
package com.garteren.navigation.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.garteren.navigation.app.R;

/**
 * Builds the app's alert dialogs in one style.
 */
public class AlertDialogFactory {

	public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher);
	}

	/**
	 * Differs from the resource-id overload only in taking the title and message as text.
	 */
	public static AlertDialog.Builder createAlertDialogBuilder(Context context, String title, String message) {
		return createAlertDialogBuilder(context).setTitle(title).setMessage(message);
	}

	public static AlertDialog.Builder createAlertDialogBuilder(Context context, int titleId, int messageId) {
		return createAlertDialogBuilder(context).setTitle(titleId).setMessage(messageId);
	}

	/**
	 * A dialog without buttons; the caller adds them. A modal one can't be cancelled with back.
	 */
	public static AlertDialog createAlertDialog(Activity activity, CharSequence title, CharSequence message, boolean modal) {
		// The dialog is created but not shown, so callers call show() themselves.
		return createAlertDialogBuilder(activity).setTitle(title).setMessage(message).setCancelable(!modal).create();
	}

	/**
	 * A dialog with an OK button that closes it.
	 */
	public static AlertDialog createAlertDialog(Context context, int titleId, int messageId, boolean modal) {
		// The OK button has no listener; pressing it just dismisses the dialog.
		return createAlertDialogBuilder(context, titleId, messageId).setCancelable(!modal)
				.setPositiveButton(R.string.general_ok, null).create();
	}
}
