/*
 * Holds the navigator voice picker. The speaker list is read once in initialize and backs the
 * adapter, so list positions and indexes into speakers always match. setCurrentSpeaker marks the
 * stored choice when the screen opens. A click moves the mark, writes the choice and the engine
 * type, and then starts the engine again.
 */
package com.garteren.navigation.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.SpeakerAdapterCheckable;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.SVOXTTSEngine;
import com.garteren.navigation.segin.Speaker;
import com.garteren.navigation.segin.SpeakerEngineManager.SpeakerEngineType;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

import java.util.ArrayList;

/**
 * Lets the user pick the navigator voice from the speakers found in the search directories. The
 * choice is kept in "system_speaker_isocode" and "system_speaker_name", switches the speech engine
 * to the navigator engine and starts it again.
 */
public class SpeakerSettingsActivity extends BaseListActivity
{
	/**
	 * Filled once from SVOXTTSEngine.getAllSpeakers(); the adapter shows this same list, so a
	 * clicked position indexes it directly.
	 */
	private ArrayList<Speaker> speakers;
	/**
	 * Null until the kernel check passes and initialize runs.
	 */
	private SpeakerAdapterCheckable adapter = null;

	public SpeakerSettingsActivity()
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

		// Must come before setCurrentSpeaker, which looks the stored speaker up in this list by
		// indexOf.
		speakers = SVOXTTSEngine.getAllSpeakers();
		adapter = new SpeakerAdapterCheckable(this, R.layout.tts_row_checkable, speakers);
		setListAdapter(adapter);
		setCurrentSpeaker();
	}

	private void setCurrentSpeaker()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// With no stored choice both keys read as empty strings; a row is marked only when
		// getSpeaker returns a speaker.
		Speaker speaker = SVOXTTSEngine.getSpeaker(prefs.getString(PreferenceKeys.SYSTEM_SPEAKER_ISOCODE, ""),
				prefs.getString(PreferenceKeys.SYSTEM_SPEAKER_NAME, ""));
		if (speaker != null) {
			// indexOf compares with equals, so the mark lands on the list entry equal to the
			// speaker returned, not on that exact object.
			adapter.setCurrentPosition(speakers.indexOf(speaker));
		}
		// Redraws the rows so the check mark appears even when no stored speaker was found.
		adapter.notifyDataSetChanged();
	}

	//pressed one of the speakers
	@Override
	protected void onListItemClick(ListView l, View view, int position, long id)
	{
		// The mark moves before the preferences are written, so the list reflects the tap even if
		// the engine restart takes time.
		adapter.setCurrentPosition(position);
		adapter.notifyDataSetChanged();

		Speaker speaker = speakers.get(position);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// commit() writes synchronously, so all three values are stored before initTTSEngine runs
		// on the next line.
		prefs.edit()
				.putString(PreferenceKeys.SYSTEM_SPEAKER_ISOCODE, speaker.getLanguage().getIsoCode())
				.putString(PreferenceKeys.SYSTEM_SPEAKER_NAME, speaker.getName())
				.putInt(PreferenceKeys.SYSTEM_SPEAKER_ENGINE, SpeakerEngineType.TTS_NAVIGATOR.getId())
				.commit();

		// Uses the application context rather than this activity, so the engine is not tied to the
		// lifetime of this screen.
		Kernel.getInstance().getTTSEngineManager().initTTSEngine(Application.getContext());
	}

	@Override
	protected void initActionBar()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();

		getSupportActionBar().setTitle(R.string.dlg_settings_speaker_settings);
	}
}
