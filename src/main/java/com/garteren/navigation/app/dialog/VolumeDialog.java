/*
 * Shows a dialog that adjusts the music-stream volume and toggles four spoken-announcement
 * preferences. The seek bar, mute button and max button all write the stream volume through the
 * shared AudioManager. Two flags plus lastVolume let mute and max each undo themselves, even when
 * pressed one after the other. Checkbox changes are written straight to the default shared
 * preferences. Releasing the seek bar, or restoring or maximising the volume, speaks a sample
 * sentence through the TTSLifecycle.
 */
package com.garteren.navigation.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TTSLifecycle;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.activity.MainActivity;

public class VolumeDialog extends BaseAlertDialog {
	/**
	 * Every volume read and write uses this stream, and its maximum sets the seek bar's range.
	 */
	private final int STREAM = AudioManager.STREAM_MUSIC;
	private static final int NO_VOLUME_FLAGS = 0;
	private TTSLifecycle tts;
	private Resources resources;
	private AudioManager audioManager;
	private SharedPreferences preferences;
	private ImageView muteButton, maxButton;
	private SeekBar seekBar;
	private CheckBox announceManoeuvreCheckBox, announceStreetsCheckBox, announceSignpostsCheckBox, announceTrafficChangesCheckBox;
	
	/**
	 * At most one of muted and maxed is true, since each branch that sets one clears the other,
	 * and dragging the seek bar clears both.
	 */
	private boolean muted = false;
	private boolean maxed = false;
	/**
	 * This is the level that unmute or un-max goes back to; dragging the seek bar does not update
	 * it.
	 */
	private int lastVolume;
	
