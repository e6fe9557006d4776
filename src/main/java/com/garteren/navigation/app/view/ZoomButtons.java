/*
 * The show call fades the layout in and schedules a fade-out on its handler. Each new call first
 * cancels the pending fade-out, so the buttons stay until five seconds after the last call.
 */
package com.garteren.navigation.app.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * The zoom buttons over the map: shown with a fade-in on a tap on the map, hidden again a few
 * seconds later.
 */
public class ZoomButtons extends LinearLayout {

    private static final long VISIBLE_TIME = 5000;
    private static final long FADE_TIME = 300;

    /**
     * Created with the view, so the delayed fade-out runs on the thread that built the view.
     */
    private final Handler handler = new Handler();
    private final Runnable fadeOut = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(FADE_TIME);
            startAnimation(animation);
            setVisibility(View.GONE);
        }
    };

    public ZoomButtons(Context context) {
        super(context);
    }

    public ZoomButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showWithFadeIn() {
        handler.removeCallbacks(fadeOut);
        // When already visible there is no new fade-in; only the timer restarts.
        if (getVisibility() != View.VISIBLE) {
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(FADE_TIME);
            setVisibility(View.VISIBLE);
            startAnimation(animation);
        }
        handler.postDelayed(fadeOut, VISIBLE_TIME);
    }
}
