/*
 * Shows the distance and arrow of the next manoeuvre in one of two layouts. Before each update,
 * selectViewsByDistance points main, manoeverDistanceView and manoeverArrowView at either the full
 * views or the small views, and only then does the base class handle the update. onManoever then
 * fills whichever pair is selected. The views are hidden in portrait when a signpost is shown
 * within 3000, and in tracking mode. The constructor picks the full views and blanks them, and
 * onNavigationStopped blanks them again.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ManoeverArrow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NextManoeverControl extends NavigationControl implements ActivityLifecycleListener {
	private final static Logger LOG = LoggerFactory.getLogger(NextManoeverControl.class);
	/**
	 * Threshold shared with NextManoeverStreetNameControl: at or below it the real arrow and full
	 * view are used, above it the forward arrow and, in portrait, the small view.
	 */
	public final static int MIN_DIST_FOR_FULL_MANOEVER = 5000;
	
	public NextManoeverControl(Activity activity) {
        super(activity);
		
		this.activity = activity;
		
		// Must run before resetControl so that the two view fields are non-null; distance 0
		// selects the full views.
		selectViewsByDistance(0);
		resetControl();
		
		main.setVisibility(View.GONE);
	}
	
	Activity activity;
	TextView manoeverDistanceView;
	ImageView manoeverArrowView;

	/**
	 * Decides by the layout rather than by the configuration: layouts without
	 * NextManoever_MainSmall count as landscape.
	 */
	public boolean isLandscapeScreen() {
		return activity.findViewById(R.id.NextManoever_MainSmall)==null;
	}
	
	/**
	 * Both candidate containers are set GONE first, so at most the newly selected one can become
	 * visible again. For example, 6000 in portrait selects the small views, while exactly 5000
	 * selects the full views because the test is strict. In landscape the full views are always
	 * used.
	 */
	public void selectViewsByDistance(int distToNextManoever) {
		main = activity.findViewById(R.id.NextManoever_Main);
		main.setVisibility(View.GONE);
		
		// the small view only exists outside of landscape layouts
		if (!isLandscapeScreen()) {
			main = activity.findViewById(R.id.NextManoever_MainSmall);
			main.setVisibility(View.GONE);
		}
		
		if ((distToNextManoever > MIN_DIST_FOR_FULL_MANOEVER)
		 && !isLandscapeScreen()) {
			main = activity.findViewById(R.id.NextManoever_MainSmall);
			manoeverDistanceView = (TextView)activity.findViewById(R.id.NextManoever_DistanceSmall);
			manoeverArrowView = (ImageView)activity.findViewById(R.id.NextManoever_ArrowSmall);
		}
		else {
			main = activity.findViewById(R.id.NextManoever_Main);
			manoeverDistanceView = (TextView)activity.findViewById(R.id.NextManoever_Distance);
			manoeverArrowView = (ImageView)activity.findViewById(R.id.NextManoever_Arrow);
		}
	}
	
	
	public void onUpdate(NavigationInformation navInfo) {
		// The views are reselected before super.onUpdate so that the base class works on the
		// container matching the current distance.
		selectViewsByDistance(navInfo.getRoundedDistToNextManover());
		super.onUpdate(navInfo);
		
        // These checks run after super.onUpdate, so their GONE is the final visibility for this
        // update.
        if (navInfo.getNextManover().hasSignPostInfo() && (navInfo.getRoundedDistToNextManover() <= 3000))
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                main.setVisibility(View.GONE);   
        
        if(Kernel.getInstance().getNavigationService().isTrackingMode())
        	main.setVisibility(View.GONE);
	}	
	
	public void onManoever(ManoeverArrow nextManoeverArrow, int distToNextManoever, ManoeverArrow secondNextManoeverArrow) {
		super.onManoever(nextManoeverArrow, distToNextManoever, secondNextManoeverArrow);
		
		// For example, at 7200 the forward arrow is shown, which in portrait goes into the small
		// view chosen by the last onUpdate.
		if (distToNextManoever <= MIN_DIST_FOR_FULL_MANOEVER) {
			manoeverArrowView.setImageResource(nextManoeverArrow.getDrawable());
		} else {
			manoeverArrowView.setImageResource(R.drawable.arw_fwd);
		}
		
		// The formatted text comes from DateTimeFormatter, with the guidance_now string passed for
		// the "now" case.
		String formatDistance = DateTimeFormatter.formatNowDistance(distToNextManoever, true, activity.getResources().getString(R.string.guidance_now));
		manoeverDistanceView.setText(formatDistance);
	}	
	
	@Override
	public void onNavigationStopped() {
		super.onNavigationStopped();
		resetControl();
			
	}	

	@Override
	public String getName() {
		return "NextManoeverControl";
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
		layoutControl();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		// Once this runs, selectViewsByDistance, onUpdate and onManoever dereference a null
		// activity, so none of them may be called afterwards.
		activity = null;
	}
		
	private void layoutControl() {
	}
	
	/**
	 * Blanks whichever view pair is currently selected; it is used at construction and when
	 * navigation stops.
	 */
	private void resetControl() {
		manoeverDistanceView.setText("");
		manoeverArrowView.setImageResource(android.R.color.transparent);
	}

}
