/*
 * Subclass of the platform ScrollView that forwards every onScrollChanged, after the default
 * handling, to one optional listener, passing itself and the new and old offsets.
 */
package com.garteren.navigation.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ScrollView that tells a listener when it was scrolled.
 */
public class ScrollView extends android.widget.ScrollView {

	public interface ScrollListener {
		void onScrolled(ScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private ScrollListener scrollListener;

	public ScrollView(Context context) {
		super(context);
	}

	public ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The super call runs first, so the view's own scroll handling is done before the listener
		// hears of it. With no listener set, there is no callback.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollListener != null) {
			scrollListener.onScrolled(this, x, y, oldx, oldy);
		}
	}
}
