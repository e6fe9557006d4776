/*
 * Detects taps and double taps, and lets the listener read how many pointers went down and where
 * the first one touched. A touch-down schedules a delayed handler message; a second touch-down
 * before it fires cancels it. The message, on firing, reports a single tap if the touch has lifted
 * and stayed within a small distance. Double taps are reported from the up event by comparing
 * against the previous up time.
 */
package com.garteren.navigation.view;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;

import java.util.Date;

public class MultiFingerTapGestureDetector {

    /**
     * Delay in ms before a pending single tap is reported; a new touch-down inside it counts as a
     * second tap.
     */
    private static final int DOUBLE_TAP_TIMEOUT = 300;
    /**
     * Greatest gap in ms between two up events that still counts as a double tap.
     */
    private static final int DOUBLE_TAP_MAX_DURATION = 500;
    /**
     * Greatest total x plus y movement in px, measured from the touch-down point, that still
     * counts as a tap.
     */
    private static final int MAX_TAP_DISTANCE = 35;

    public static class SimpleOnMultiFingerTapGestureListener implements OnMultiFingerTapGestureListener{

        @Override
        public boolean onMultiFingerTap(MultiFingerTapGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onMultiFingerDoubleTap(MultiFingerTapGestureDetector detector) {
            return false;
        }
    }

    public static interface OnMultiFingerTapGestureListener{

        public boolean onMultiFingerTap(MultiFingerTapGestureDetector detector);
        public boolean onMultiFingerDoubleTap(MultiFingerTapGestureDetector detector);

    }

    private OnMultiFingerTapGestureListener listener;

    private long lastActionUpTime = 0; // ms
    /**
     * Set to 1 on touch-down and raised on each further pointer down; the detector does not check
     * it, and listeners read it through getPointerCount.
     */
    private int pointerCount = 0;

    private boolean actionUp = false;

    private PointerCoords downCoords = new PointerCoords();
    private PointerCoords upCoords = new PointerCoords();

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * detector, so the delayed tap check runs there.
     */
    private MultiFingerTapMessageHandler messageHandler = new MultiFingerTapMessageHandler();
    private float distance = 0;

    public MultiFingerTapGestureDetector(OnMultiFingerTapGestureListener listener){
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event){

        if(event.getAction() == MotionEvent.ACTION_DOWN){

            actionUp = false;

            // A pending message means this is the second tap, so the single-tap report is
            // cancelled and the first tap's down point is kept.
            if (messageHandler.hasMessages(MultiFingerTapMessageHandler.MSG_SINGLE_TAP)) {
                messageHandler.removeMessages(MultiFingerTapMessageHandler.MSG_SINGLE_TAP);
            } else {
                event.getPointerCoords(0, downCoords);
                distance = 0;
                messageHandler.sendEmptyMessageDelayed(MultiFingerTapMessageHandler.MSG_SINGLE_TAP, DOUBLE_TAP_TIMEOUT);
            }

            pointerCount = 1;

        } else if(event.getAction() == MotionEvent.ACTION_MOVE){
            // Manhattan distance of the first pointer from touch-down; for example, a move of 20
            // px in x and 20 px in y gives 40, which is above 35, so no tap is reported.
            distance = Math.abs(event.getX(0) - downCoords.x) + Math.abs(event.getY(0) - downCoords.y);
        } else if(event.getAction() == MotionEvent.ACTION_UP){
            actionUp = true;

            // For example, a tap lifted at t=100 ms and another at t=300 ms are 200 ms apart,
            // which is under 500, so a double tap is reported.
            if(lastActionUpTime > 0 && (new Date()).getTime() - lastActionUpTime < DOUBLE_TAP_MAX_DURATION){
                listener.onMultiFingerDoubleTap(this);
                lastActionUpTime = 0;
            }

            lastActionUpTime = (new Date()).getTime();
        } else if(event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN){
            pointerCount++;
        } else if(event.getActionMasked() == MotionEvent.ACTION_POINTER_UP){
            event.getPointerCoords(0, upCoords);
        }
        return true;
    }

    public float getDownPositionX(){
        return downCoords.x;
    }

    public float getDownPositionY(){
        return downCoords.y;
    }

    public long getPointerCount(){
        return pointerCount;
    }

    public class MultiFingerTapMessageHandler extends Handler {

        public static final int MSG_SINGLE_TAP = 2000;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SINGLE_TAP:
                    if(actionUp && distance <= MAX_TAP_DISTANCE) {
                        listener.onMultiFingerTap(MultiFingerTapGestureDetector.this);
                    }
                    // Clears the last up time once the tap window ends, so a later tap cannot pair
                    // with this one into a double tap.
                    lastActionUpTime = 0;

                    break;
            }
            super.handleMessage(msg);
        }
    }
}
