package com.garteren.navigation.app.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.app.util.DateTimeFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This component appears on the map views to show the radar position.
 * It handles two types of speed-limit representations:
 *  - a map preview sign;
 *  - an IMS mode led blinker sign;
 *
 */
public class SpeedAndRadarView extends FrameLayout {

    private static final Logger LOG = LoggerFactory.getLogger(SpeedAndRadarView.class);

    // Displays the speed while in-range of the POI
    private TextView speedTracker;
    /**
     * These colours are static but read through this, so every instance shares them.
     */
    private static int normalTextColor = Color.parseColor("#FFFFFF");
    private static int overspeedTextColor = Color.parseColor("#ff6f6f");


    // Displays the distance to the next radar POI
    private View poiMain;
    private View speedSignMain;
    private LinearLayout poiInner;
    private TextView distToRadarText;
    private ProgressBar distToRadar;
    private View led;
    private BlinkerRunnable blinkRunnable;
    private Handler blinkHandler;

    // Speed sign
    private TextView speedSignSpeed;
    private ImageView speedSignImage;
    /*
    The available modes for the blinker
     */
    public enum BlinkerMode {
        GONE,
        OFF,
        NORMAL,
        FAST,
        FASTER,
        CONST
    }

    /*
    This is the control that currently has control of the
    SpeedAndRadarView.
     */
    private NavigationControl controller;

    /*
        Any object that needs to operate on the SpeedAndRadarView
        must pass through a claim test.
     */
    public boolean claimControl(NavigationControl claimer) {
        boolean hasClaim = false;
        /*
        The SpeedAndRadarView can be claimed if it is free
        or the claimer already holds it.
         */
        if (this.isFree() || this.hasControl(claimer)) {
            this.controller = claimer;
            hasClaim = true;
        }
        return hasClaim;
    }

    /*
        Removes the claim on the SpeedAndRadarView once it's
        been seized. Any NavigationControl that claims the
        SpeedAndRadarView must release it when it is done.
     */
    public boolean releaseControl(NavigationControl claimer) {
        boolean hasReleased = false;
        // Releasing an already free view also returns true.
        if (this.isFree() || this.hasControl(claimer)) {
            this.controller = null;
            hasReleased = true;
        }
        return hasReleased;
    }

    /*
        Determine whether the SpeedAndRadarView is free or not.
     */
    public boolean isFree() {
        return this.controller == null;
    }

    public boolean hasControl(NavigationControl test) {
        return this.controller == test;
    }

    public SpeedAndRadarView(Context context) {
        this(context, null);
    }

    public SpeedAndRadarView(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is ignored; this delegates to the two-argument constructor.
        this(context, attrs);
    }

