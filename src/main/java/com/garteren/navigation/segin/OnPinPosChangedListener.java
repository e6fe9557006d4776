package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.Position;

/**
 * This interface is called, whenever the pinned map position is changed. 
 */
public interface OnPinPosChangedListener {


	/**
	 * Receives the new pinned position each time it changes.
	 */
	void onPinPosChanged(Position newPos);

}
