/*
 * Lets the user pick the app language from a fixed checkable list of locales and persists the
 * choice. initialize builds the list, binds it to a LanguageAdapterCheckable and marks the row
 * matching the string stored under "system_locale" in the default shared preferences. A row tap
 * opens a confirmation dialog. Only OK moves the checkmark, writes the chosen locale's string back
 * under the same key and restarts through Application.startIntro; Cancel changes nothing.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.LanguageAdapterCheckable;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.AlertDialogFactory;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageSettingsActivity extends BaseListActivity
{
	private ArrayList<Locale> locales;
	private LanguageAdapterCheckable adapter = null;
	
	public LanguageSettingsActivity()
	{
		super(true);
		
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState)
	{
		super.onAfterKernelCheck(savedInstanceState);
		
		initialize();
	}

	private void initialize()
	{
		initActionBar();
		
		// the empty locale stands for the system default
		locales = new ArrayList<Locale>(); 
		
		locales.add(new Locale(""));
		locales.add(new Locale("bg"));
		locales.add(new Locale("ca"));
		locales.add(new Locale("cs"));
		locales.add(new Locale("da"));
		locales.add(new Locale("de"));
		locales.add(new Locale("en"));
		locales.add(new Locale("es"));
		locales.add(new Locale("fr"));
		locales.add(new Locale("hu"));
		locales.add(new Locale("it"));
		locales.add(new Locale("nb"));
		locales.add(new Locale("nl"));
		locales.add(new Locale("pl"));
		locales.add(new Locale("pt"));
		locales.add(new Locale("ro"));
		locales.add(new Locale("ru"));
		locales.add(new Locale("sk"));
		locales.add(new Locale("sl"));
		locales.add(new Locale("sv"));
		locales.add(new Locale("tr"));
		
		adapter = new LanguageAdapterCheckable(this, R.layout.tts_row_checkable, locales);
		setListAdapter(adapter);
		// This needs adapter to exist, so it must follow its creation. The stored string
		// round-trips through new Locale: for example, "de" becomes Locale("de") and the default
		// "" becomes the empty system-default locale.
		setCurrentLocale(); 
			
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	private void setCurrentLocale()
	{
		String  localeString = getLocaleStringFromPreferences();
		
		Locale locale = new Locale(localeString);
		
		adapter.setCurrentLocale(locale);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	private String getLocaleStringFromPreferences()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Defaults to "" when nothing was saved yet, which selects the system-default entry;
		// saving that entry also stores "", because new Locale("").toString() is "".
		String res = prefs.getString("system_locale", "");
		
		return res;
	}
	
	//pressed one of the options
	@Override
	protected void onListItemClick(ListView l, View view, final int position, long id)
	{
		// Captured as final so the OK listener below saves the locale of the tapped row, even
		// though it runs later, after the dialog is answered.
		final Locale locale = adapter.getItem(position);  
		
		AlertDialog dialog = AlertDialogFactory.createAlertDialog(
				this, getString(R.string.dlg_settings_locale_warning_title), getString(R.string.dlg_settings_locale_warning_message),
				true);
		
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.general_ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The checkmark moves only after confirmation, so Cancel leaves the previous
				// selection shown.
				adapter.setCurrentPosition(position);
				adapter.notifyDataSetChanged();
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LanguageSettingsActivity.this);
				// commit writes synchronously, so the new value is stored before the restart
				// begins. For example, choosing the "fr" row stores "fr".
				prefs.edit().putString("system_locale", locale.toString()).commit();
				
				Application.startIntro(LanguageSettingsActivity.this);
			}
		});
		
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.general_cancel), new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// nothing
			}
		});
		dialog.show();
	}
	
	@Override
	protected void initActionBar()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		
		getSupportActionBar().setTitle(R.string.dlg_settings_locale_settings);
		
	}
}
