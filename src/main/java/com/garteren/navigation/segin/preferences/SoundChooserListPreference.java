package com.garteren.navigation.segin.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.garteren.navigation.app.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a list preference to choose a specific sound.
 * The available sound files have to be defined by a corresponding string-array resource.
 * Each available sound file will be played once it got highlighted in the list item view.
 * New sound files have to be packed into the raw files resource folder and referenced by name inside the correspondings string-array file.
 * */
public class SoundChooserListPreference extends SummaryUpdatingListPreference {

    // logger instance to write log messages
    private static final Logger LOG = LoggerFactory.getLogger(SoundChooserListPreference.class);

    /** manages playing the current selected sound in the preference list */
    private MediaPlayer mp;

    /** the entry value which is selected currently */
    private String selectedEntryValue;

    public SoundChooserListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overrides prepare dialog builder method to add a click listener to the dialog
     * and start playing the sound when the selected item in the list has changed.
     * */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder){
        // Set the default icon
        builder.setIcon(android.R.drawable.ic_media_play);

        // get current selected sound from shared preferences
        int clickedPosition = findIndexOfValue(getSharedPreferences().getString(this.getKey(), ""));

        // set currently selected entry value if the selected position inside the list is valid
        if( (clickedPosition >= 0) && (clickedPosition < this.getEntryValues().length) ){
            this.selectedEntryValue = getEntryValues()[clickedPosition].toString();
        }

        // add click listener to the dialog which plays the currently clicked sound
        builder.setSingleChoiceItems(getEntries(), clickedPosition, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectedEntryValue = getEntryValues()[which].toString(); // set currently selected entry
                cleanMediaPlayer(); // clear the media player
                // get sound resource id
                int resId = getContext().getResources().getIdentifier(
                        selectedEntryValue, "raw", getContext().getPackageName());
                // MediaPlayer.create returns null when the resource cannot be created.
                mp = MediaPlayer.create(getContext(), resId); // set new media player
                if (mp != null)
                    mp.start(); // start playing
                LOG.debug("item selected at position :: " + which);
                LOG.debug("playing sound :: " + selectedEntryValue); // for debug only
            }
        });

        // add positive button listener which stores the selected value
        builder.setPositiveButton(R.string.general_choose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Null only if nothing was preselected and no item was tapped; in that case the
                // stored value stays unchanged.
                if(null != selectedEntryValue) {
                    // setValue persists the choice; a tap in the list only previews the sound.
                    SoundChooserListPreference.this.setValue(selectedEntryValue);
                }

                // log the selected sound
                LOG.info("Chosen sound with name \"" + selectedEntryValue  + "\"");

                // The player is released on both buttons, so sound does not continue playing after
                // the dialog closes.
                cleanMediaPlayer(); // clean up mediaplayer
            }
        });

        // add negative button listener which cleans up the media player
        builder.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // log action
                LOG.info("Canceled sound choose dialog");
                cleanMediaPlayer(); // clean up the media player
            }
        });
    }

    /** Release all media player resources and set mediaplayer to null */
    private void cleanMediaPlayer(){
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }
}
