/*
 * Guesses the soft-keyboard state from its own height changes and reports it to a single listener.
 */
package com.garteren.navigation.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener when the soft keyboard opens or closes: the keyboard
 * shrinks the window, so the layout's height drops by more than a quarter of the one before.
 */
public class MeasurerRelativeLayout extends RelativeLayout {

	private OnKeyboardListener listener;

	public MeasurerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardListener(OnKeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A width change is a rotation, not the keyboard.
		if (listener != null && oldh > 0 && w == oldw) {
			// The math is integer. With oldh 1000 the height must fall below 750 to count as
			// opened, and going back from 600 to 1000 counts as closed because 600 < 750. Smaller
			// changes report nothing.
			if (h < oldh * 3 / 4) {
				listener.keyboardOpened(true);
			} else if (oldh < h * 3 / 4) {
				listener.keyboardOpened(false);
			}
		}
	}
}
