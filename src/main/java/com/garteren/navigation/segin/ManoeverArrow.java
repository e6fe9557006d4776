/*
 * Maps each manoeuvre arrow to the drawable resource that shows it. None maps to the platform's
 * transparent colour, so it shows nothing while still giving a valid resource.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.app.R;

/**
 * Arrow of a manoeuvre as the navigation engine announces it (NavigationListener.onManoever); the
 * engine names the constant.
 */
public enum ManoeverArrow {
	None(android.R.color.transparent),
	Straight(R.drawable.arw_fwd),
	HalfRight(R.drawable.arw_halfright),
	Right(R.drawable.arw_right),
	SharpRight(R.drawable.arw_sharpright),
	HalfLeft(R.drawable.arw_halfleft),
	Left(R.drawable.arw_left),
	SharpLeft(R.drawable.arw_sharpleft),
	UTurn(R.drawable.arw_uturn),
	Roundabout(R.drawable.arw_roundabout),
	Destination(R.drawable.arw_destination);

	/**
	 * Resource id: either an app drawable or android.R.color.transparent.
	 */
	private final int drawable;

	private ManoeverArrow(int drawable) {
		this.drawable = drawable;
	}

	/**
	 * @return the drawable resource of the arrow
	 */
	public int getDrawable() {
		return drawable;
	}
}
