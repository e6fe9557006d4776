/*
 * Counts down a span driven by outside update() calls instead of a thread or handler, reporting
 * each step through OnCountDown. reStart sets the span and the listener, update subtracts the
 * elapsed real time since the previous call, and pause and unPause leave intervals out. After
 * finishing, the timer stays idle until the next reStart.
 */
package com.garteren.navigation.segin;

import android.os.SystemClock;

/**
 * A countdown advanced by update() calls (the GPS ticks): it has no thread of its own. While
 * paused, the time between updates does not count.
 */
public class CountDownTimer {

	public interface OnCountDown {
		/**
		 * @param millisLeft time left of the countdown
		 */
		void onTick(int millisLeft);

		void onFinished();
	}

	private OnCountDown onCountDown;
	private int millisLeft;
	/**
	 * Time of the previous update or reStart. Every update moves it, even while paused, and that
	 * is how paused time gets skipped.
	 */
	private long lastUpdate;
	private boolean paused;

	/**
	 * Starts a new countdown of the given length, replacing a running one.
	 */
	public void reStart(int millis, OnCountDown onCountDown) {
		this.onCountDown = onCountDown;
		this.millisLeft = millis;
		this.lastUpdate = SystemClock.elapsedRealtime();
		// onTick fires at once with the full span, so onCountDown must not be null; paused keeps
		// its current value.
		onCountDown.onTick(millisLeft);
	}

	public void pause() {
		paused = true;
	}

	public void unPause() {
		paused = false;
	}

	/**
	 * Counts the time since the last update unless paused; at the end, onFinished is called once.
	 */
	public void update() {
		long now = SystemClock.elapsedRealtime();
		long elapsed = now - lastUpdate;
		lastUpdate = now;
		if (onCountDown == null || paused) {
			return;
		}
		// With 5000 ms left and 1200 ms since the last update, 3800 ms remain.
		millisLeft -= (int) elapsed;
		OnCountDown listener = onCountDown;
		if (millisLeft <= 0) {
			millisLeft = 0;
			// The listener is cleared before the calls, so later updates do nothing, and a reStart
			// made inside onFinished keeps its new listener.
			onCountDown = null;
			// A final onTick(0) comes before onFinished, even when the elapsed time overshot zero.
			listener.onTick(0);
			listener.onFinished();
		} else {
			listener.onTick(millisLeft);
		}
	}
}
