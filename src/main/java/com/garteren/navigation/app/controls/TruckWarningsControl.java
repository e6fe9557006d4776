/*
 * Shows six truck hazard icons, each visible when either the current or the next TruckWarnings
 * reports that hazard. The constructor looks up the icon views and hides them all. Every
 * onTruckWarnings call sets each icon's visibility again, so an icon whose hazard is gone is
 * hidden on the next update. onNavigationStopped hides all six icons.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.view.View;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.TruckWarnings;

public class TruckWarningsControl extends NavigationControl
{
	View lateralWind;
	View riskOfGrounding;
	View sharpCurve;
	View steepHillDown;
	View steepHillUp;
	View treeOverhang;

	public TruckWarningsControl(Activity activity)
	{
		super(activity);

		// main is the container for the control; the six icons are looked up from the activity
		// separately.
		this.main = activity.findViewById(R.id.TruckWarnings_Main);

		this.lateralWind = activity.findViewById(R.id.DangerWarner_LateralWind);
		this.riskOfGrounding = activity.findViewById(R.id.DangerWarner_RiskOfGrounding);
		this.sharpCurve = activity.findViewById(R.id.DangerWarner_SharpCurve);
		this.steepHillDown = activity.findViewById(R.id.DangerWarner_SteepHillDown);
		this.steepHillUp = activity.findViewById(R.id.DangerWarner_SteepHillUp);
		this.treeOverhang = activity.findViewById(R.id.DangerWarner_TreeOverhang);

		// Every icon starts hidden until the first warnings callback arrives.
		this.lateralWind.setVisibility(View.GONE);
		this.riskOfGrounding.setVisibility(View.GONE);
		this.sharpCurve.setVisibility(View.GONE);
		this.steepHillDown.setVisibility(View.GONE);
		this.steepHillUp.setVisibility(View.GONE);
		this.treeOverhang.setVisibility(View.GONE);
	}

	@Override
	public void onTruckWarnings(TruckWarnings current, TruckWarnings next)
	{
		// The base class handles the callback first; the icons are then driven only by the two
		// arguments.
		super.onTruckWarnings(current, next);

		// OR of both segments: current=false with next=true still shows the icon, so a hazard is
		// shown before the vehicle reaches it.
		if (current.isLateralWind() || next.isLateralWind())
			this.lateralWind.setVisibility(View.VISIBLE);
		else
			this.lateralWind.setVisibility(View.GONE);

		if (current.isRiskOfGrounding() || next.isRiskOfGrounding())
			this.riskOfGrounding.setVisibility(View.VISIBLE);
		else
			this.riskOfGrounding.setVisibility(View.GONE);

		if (current.isSharpCurves() || next.isSharpCurves())
			this.sharpCurve.setVisibility(View.VISIBLE);
		else
			this.sharpCurve.setVisibility(View.GONE);

		if (current.isSteepHillDownwards() || next.isSteepHillDownwards())
			this.steepHillDown.setVisibility(View.VISIBLE);
		else
			this.steepHillDown.setVisibility(View.GONE);

		if (current.isSteepHillUpwards() || next.isSteepHillUpwards())
			this.steepHillUp.setVisibility(View.VISIBLE);
		else
			this.steepHillUp.setVisibility(View.GONE);

		if (current.isTreeOverhang() || next.isTreeOverhang())
			this.treeOverhang.setVisibility(View.VISIBLE);
		else
			this.treeOverhang.setVisibility(View.GONE);

	}

	@Override
	public void onNavigationStopped()
	{
		super.onNavigationStopped();

		// Hides every icon, so none stays shown after navigation stops.
		this.lateralWind.setVisibility(View.GONE);
		this.riskOfGrounding.setVisibility(View.GONE);
		this.sharpCurve.setVisibility(View.GONE);
		this.steepHillDown.setVisibility(View.GONE);
		this.steepHillUp.setVisibility(View.GONE);
		this.treeOverhang.setVisibility(View.GONE);
	}

	@Override
	public String getName()
	{
		return "TruckWarningsControl";
	}
}
