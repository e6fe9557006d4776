/*
 * Builds and shows the dialog in one call; only the mail button carries behaviour.
 */
package com.garteren.navigation.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.util.Utils;

/**
 * The frequently asked questions in a dialog; customers who may contact the support get a button
 * that writes a mail to it with the device id.
 */
public class Faq {

	public static void show(final Activity activity, boolean showContactEmail) {
		AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(activity,
				showContactEmail ? R.string.dlg_settings_faq_contact : R.string.dlg_settings_faq, R.string.dlg_faq_message);
		builder.setPositiveButton(R.string.general_ok, null);
		if (showContactEmail) {
			builder.setNeutralButton(R.string.dlg_faq_contact, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The mail address, subject and body prefix are all string resources, and the
					// body ends with the device id.
					Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.dlg_faq_contact_address)));
					mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.dlg_faq_contact_subject));
					mail.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.dlg_settings_send_device_id_mail_message) + Utils.getDeviceId());
					// A chooser lets the user pick the mail app; ACTION_SENDTO with a mailto URI
					// limits the choice to apps that handle that scheme.
					activity.startActivity(Intent.createChooser(mail, activity.getString(R.string.dlg_faq_contact)));
				}
			});
		}
		builder.show();
	}
}