    public SpeedAndRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cmp_speed_limit, this, true);
        this.poiMain = findViewById(R.id.POIWarner_Main);
        this.speedSignMain = findViewById(R.id.SpeedLimit_Main);
        this.poiInner = (LinearLayout) findViewById(R.id.POIWarner_Inner);
        this.speedTracker = (TextView) findViewById(R.id.POIWarner_Speed);
        this.distToRadarText = (TextView) findViewById(R.id.distToRadarText);
        this.distToRadar = (ProgressBar) findViewById(R.id.distToRadar);
        this.distToRadar.setVisibility(View.GONE);
        this.distToRadarText.setVisibility(View.GONE);
        this.led = findViewById(R.id.POIWarner_LED);
        // The tag records the LED state that the blinker toggles on; it starts as off.
        this.led.setTag(R.drawable.poiwarner_led_off);

        this.speedSignSpeed = (TextView) findViewById(R.id.SpeedLimit_Text);
        this.speedSignImage = (ImageView) findViewById(R.id.SpeedLimit_Sign);

        this.blinkRunnable = new BlinkerRunnable();
        this.blinkHandler = new Handler();

        this.hidePoiWarner();
        this.hideSign();
        // The mode starts out null, so this GONE call sets it to GONE, which the non-GONE branch
        // below needs in order to post the first run.
        this.setBlinkerMode(BlinkerMode.GONE);
    }

    /**
     * This sets the blinking mode for the blinker sign.
     * @param mode
     */
    public void setBlinkerMode(BlinkerMode mode) {
        if (mode == BlinkerMode.GONE) {
            LOG.debug("onRadarPOI :: Cleaning Handler");
            this.blinkHandler.removeCallbacks(this.blinkRunnable);
            this.blinkRunnable.setMode(mode);
            this.led.setVisibility(View.GONE);
            // As the no-speed mode (-- value) needs the compass around
            // the speed to be visible, the poiMain is only hidden when the
            // SpeedTracker is not visible or shows no text.
            if(this.speedTracker.getVisibility() != View.VISIBLE || this.speedTracker.getText().equals("")) {
                this.poiMain.setVisibility(View.GONE);
            }

        } else {
            BlinkerMode old = this.blinkRunnable.getMode();
            this.blinkRunnable.setMode(mode);
            // as we only allow one runnable, if it's in "GONE", "OFF" or "CONST"
            // the runnable is not rescheduling itself and has to be posted again.
            if (old == BlinkerMode.GONE || old == BlinkerMode.OFF || old == BlinkerMode.CONST) {
                this.poiMain.setVisibility(View.VISIBLE);
                this.led.setVisibility(View.VISIBLE);
                // The runnable is removed first so it is never queued twice.
                this.blinkHandler.removeCallbacks(this.blinkRunnable);
                this.blinkHandler.post(this.blinkRunnable);
            }
        }

    }

    /**
     * This shows the speed compass sign with the given speed value.
     * @param speed A possible speed
     * @param noSpeed If the speed is not real and has to be displayed as --
     */
    public void showSpeedTracker(int speed, boolean noSpeed, boolean overspeed) {
        this.speedTracker.setText(noSpeed ? "--" : "" + String.valueOf(speed));
        if (overspeed) {
            this.speedTracker.setTextColor(this.overspeedTextColor);
        } else {
            this.speedTracker.setTextColor(this.normalTextColor);
        }
        this.poiMain.setVisibility(View.VISIBLE);
        this.speedTracker.setVisibility(View.VISIBLE);
    }

    /**
     * This hides the speed compass sign.
     */
    public void hideSpeedTracker() {
        this.speedTracker.setVisibility(View.GONE);
        if (this.led.getVisibility() != View.VISIBLE ) {
            this.poiMain.setVisibility(View.GONE);
        }
    }

    /**
     * This hides the distance to POI bar.
     */
    public void hideDistToRadar() {
        this.distToRadarText.setVisibility(View.GONE);
        this.distToRadar.setVisibility(View.GONE);
    }

    /**
     * This displays the distance to POI bar according to the given
     * distance value and maximum value (min distance of the bar).
     * @param distance
     * @param maxDistance
     */
    public void showDistToRadar(int distance, int maxDistance) {
        this.distToRadarText.setVisibility(View.VISIBLE);
        this.distToRadar.setVisibility(View.VISIBLE);

        // Update the distance number display
        // Rounded in steps of 10
        int roundedDistance = DateTimeFormatter.roundToNextX(distance,10);
        String distText = DateTimeFormatter.formatDistance(roundedDistance, false);
        this.distToRadarText.setText(distText);
        // Progress rises from 0 to 100 as the distance shrinks; for example 300 of 1000 gives 70.
        // A maxDistance of 0 gives a non-finite double, and the int cast turns it into 0 or
        // Integer.MAX_VALUE.
        this.distToRadar.setProgress((int) (100 - distance*100.0/maxDistance));
    }

    /**
     * This hides the POI Warner.
     */
    public void hidePoiWarner() {
        this.poiMain.setVisibility(View.GONE);
        this.hideDistToRadar();
    }

    /**
     * This displays the map overview speed sign.
     * @param speedLimit
     * @param overspeed
     */
    public void showSign(int speedLimit, boolean overspeed) {
        this.speedSignMain.setVisibility(View.VISIBLE);
        if (overspeed) {
            this.speedSignImage.setImageResource(R.drawable.ico_tempolimit_bracket);
        } else {
            this.speedSignImage.setImageResource(R.drawable.ico_tempolimit);
        }
        this.speedSignSpeed.setText(Integer.toString(speedLimit));
    }

    /**
     * This hides the map overview speed sign.
     */
    public void hideSign() {
        this.speedSignMain.setVisibility(View.GONE);
    }

    /**
     * This is the runnable that executes the RED IMS blinking states.
     */
    private class BlinkerRunnable implements Runnable {
        private BlinkerMode mode;

        public void setMode(BlinkerMode mode) {
            this.mode = mode;
        }

        public void run() {
            // OFF does not repost; setBlinkerMode posts again when switching from GONE, OFF or
            // CONST to a blinking mode.
            if ((this.mode == BlinkerMode.GONE || this.mode == BlinkerMode.OFF)) {
                LOG.debug("onRadarPOI :: SPEED :: Keep the lights off");
                led.setBackgroundResource(R.drawable.poiwarner_led_off);
                led.setTag(R.drawable.poiwarner_led_off);
            } else if (this.mode == BlinkerMode.CONST) {
                LOG.debug("onRadarPOI :: SPEED :: Keep the lights on");
                // CONST keeps the LED on and stops rescheduling.
                blinkHandler.removeCallbacks(this);
                led.setBackgroundResource(R.drawable.poiwarner_led_on);
                led.setTag(R.drawable.poiwarner_led_on);
            } else {
                int rate;
                if (this.mode == BlinkerMode.FASTER) {
                    // These are half-periods in milliseconds: each run toggles the LED once.
                    rate = 300;
                } else if (this.mode == BlinkerMode.FAST) {
                    LOG.debug("onRadarPOI :: SPEED :: Blink fast");
                    rate = 800;
                } else {
                    rate = 1800;
                    LOG.debug("onRadarPOI :: SPEED :: Blink slow");
                }

                // The tag was set in the constructor, so it is never null here.
                if (led.getTag().equals(R.drawable.poiwarner_led_on)) {
                    led.setBackgroundResource(R.drawable.poiwarner_led_off);
                    led.setTag(R.drawable.poiwarner_led_off);
                } else {
                    led.setBackgroundResource(R.drawable.poiwarner_led_on);
                    led.setTag(R.drawable.poiwarner_led_on);
                }

                blinkHandler.postDelayed(this, rate);
            }
        }

        public BlinkerMode getMode() {
            return mode;
        }
    }

}
