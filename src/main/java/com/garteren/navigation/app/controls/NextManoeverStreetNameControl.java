/*
 * Shows the formatted street name of the next manoeuvre when it is within the same 5000 threshold
 * that NextManoeverControl uses. The name is hidden whenever a signpost arrives. Tapping the view
 * speaks the stored name through the TTS object, once setTTS has supplied one.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TTSLifecycle;
import com.garteren.navigation.app.util.StringFormatter;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.segin.SignPostArrow;

public class NextManoeverStreetNameControl extends NavigationControl implements View.OnClickListener {
	private TTSLifecycle tts;
	private String streetName ;

	public NextManoeverStreetNameControl(Activity activity) {
		super(activity);
		
		main = activity.findViewById(R.id.NextManoeuverStreetName);
		
		main.setOnClickListener(this);
	
		main.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onUpdate(NavigationInformation navInfo) {
		super.onUpdate(navInfo);

 		// Hidden first, so the view only reappears when a usable name is found during this update.
 		main.setVisibility(View.GONE);

		if (navInfo.getRoundedDistToNextManover() <= NextManoeverControl.MIN_DIST_FOR_FULL_MANOEVER) 
		{
    			// streetName is only refreshed inside the threshold, so beyond it onClick still
    			// speaks the last stored name.
    			streetName = navInfo.getNextManover().getStreetName();
    			if(!streetName.isEmpty())
    			{
    			streetName = StringFormatter.formatStreetName(streetName);
    			
    			// The name is checked again after formatting, because formatting can reduce it to
    			// empty or to a single space.
    			if (!streetName.isEmpty() && !streetName.equals(" ")) {
    				main.setVisibility(View.VISIBLE);
    				((TextView)main).setText(streetName);
    			}
    		}
		}
	}
    
    @Override
    public void onSignPost(SignPostArrow arr, SignPostInfo info) {
    	main.setVisibility(View.GONE);
    }	

	@Override
	public void onClick(View v) {
		// tts stays null until setTTS is called; until then, clicks do nothing.
		if (tts!=null)
			tts.speak(streetName);
	}

	@Override
	public String getName() {
		return "NextManeuverStreetNameControl";
	}

	public void setTTS(TTSLifecycle tts) {
		this.tts = tts;
	}

}
