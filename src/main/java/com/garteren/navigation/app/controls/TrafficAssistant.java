package com.garteren.navigation.app.controls;

import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TrafficAdapter;
import com.garteren.navigation.app.TrafficBar;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.OnUserInteractionListener;
import com.garteren.navigation.segin.TrafficInfoServiceListener;
import com.garteren.navigation.view.ScrollView;

/**
 * Split-screen assistant that shows the route's traffic delay and situation and plays sounds when
 * the situation changes.
 */
public class TrafficAssistant extends NavigationControl implements ActivityLifecycleListener, OnUserInteractionListener,
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, TrafficInfoServiceListener 
{
	/**
	 * Default time in milliseconds (10 s) passed to the traffic bar when the user scrolls by hand.
	 */
	protected static final int DEFAULT_SCROLL_TO_POSITION_TIME = 10000;

	/**
	 * -1 at start, so the first traffic change that reports a situation of 0 or more counts as
	 * worse and plays the negative sound.
	 */
	private int oldSituation = -1;
	
	// main activity
	private MainActivity activity;
	// View for the action button that opens this assistant
	private View assistantLayoutTrafficButtonContainer;
	// View for action button with traffic delay in text
	private View assistantTrafficButtonWithDelay;
	// View for action button without traffic delay in text
	private View assistantTrafficButtonWithOutDelay;
	// View for split screen traffic view
	private View assistantTrafficView;
	// The delay value text view 
	private TextView textViewDelayValue;
	// The delay unit text view
	private TextView textViewDelayUnit;
	//   The delay text view in the action button
	private TextView textButtonDelay;
	// The traffic status bar image view
	private ImageView imageTrafficStatusBar;
	// The status image view for the "with delay" button view
	private ImageView imageTrafficStatusButtonWithDelay;
	// The status image view for the "with out delay" button view
	private ImageView imageTrafficStatusButtonWithOutDelay;
	// The scroll view of the traffic bar
	private ScrollView assistantTrafficScrollView;
	// The traffic bar view
	private TrafficBar trafficBar;
	
	// The class with the data for the traffic bar view
	private TrafficAdapter adapter;

	// preferences to store selected assistants
	protected SharedPreferences preferences;

	TrafficAssistantDataObserver observer = new TrafficAssistantDataObserver();

	// the media player for warning sounds on traffic changes
	private MediaPlayer mp;

	/**
	 * Creates a new traffic assistant for the delivered main activity
	 * 
	 * @param activity
	 */
	public TrafficAssistant(MainActivity activity)
	{
		super(activity);
		this.activity = activity;

		// Prepare views to provide access to all relevant UI elements
		assistantLayoutTrafficButtonContainer = getActivity().findViewById(R.id.assistant_traffic_button);
		assistantTrafficButtonWithDelay = getActivity().findViewById(R.id.assistantLayoutTrafficButtonWithDelay);
		assistantTrafficButtonWithOutDelay = getActivity().findViewById(R.id.assistantLayoutTrafficButtonWithOutDelay);
		assistantTrafficView = getActivity().findViewById(R.id.assistant_traffic);
		textViewDelayValue = (TextView) assistantTrafficView.findViewById(R.id.assistantTrafficBarDelayValue);
		textViewDelayUnit = (TextView) assistantTrafficView.findViewById(R.id.assistantTrafficBarDelayUnit);
		imageTrafficStatusBar = (ImageView) assistantTrafficView.findViewById(R.id.assistantTrafficStatusBar);
		textButtonDelay = (TextView) assistantTrafficButtonWithDelay.findViewById(R.id.assistantTrafficButtonDelay);
		imageTrafficStatusButtonWithDelay = (ImageView) assistantTrafficButtonWithDelay
				.findViewById(R.id.assistantTrafficStatusButtonWithDelay);
		imageTrafficStatusButtonWithOutDelay = (ImageView) assistantTrafficButtonWithOutDelay
				.findViewById(R.id.assistantTrafficStatusButtonWithOutDelay);
		assistantTrafficScrollView = (ScrollView) getActivity().findViewById(R.id.assistantTrafficScrollView);
		trafficBar = (TrafficBar) assistantTrafficView.findViewById(R.id.assistantTrafficStackedBar);
		
		// create the traffic data provider for the traffic bar view
		adapter = TrafficAdapter.createAdapter(activity);
		trafficBar.setAdapter(adapter);
		trafficBar.setScrollView((ScrollView) activity.findViewById(R.id.assistantTrafficScrollView));
		// The observer is registered before the notify, so the views are filled at once from the
		// adapter's data.
		adapter.registerDataSetObserver(observer);
		adapter.notifyDataSetChanged();

		// register changes for assistant selection
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Only "active_splitscreen_assistant" is acted on; see onSharedPreferenceChanged.
		preferences.registerOnSharedPreferenceChangeListener(this);

		// register for traffic info events
		Kernel.getInstance().getTrafficInfoService().addTrafficInfoServiceListener(this, 1L);

		initFromPreferences();

		// Handle click on the action button to show this assistant view in the "split screen view"
		assistantLayoutTrafficButtonContainer.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				// Writing its own name makes this the active assistant; the preference listener
				// then updates the visibility of every assistant.
				preferences.edit().putString("active_splitscreen_assistant", getAssistantName()).commit();
			}
		});

		// Handle scroll listener to stop automatic scrolling when autoscroll is active
		assistantTrafficScrollView.setScrollListener(new ScrollView.ScrollListener() 
		{
			@Override
			public void onScrolled(ScrollView scrollView, int x, int y, int oldx, int oldy)
			{
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

				// Reads the preference on every scroll, so a changed time applies without a
				// restart.
				trafficBar.stopAutoScroll(preferences.getInt("traffic_assistant_scroll_to_position_time",
						DEFAULT_SCROLL_TO_POSITION_TIME));
			}
		});
	}

	/**
	 * Makes the view of this assistant the active one or hides it, depending on the setting
	 */
	public void initFromPreferences()
	{
		// Read active assistant name and the current navigation status
		String enabledAssistant = preferences.getString("active_splitscreen_assistant", "None");
		boolean isTrackingMode = Kernel.getInstance().getNavigationService().isTrackingMode();
		boolean isTrafficInfoAllowed = Kernel.getInstance().getTrafficInfoService().isTrafficInfoAllowed();
		
		// Not active in tracking mode or if traffic information are disallowed
		if (isTrackingMode || !isTrafficInfoAllowed)
		{
			assistantTrafficView.setVisibility(View.GONE);
			assistantLayoutTrafficButtonContainer.setVisibility(View.GONE);
			return;
		}
		
		// Handle split screen view for active/inactive state
		if (getAssistantName().equals(enabledAssistant))
		{
			assistantTrafficView.setVisibility(View.VISIBLE);
			assistantLayoutTrafficButtonContainer.setVisibility(View.GONE);
		}
		else
		{
			assistantTrafficView.setVisibility(View.GONE);
			assistantLayoutTrafficButtonContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Setting text and resources in views from traffic
	 * @param playSound
	 */
	private void readParseAndSetTrafficInfos(boolean playSound)
	{
		// Read delay
		int delayInSeconds = Kernel.getInstance().getTrafficInfoService().getTrafficInfoDelayOnRoute(false);
		// The "+" is always added, even when the delay is zero.
		String delayValueString = "+" + DateTimeFormatter.formatTimeSpanInMinutesAndHoursValue(delayInSeconds);
		String delayUnitString = DateTimeFormatter.formatTimeSpanInMinutesAndHoursUnit(delayInSeconds, activity);
		
		// Show delay in views
		textViewDelayValue.setText(delayValueString);
		textButtonDelay.setText(delayValueString + " " + delayUnitString);
		textViewDelayUnit.setText(delayUnitString);

		// Show new status
		int situation = Kernel.getInstance().getTrafficInfoService().getTrafficSituationOnRoute();
		
		// -1 means no connection and shows the button without the delay text; 0 to 4 mean none to
		// blocked. Any other value leaves the images and buttons unchanged but is still stored as
		// oldSituation.
		switch (situation)
		{
			case -1:
			{
				imageTrafficStatusBar.setImageResource(R.drawable.assistant_traffic_no_connection);			
				imageTrafficStatusButtonWithOutDelay.setImageResource(R.drawable.assistant_traffic_no_connection);
				assistantTrafficButtonWithDelay.setVisibility(View.GONE);	
				assistantTrafficButtonWithOutDelay.setVisibility(View.VISIBLE);	
				break;
			}
			case 0:
			{
				imageTrafficStatusBar.setImageResource(R.drawable.assistant_traffic_no);
				imageTrafficStatusButtonWithDelay.setImageResource(R.drawable.assistant_traffic_no);
				assistantTrafficButtonWithDelay.setVisibility(View.VISIBLE);	
				assistantTrafficButtonWithOutDelay.setVisibility(View.GONE);	
				break;
			}
			case 1:
			{
				imageTrafficStatusBar.setImageResource(R.drawable.assistant_traffic_low);
				imageTrafficStatusButtonWithDelay.setImageResource(R.drawable.assistant_traffic_low);
				assistantTrafficButtonWithDelay.setVisibility(View.VISIBLE);	
				assistantTrafficButtonWithOutDelay.setVisibility(View.GONE);	
				break;
			}
			case 2:
			{
				imageTrafficStatusBar.setImageResource(R.drawable.assistant_traffic_mid);
				imageTrafficStatusButtonWithDelay.setImageResource(R.drawable.assistant_traffic_mid);
				assistantTrafficButtonWithDelay.setVisibility(View.VISIBLE);	
				assistantTrafficButtonWithOutDelay.setVisibility(View.GONE);	
				break;
			}
			case 3:
			{
				imageTrafficStatusBar.setImageResource(R.drawable.assistant_traffic_high);
				imageTrafficStatusButtonWithDelay.setImageResource(R.drawable.assistant_traffic_high);
				assistantTrafficButtonWithDelay.setVisibility(View.VISIBLE);	
				assistantTrafficButtonWithOutDelay.setVisibility(View.GONE);	
				break;
			}
			case 4:
			{
				imageTrafficStatusBar.setImageResource(R.drawable.assistant_traffic_blocked);
				imageTrafficStatusButtonWithDelay.setImageResource(R.drawable.assistant_traffic_blocked);
				assistantTrafficButtonWithDelay.setVisibility(View.VISIBLE);	
				assistantTrafficButtonWithOutDelay.setVisibility(View.GONE);	
				break;
			} 
			default:
				break;
		}
		
		
		// On situation changes, play notification sound (positive or negative)
		if (playSound)
		{
			// A higher value is worse, so it plays the negative sound; a lower value plays the
			// positive one; an equal value plays nothing.
			if (situation > oldSituation)
			{
				playTrafficChangedSound(false);
			}
			else if (situation < oldSituation)
			{
				playTrafficChangedSound(true);
			}
		}
		
		oldSituation = situation;
	}

	@Override
	public void onClick(View arg0)
	{
	}

	/**
	 * Reacts on settings changes, especially on changes for the active assistant view, then inits the views by preferences
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// The key may be null on some platform versions when the preferences are cleared, and this
		// call would then throw.
		if (key.equals("active_splitscreen_assistant"))
		{
			initFromPreferences();
		}
	}

	@Override
	public void userInteractionStart()
	{
	}

	@Override
	public void userInteractionStop()
	{
	}

	@Override
	public void onCreate()
	{
		adapter.onCreate();
	}

	@Override
	public void onStart()
	{
		adapter.onStart();
	}

	@Override
	public void onRestart()
	{
		adapter.onRestart();
	}

	@Override
	public void onResume()
	{
		adapter.onResume();
	
		// register for traffic info events again and refresh the views
		Kernel.getInstance().getTrafficInfoService().addTrafficInfoServiceListener(this, 1L);

		initFromPreferences();
		// No sound here: changes that happened while paused should only refresh the views.
		readParseAndSetTrafficInfos(false);
	}

	@Override
	public void onPause()
	{
		adapter.onPause();
	
		Kernel.getInstance().getTrafficInfoService().removeTrafficInfoServiceListener(this, 1L);

	}

	@Override
	public void onStop()
	{
		adapter.onStop();
	}

	@Override
	public void onDestroy()
	{
		adapter.onDestroy();

		// Removed again in case onPause was skipped; the constructor also registers, so every add
		// needs a matching remove.
		Kernel.getInstance().getTrafficInfoService().removeTrafficInfoServiceListener(this, 1L);
	}

	@Override
	public void onDestinationReached()
	{
		super.onDestinationReached();

		initFromPreferences();
	}

	@Override
	public void onNavigationStarted()
	{
		super.onNavigationStarted();

		initFromPreferences();
	}

	@Override
	public void onNavigationStopped()
	{
		super.onNavigationStopped();

		initFromPreferences();
	}

	public void checkForChanges()
	{
	}

	/**
	 * Implementation of a listener for traffic information
	 */

	@Override
	public void onTrafficInfoWillChange()
	{
	}

	/**
	 * Refreshes the views after a failed traffic request
	 */
	@Override
	public void onTrafficRequestFailed()
	{
		readParseAndSetTrafficInfos(false);
	}

	@Override
	public void onTrafficInfoChanged()
	{
		readParseAndSetTrafficInfos(true);
	}

	/**
	 * Returns the name id for this assistant
	 * 
	 * @return the name id
	 */
	public String getAssistantName()
	{
		// Do not use translation here because used as id for this assistant !
		return "Traffic";
	}

	class TrafficAssistantDataObserver extends DataSetObserver
	{
		@Override
		public void onChanged()
		{
			// Redraws after adapter data changes, with no sound.
			readParseAndSetTrafficInfos(false);
		}

		@Override
		public void onInvalidated()
		{
			readParseAndSetTrafficInfos(false);
		}
	}

	/**
	 * Plays warning sounds for positive and negative traffic changes
	 * 
	 * @param positive
	 *            <code>true</code> for positive changes, <code>false</code> for negative changes
	 */
	private void playTrafficChangedSound(boolean positive)
	{
		if (preferences.getBoolean("announce_traffic_changes", true)) {
			String s = positive ? preferences.getString("traffic_assistant_positive_warning_sound", "allert_traffic1")
					: preferences.getString("traffic_assistant_negative_warning_sound", "allert_traffic2");
			// Sound names from the settings are looked up as raw resources of the app package; an
			// unknown name returns 0.
			int soundResourceId = activity.getResources().getIdentifier(s, "raw", activity.getPackageName());
			if (soundResourceId == 0)
			{
				return;
			}

			// Releases the previous player before creating a new one, so at most one player is
			// held.
			cleanMediaPlayer();
			// create returns null if the resource can't be played.
			mp = MediaPlayer.create(activity, soundResourceId);
			if (mp != null)
			{
				mp.start();
			}
		}
	}

	/**
	 * Cleans the media player for announcement sounds
	 */
	private void cleanMediaPlayer()
	{
		if (mp != null)
		{
			mp.release();
			mp = null;
		}
	}
}
