/*
 * Maps each sign post arrow to its drawable resource. None holds 0, which is never a valid
 * resource id, so callers must check for it before loading an image.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.app.R;

/**
 * Arrow on a sign post as the navigation engine announces it (NavigationListener.onSignPost); the
 * engine names the constant. None shows no arrow.
 */
public enum SignPostArrow {
	None(0),
	Straight(R.drawable.sp_arw_fwd),
	HalfRight(R.drawable.sp_arw_halfright),
	Right(R.drawable.sp_arw_right),
	HalfLeft(R.drawable.sp_arw_halfleft),
	Left(R.drawable.sp_arw_left);

	private final int drawable;

	private SignPostArrow(int drawable) {
		this.drawable = drawable;
	}

	/**
	 * @return the drawable resource of the arrow
	 */
	public int getDrawable() {
		return drawable;
	}
}
