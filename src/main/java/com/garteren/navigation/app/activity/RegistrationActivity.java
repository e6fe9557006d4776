/*
 * Shows the account chooser as soon as the screen is set up and checks the chosen account with a
 * server task. On success the account is made current, the intro is started and this screen
 * finishes. On error the server's hint is shown in an alert that cannot be cancelled, and its OK
 * reopens the same chooser, so the user can try again until an account passes or they abort.
 * Aborting the chooser finishes the screen with no account made current.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.dialog.ChooseAccountDialog;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.webInterface.CheckUserTask;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Log;

/**
 * Registers the user at the download/licence server: the user chooses an account, the server
 * checks it, and the account becomes the current one; the start then goes on through the intro.
 */
public class RegistrationActivity extends BaseActivity {

	private ChooseAccountDialog dialog;

	public RegistrationActivity() {
		super(false);
	}

	@Override
	protected boolean needsKernelInitialization(Bundle savedInstanceState) {
		return false;
	}

	@Override
	protected void initActionBar() {
		getSupportActionBar().setTitle(R.string.registration_title);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		initActionBar();

		dialog = new ChooseAccountDialog(this, Application.getAccountList());
		// Both kinds of account go through the same server check; only the Account constructor
		// differs.
		dialog.setResultListener(new ChooseAccountDialog.ResultListener() {
			@Override
			public void onGoogleAccount(String account) {
				checkUser(new Account(account));
			}

			@Override
			public void onUserAccount(String user, String password) {
				checkUser(new Account(user, password));
			}

			@Override
			public void onAbort() {
				finish();
			}
		});
		addDialog(dialog);
		dialog.show();
	}

	/**
	 * The account becomes current only after the server has accepted it.
	 */
	private void checkUser(final Account account) {
		// The spinner stays on while the task runs, and each callback turns it off first.
		setProgressBarIndeterminateVisibility(true);
		new CheckUserTask(this, account, new WebServiceCallback<String>() {
			@Override
			public void onSuccess(Object caller, String result) {
				setProgressBarIndeterminateVisibility(false);
				// The account is made current before the intro is started and before this screen
				// finishes.
				account.makeCurrent();
				Application.startIntro(RegistrationActivity.this);
				finish();
			}

			@Override
			public void onError(WebServiceTaskException exception) {
				setProgressBarIndeterminateVisibility(false);
				Log.e("RegistrationActivity", exception.getMessage(), exception);
				// No alert is built for a screen that is already finishing.
				if (!isFinishing()) {
					new AlertDialog.Builder(RegistrationActivity.this)
							.setMessage(exception.getUserHint(RegistrationActivity.this))
							.setCancelable(false)
							.setNeutralButton(R.string.general_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d, int which) {
									// Reopens the chooser kept in the field, so the user can pick
									// another account after the error.
									dialog.show();
								}
							}).create().show();
				}
			}
		}).execute();
	}
}
