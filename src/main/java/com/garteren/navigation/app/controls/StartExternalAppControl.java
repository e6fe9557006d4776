/*
 * Shows a button that launches another app chosen in the shared preferences, and hides it while a
 * junction is displayed. The constructor reads four preference values, sets the button text, loads
 * an optional icon from a PNG in the kernel's external drawable path, and sets `visible` from the
 * package name and the enabled flag. The junction callbacks change the button only when `visible`
 * is true. A click starts an explicit activity when a class name is set, and otherwise the
 * package's launch intent. When neither starts, an alert shows the package and class.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.sdk.JunctionType;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.Kernel;

public class StartExternalAppControl extends NavigationControl
{
	private boolean destinationAppEnabled = false;
	private Button buttonStartDestinationApp;
	private String destinationAppIntent;
	private String destinationAppClass;
	private Activity activity;
	private SharedPreferences preferences;
	private String destinationAppText = "";
	/**
	 * Set from hasToBeVisble when the button is initialized; when false, the junction callbacks
	 * leave the view alone, so it stays GONE.
	 */
	boolean visible;

	public StartExternalAppControl(Activity activity)
	{
		super(activity);

		this.activity = activity;
		this.main = activity.findViewById(R.id.startDestinationApp);
		this.main.setVisibility(View.GONE);

		preferences = PreferenceManager.getDefaultSharedPreferences(activity);

		initializeStartDestinationButton();
	}

	@Override
	public void onJunctionShow(int junctionType, boolean rightHandTraffic)
	{
		onJunction(junctionType);
	}

	@Override
	public void onJunctionHide()
	{
		// Passing UNDEFINED makes onJunction treat a hidden junction as "no junction", which shows
		// the button again.
		onJunction(JunctionType.UNDEFINED.getValue());
	}

	/**
	 * Shows the button only when no junction is on screen: UNDEFINED gives VISIBLE, and any
	 * defined junction type gives GONE.
	 */
	public void onJunction(int junctionTypeValue)
	{
		if (visible)
		{
			if (JunctionType.UNDEFINED == JunctionType.fromValue(junctionTypeValue))
				this.main.setVisibility(View.VISIBLE);
			else
				this.main.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNavigationStopped()
	{
	}

	@Override
	public void onUpdate(NavigationInformation navInfo)
	{
	}

	@Override
	public String getName()
	{
		return "StartExternalAppControl";
	}

	private void initializeStartDestinationButton()
	{
		readStartDestinationAppInformation();

		// Read button object from layout
		buttonStartDestinationApp = (Button) main;

		// Try to load Icon for button
		String renderingPath = Kernel.getInstance().getExternalDrawablePath(activity);
		// The file name is appended directly, so renderingPath must already end with a path
		// separator.
		String filePathString = renderingPath + "buttonbar_extapp.png";
		Bitmap bmp = BitmapFactory.decodeFile(filePathString);
		// decodeFile returns null when the file is missing or cannot be decoded; the button then
		// keeps the drawable from its layout.
		if (bmp != null)
		{
			// Set image density to current device density for correct sizing
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			bmp.setDensity(dm.densityDpi);

			Drawable drawable = new BitmapDrawable(activity.getResources(), bmp);
			// Index 1 is the top compound drawable. Its bounds are copied so the loaded icon takes
			// the same size, which requires the layout button to already have a top drawable.
			Rect bounds = buttonStartDestinationApp.getCompoundDrawables()[1].getBounds();
			drawable.setBounds(bounds);
			buttonStartDestinationApp.setCompoundDrawables(null, drawable, null, null);
		}

		buttonStartDestinationApp.setText(destinationAppText);

		visible = this.hasToBeVisble();

		if (this.visible)
		{
			buttonStartDestinationApp.setVisibility(View.VISIBLE);
			// The click listener is attached only when the button is shown.
			buttonStartDestinationApp.setOnClickListener(generateOnClickListenerForStartAppButton());
		}
		else
		{
			buttonStartDestinationApp.setVisibility(View.GONE);
		}
	}

	private void readStartDestinationAppInformation()
	{
		// try to read package name from settings
		destinationAppIntent = preferences.getString("destination_app_intent", null);
		// try to read class name from settings
		destinationAppClass = preferences.getString("destination_app_class", null);
		// try to read enabled state from settings
		destinationAppEnabled = preferences.getBoolean("destination_app_enabled", false);
		// try to read destinationAppText from settings
		destinationAppText = preferences.getString("destination_app_text", "");
	}

	private View.OnClickListener generateOnClickListenerForStartAppButton()
	{
		return new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				PackageManager manager = activity.getPackageManager();

				boolean appStarted = false;
				// If class is filled, try to start this class via intent
				// Maybe this activity...
				if (destinationAppClass != null && !destinationAppClass.isEmpty())
				{
					Intent i = new Intent(Intent.ACTION_MAIN);
					// destinationAppIntent holds a package name, which is used here as the
					// component's package.
					i.setClassName(destinationAppIntent, destinationAppClass);
					// NEW_TASK starts the other app in its own task rather than on top of this
					// activity's task.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setPackage(destinationAppIntent);
					try
					{
						activity.startActivity(i);
						appStarted = true;
					}
					catch (Exception e)
					{
					}
				}
				// ... or else this
				else
				{
					// Returns null when the package has no launchable activity, which also leads
					// to the alert.
					Intent i = manager.getLaunchIntentForPackage(destinationAppIntent);
					if (i != null)
					{
						activity.startActivity(i);
						appStarted = true;
					}
				}

				// If not started, show Alert dialog with information
				if (!appStarted)
				{
					showAlertDialog(R.string.dlg_main_title_IntentNotFound, R.string.dlg_main_text_IntentNotFound,
							destinationAppIntent, destinationAppClass);
				}
			}
		};
	}

	private void showAlertDialog(int titleId, int messageId, String packageName, String className)
	{
		// For package p and class c, the message reads "Package: p\nClass: c:\n" followed by the
		// localized text; the class line is dropped when the class name is empty.
		String message = "Package: " + packageName;
		if (className != null && !className.isEmpty())
			message += "\nClass: " + className;
		message += ":\n" + activity.getString(messageId);

		AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(activity,
				activity.getString(titleId), message);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNeutralButton(R.string.general_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});

		AlertDialog alertDlg = builder.create();
		alertDlg.show();
	}

	/**
	 * Checks the package name and the enabled flag only, not the class name. A non-empty package
	 * with enabled=false returns false.
	 */
	public boolean hasToBeVisble()
	{
		boolean visible = false;
		// The button is only visible, if...
		if (destinationAppIntent != null && // the package name is not null
				destinationAppIntent.length() > 0 && // and not empty
				destinationAppEnabled // and enabled by settings
		)
		{
			visible = true;
		}
		return visible;
	}
}
