/*
 * Builds a dialog whose radio group lists the given account names and whose text fields take a
 * user name and a password, then reports the outcome to one ResultListener. Cancel and the back
 * key both reach onAbort through the cancel listener, and OK goes through onOk. The listener may
 * be set at any time before a result; each callback checks it for null, so a dialog without one
 * just closes.
 */
package com.garteren.navigation.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garteren.navigation.app.R;

/**
 * Asks the user which account to use with the download/licence server: one of the device's
 * Google accounts, or a user name with a password.
 */
public class ChooseAccountDialog extends Dialog {

	public interface ResultListener {
		void onGoogleAccount(String account);

		void onUserAccount(String user, String password);

		/** The user closed the dialog without choosing an account. */
		void onAbort();
	}

	private final String[] accounts;
	private ResultListener resultListener;

	private RadioGroup googleAccounts;
	private EditText userName;
	private EditText password;

	public ChooseAccountDialog(Activity activity, String[] accounts) {
		super(activity);
		// The order of the array fixes the radio button ids and must not change while the dialog
		// is open.
		this.accounts = accounts;
	}

	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.dlg_choose_account_title);
		setContentView(R.layout.dialog_choose_account);

		googleAccounts = (RadioGroup) findViewById(R.id.chooseAccountGoogleAccounts);
		userName = (EditText) findViewById(R.id.chooseAccountUser);
		password = (EditText) findViewById(R.id.chooseAccountPassword);

		for (int i = 0; i < accounts.length; i++) {
			RadioButton button = new RadioButton(getContext());
			// Ids start at 1 because getCheckedRadioButtonId returns -1 when nothing is checked,
			// so any id above 0 maps back to accounts[id - 1]; e.g. the third account gets id 3.
			button.setId(i + 1);
			button.setText(accounts[i]);
			googleAccounts.addView(button);
		}
		if (accounts.length > 0) {
			// The first account is preselected; with no accounts the group stays unchecked and
			// only a user name can confirm the dialog.
			googleAccounts.check(1);
		}

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (resultListener != null) {
					resultListener.onAbort();
				}
			}
		});

		((Button) findViewById(R.id.chooseAccountCancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() rather than dismiss(), so the cancel listener runs and onAbort is
				// reported.
				cancel();
			}
		});

		((Button) findViewById(R.id.chooseAccountOk)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOk();
			}
		});
	}

	/**
	 * A user name typed in wins over the Google account marked; without either the dialog stays.
	 */
	private void onOk() {
		// Only the user name is trimmed; the password is passed on exactly as typed.
		String user = userName.getText().toString().trim();
		int checked = googleAccounts.getCheckedRadioButtonId();

		if (!user.isEmpty()) {
			// The dialog is closed before the listener is called.
			dismiss();
			if (resultListener != null) {
				resultListener.onUserAccount(user, password.getText().toString());
			}
		} else if (checked > 0) {
			dismiss();
			if (resultListener != null) {
				resultListener.onGoogleAccount(accounts[checked - 1]);
			}
		}
	}
}
