/*
 * Shows the compass view while no junction view is active and keeps it aligned with the map
 * orientation, refreshed on each GPS fix and each touch. A click does nothing in 3D mode.
 * Otherwise it resets the map to orientation 0 during a user interaction, or else toggles
 * north-up. GPS fixes arrive only between onResume and onPause.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.view.KompassView;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.JunctionType;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapViewNavigation;

public class CompassControl extends NavigationControl implements View.OnClickListener, GPSListener, ActivityLifecycleListener
{
    MapViewNavigation view;
    private MessageControl msgCtrl;

	public CompassControl(Activity activity, MapViewNavigation myview, MessageControl msgCtrl)
	{
		super(activity);
        this.view = myview;
        this.msgCtrl = msgCtrl;

		main = activity.findViewById(R.id.kompass);
		main.setOnClickListener(this);
		main.setVisibility(View.VISIBLE);
	}

	public void onGPS(GPSData gps)
	{
		((KompassView) main).setOrientation(view.getOrientation());
	}

	@Override
	public void onClick(View arg0) 
	{
		if (!view.get3dMode())
		{
			if (view.isUserInteractionRunning())
				view.setOrientation(0);
			else
				view.setNorthenAdjusted(!view.getNorthenAdjusted());
		}
	}

	@Override
	public void onJunctionShow(int junctionType, boolean rightHandTraffic)
	{
		onJunction(junctionType);
	}

	@Override
	public void onJunctionHide()
	{
		// Hiding passes UNDEFINED, so onJunction makes the compass visible again.
		onJunction(JunctionType.UNDEFINED.getValue());
	}

	public void onJunction(int junctionTypeValue) 
	{
		// Only UNDEFINED shows the compass; any other type hides it with GONE, so it takes no
		// layout space.
		if(JunctionType.UNDEFINED == JunctionType.fromValue(junctionTypeValue))
			main.setVisibility(View.VISIBLE);
		else
			main.setVisibility(View.GONE);

	}

	public void onNavigationStopped()
	{
		layoutControl();
	}

	/**
	 * Guidance updates leave it as the junction view set it.
	 */
	@Override
	public void onUpdate(NavigationInformation navInfo)
	{
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{	
		((KompassView) main).setOrientation(view.getOrientation());		
		// The orientation is refreshed before the base class handles the touch, so the needle
		// follows map gestures between GPS fixes.
		return super.onTouchEvent(event);
	}
	
	public String getName()
    {
	    return "CompassControl";
    }

	public void onCreate()
	{
	}
	@Override
	public void onStart()
	{
	}
	@Override
	public void onRestart()
	{
	}
	@Override
	public void onResume()
	{
        // The listener is registered under this control's id, and onPause removes it with the same
        // id, so fixes stop while paused.
        Kernel.getInstance().getGPSService().addGPSListener(this, getId());
        layoutControl();
	}
	@Override
	public void onPause()
	{
        Kernel.getInstance().getGPSService().removeGPSListener(this, getId());
	}
	@Override
	public void onStop()
	{
	}
	@Override
	public void onDestroy()
	{
	}


	private void layoutControl()
	{
		if (main == null)
			return;

	}

}
