/*
 * Shows a timed message panel made of a text, a button and a progress bar, all looked up by view
 * id in the constructor. Subclasses set the text and button, then call resetCountDown. The bar
 * then fills as the timer runs, and the timer calls onCountDownFinished at the end. A tap on the
 * panel calls onCountDownFinished at once. The timer is paused while the panel is hidden and is
 * stepped from each GPS fix in onGPS.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.CountDownTimer;
import com.garteren.navigation.segin.GPSListener;

public abstract class BaseMsgControl extends NavigationControl implements GPSListener
{
    private TextView text;
    private ProgressBar progressBar;
    protected Button btn;
    protected CountDownTimer countDownTimer = new CountDownTimer();

    public BaseMsgControl(Activity activity, int mainId, int messageTextId, int btnId, int progressBarId)
    {
        super(activity);
        main = activity.findViewById(mainId);
        text = (TextView) activity.findViewById(messageTextId);
        btn = (Button) activity.findViewById(btnId);
        progressBar = (ProgressBar) activity.findViewById(progressBarId);

        // Tapping anywhere on the panel ends the message early through the same method an expired
        // countdown calls.
        main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                onCountDownFinished();
            }
        });
        hide(true);
    }

    @Override
    public void onGPS(GPSData gps)
    {
        // The panel's visibility sets the timer state on every fix, so time spent hidden does not
        // count toward the duration.
        if(main.getVisibility() == View.VISIBLE)
        {
            showProgressBar();
            countDownTimer.unPause();
        }
        else
        {
            hideProgressBar();
            countDownTimer.pause();
        }
        // update() runs on each fix, paused or not, so the timer is stepped by GPS callbacks.
        countDownTimer.update();
    }

    @Override
    public void onUpdate(NavigationInformation nav)
    {
    }

    @Override
    public void onNavigationStopped()
    {
    }

    protected void updateButtonDrawable(int id)
    {
        Drawable newDrawable = getActivity().getResources().getDrawable(id);
        updateButtonDrawable(newDrawable);
    }

    protected void updateButtonDrawable(Drawable newDrawable)
    {
        // Requires the button to already have a top compound drawable, index 1 of left, top,
        // right, bottom. Its bounds are copied because setCompoundDrawables draws with the bounds
        // already set on the drawable. The left, right and bottom drawables are cleared.
        Drawable oldDrawable = btn.getCompoundDrawables()[1];
        Rect bounds = oldDrawable.getBounds();
        newDrawable.setBounds(bounds);
        btn.setCompoundDrawables(null, newDrawable, null, null);
    }

    protected void updateButtonText(String text)
    {
        btn.setText(text);
    }

    protected void updateButtonText(int id)
    {
        btn.setText(id);
    }

    protected void updateMessage(String msg)
    {
        text.setText(msg);
    }

    protected void updateMessage(int id)
    {
        text.setText(id);
    }

    protected void setBgColor(int id)
    {
        // The argument goes straight to setBackgroundColor, so it is a color value and not a
        // resource id; the same holds for setTextColor below.
        main.setBackgroundColor(id);
    }

    protected void setTextColor(int id)
    {
        btn.setTextColor(id);
        text.setTextColor(id);
    }

    protected void showProgressBar()
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgressBar()
    {
        progressBar.setVisibility(View.GONE);
    }

    protected void resetCountDown()
    {
        final int duration = getVisibleDurationInMilliSeconds();
        showProgressBar();
        // The max equals the duration, so progress shows the elapsed share. For a duration of
        // 30000 and a tick value of 10000, the bar stands at 20000 of 30000.
        progressBar.setMax(duration);
        countDownTimer.reStart(duration, new CountDownTimer.OnCountDown()
        {
            @Override
            public void onTick(int millies)
            {
                progressBar.setProgress(duration - millies);
            }

            @Override
            public void onFinished()
            {
                hideProgressBar();
                onCountDownFinished();
            }
        });
    }

    protected abstract int getVisibleDurationInMilliSeconds();
    protected abstract void onCountDownFinished();
}
