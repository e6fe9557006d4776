/*
 * A settings screen's sound chooser is checked from opening to choosing. Every MediaPlayer created
 * is recorded through its shadow. The traffic-assistant preferences are opened through the kernel,
 * the negative-warning preference row is clicked, and a different sound is picked in its dialog.
 * The picked resource must be playing and be a RIFF/WAVE file. After the positive button, its name
 * must be stored and the player must be at its end state.
 */
package com.garteren.navigation.segin.preferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.preferences.TrafficAssistantPreferencesActivity;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The sound chooser of the traffic assistant's settings plays each sound as it is picked from
 * res/raw and keeps the one chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundChooserListPreferenceTest {

	@Test
	public void pickingASoundPlaysItAndChoosingKeepsIt() throws Exception {
		TestSupport.initKernel();
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every player created from here on is recorded; the last one is the one played by the
		// most recent pick.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Every source reports 300 ms of duration and no preparation delay, so playback can start
		// at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));

		// from the assistants settings' traffic entry
		Activity assistants = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain activity serves as the caller, because the request needs one to start the
		// settings screen from.
		Kernel.getInstance().RequestAction(StateID.StateTrafficAssistantPreferences, assistants);
		TrafficAssistantPreferencesActivity screen = TestSupport.<TrafficAssistantPreferencesActivity>startNext().get();
		ListView list = screen.getListView();
		ListAdapter items = screen.getPreferenceScreen().getRootAdapter();
		// The preference's row position is looked up in the root adapter, so clicking it does not
		// depend on the layout order.
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) == screen.findPreference("traffic_assistant_negative_warning_sound")) {
				shadowOf(list).performItemClick(i);
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// the default, allert_traffic2, is marked
		assertEquals(2, dialog.getListView().getCheckedItemPosition());

		// Picking row 1, one above the marked default, plays allert_traffic1 at once, before
		// anything is confirmed.
		shadowOf(dialog.getListView()).performItemClick(1);

		ShadowMediaPlayer played = players.get(players.size() - 1);
		assertEquals(R.raw.allert_traffic1, played.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());
		byte[] header = new byte[12];
		try (InputStream in = screen.getResources().openRawResource(R.raw.allert_traffic1)) {
			// Only the first 12 bytes are read: "RIFF" sits at bytes 0 to 3 and "WAVE" at bytes 8
			// to 11 of a WAV file.
			in.read(header);
		}
		assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
		assertEquals("WAVE", new String(header, 8, 4, "US-ASCII"));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's closing work runs on the main looper, so it is idled before the stored
		// value is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("allert_traffic1", PreferenceManager.getDefaultSharedPreferences(screen)
				.getString("traffic_assistant_negative_warning_sound", ""));
		// The picked sound's player has reached its end state, which is how the test checks that
		// closing the dialog released it.
		assertEquals(ShadowMediaPlayer.State.END, played.getState());
	}
}