	/**
	 * Each checkbox maps to one preference key, and commit writes the value before the call
	 * returns.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckBoxChanged = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(buttonView == announceManoeuvreCheckBox){
				preferences.edit().putBoolean("announce_manoeuvre", isChecked).commit();
				// Unchecking manoeuvre announcements disables the street and signpost checkboxes
				// but keeps their stored values.
				BaseActivity.setViewEnabled(announceStreetsCheckBox, isChecked);
				BaseActivity.setViewEnabled(announceSignpostsCheckBox, isChecked);		        			
			}else if(buttonView == announceStreetsCheckBox){
				preferences.edit().putBoolean("announce_streets", isChecked).commit();
			}else if(buttonView == announceSignpostsCheckBox){
				preferences.edit().putBoolean("announce_signposts", isChecked).commit();
			}else if(buttonView == announceTrafficChangesCheckBox){
				preferences.edit().putBoolean("announce_traffic_changes", isChecked).commit();
			}
		}
	};
	
	private DialogInterface.OnClickListener negativeOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// do nothing
		}
	};
	
	private SeekBar.OnSeekBarChangeListener seekBarChanged = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			speakSample();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) { }

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// setProgress calls from the mute and max handlers also fire this callback with
			// fromUser false; without this check they would clear the flags those handlers have
			// just set.
			if(fromUser){
				audioManager.setStreamVolume(STREAM, progress, NO_VOLUME_FLAGS);
				muted = false;
				maxed = false;      				
			}
		}
	};
	
	private View.OnClickListener muteButtonClicked = new View.OnClickListener(){
		public void onClick(View v) {
			if(muted == true){
				//Unmute music and set seek bar to the last volume
				seekBar.setProgress(lastVolume);
				audioManager.setStreamVolume(STREAM, lastVolume, NO_VOLUME_FLAGS);
				speakSample();
				muted = false;
			}else{
				//Mute music, if music was last on maximum volume that is already saved as last volume
				if(maxed == false){
					lastVolume = audioManager.getStreamVolume(STREAM);
				}
				// This programmatic change reaches onProgressChanged with fromUser false, so muted
				// stays true.
				seekBar.setProgress(0);
				audioManager.setStreamVolume(STREAM, 0, NO_VOLUME_FLAGS);
				muted = true;
				maxed = false;
			}
		}					
	};
	
	private View.OnClickListener maxButtonClicked = new View.OnClickListener(){
		public void onClick(View v) {
			if(maxed == true){
				//Last volume which was not max or 0
				seekBar.setProgress(lastVolume);
				audioManager.setStreamVolume(STREAM, lastVolume, NO_VOLUME_FLAGS);
				speakSample();
				maxed = false;
			}else{
				// Coming from mute, the stream is at 0, so the saved lastVolume is kept instead of
				// being overwritten with 0.
				if(muted == false){
					lastVolume = audioManager.getStreamVolume(STREAM);
				}
				seekBar.setProgress(seekBar.getMax());
				audioManager.setStreamVolume(STREAM, seekBar.getMax(), NO_VOLUME_FLAGS);
				speakSample();
				maxed = true;
				muted = false;
			}        				
		}
	};
	
	public VolumeDialog(Context context, TTSLifecycle tts) {
		super(context);
		initialize(context);
		this.tts = tts;
	}

	public VolumeDialog(Context context, int theme, TTSLifecycle tts) {
		super(context, theme);
		initialize(context);
		this.tts = tts;
	}

	public VolumeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, TTSLifecycle tts) {
		super(context, cancelable, cancelListener);
		initialize(context);
		this.tts = tts;
	}
	
	private void initialize(Context context){
		// The inflated layout supplies every widget looked up below, so those lookups depend on
		// its ids.
		View view = getLayoutInflater().inflate(R.layout.volume_view, (ViewGroup)getCurrentFocus());
		setView(view);
		setTitle(R.string.menu_main_sound_description);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		
		resources = context.getResources();
		muteButton = (ImageView)view.findViewById(R.id.volume_popup_mute);
		maxButton = (ImageView)view.findViewById(R.id.volume_popup_max);
		seekBar = (SeekBar)view.findViewById(R.id.volume_popup_seekbar);
		announceManoeuvreCheckBox = (CheckBox)view.findViewById(R.id.volume_popup_announce_manoeuvre);
		announceStreetsCheckBox = (CheckBox)view.findViewById(R.id.volume_popup_announce_streets);
		announceSignpostsCheckBox = (CheckBox)view.findViewById(R.id.volume_popup_announce_signposts);
		announceTrafficChangesCheckBox = (CheckBox)view.findViewById(R.id.volume_popup_announce_traffic_changes);
		announceManoeuvreCheckBox.setOnCheckedChangeListener(onCheckBoxChanged);
		announceStreetsCheckBox.setOnCheckedChangeListener(onCheckBoxChanged);
		announceSignpostsCheckBox.setOnCheckedChangeListener(onCheckBoxChanged);
		announceTrafficChangesCheckBox.setOnCheckedChangeListener(onCheckBoxChanged);
		muteButton.setOnClickListener(muteButtonClicked);
		maxButton.setOnClickListener(maxButtonClicked);
		seekBar.setOnSeekBarChangeListener(seekBarChanged);
		
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// The seek bar's progress equals the stream volume index, from 0 to the stream's maximum.
		seekBar.setMax(audioManager.getStreamMaxVolume(STREAM));
		// Seeds lastVolume so that a first mute or max press has a level to come back to.
		lastVolume = audioManager.getStreamVolume(STREAM);
		seekBar.setProgress(lastVolume);
		
		activity = (MainActivity)context;
		
		String negativeText = resources.getString(R.string.general_cancel);
		setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeOnClickListener);
		
		// The checkbox listeners are already attached here, so a stored value that differs from
		// the layout's initial state fires them. That writes the same value back and sets the
		// enabled state of the street and signpost boxes.
		announceManoeuvreCheckBox.setChecked(preferences.getBoolean("announce_manoeuvre", true));
		announceStreetsCheckBox.setChecked(preferences.getBoolean("announce_streets", true));
		announceSignpostsCheckBox.setChecked(preferences.getBoolean("announce_signposts", true));
		announceTrafficChangesCheckBox.setChecked(preferences.getBoolean("announce_traffic_changes", true));
	}
	
	/**
	 * tts is assigned only after initialize returns, so this must run only from user events and
	 * never during construction.
	 */
	private void speakSample(){
		tts.speak(resources.getString(R.string.general_welcome));
	}
}
