/*
 * Turns raw touch events of the first pointer into drag begin, drag and drag end callbacks. The
 * caller feeds every event to onTouchEvent along with a flag that tells whether another gesture
 * owns the touch. oldPos and currPos hold the previous and current positions, which the listener
 * reads during each callback.
 */
package com.garteren.navigation.view;

import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;

public class DragGestureDetector {
    public static class SimpleOnDragGestureListener implements OnDragGestureListener{
        @Override
        public boolean onDrag(DragGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onDragBegin(DragGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onDragEnd(DragGestureDetector detector) {
            return false;
        }
    }

    public static interface OnDragGestureListener{
        public boolean onDrag(DragGestureDetector detector);
        public boolean onDragBegin(DragGestureDetector detector);
        public boolean onDragEnd(DragGestureDetector detector);
    }

    private OnDragGestureListener listener;
    /**
     * Position against which the next move is measured; after each callback it is moved up to the
     * latest point.
     */
    private PointerCoords oldPos = new PointerCoords();
    private PointerCoords currPos = new PointerCoords();

    private boolean isInProgress = false;

    public DragGestureDetector(OnDragGestureListener listener){
        this.listener = listener;
    }

    public boolean isInProgress() {
        return isInProgress;
    }

    public PointerCoords getOldPos() {
        return oldPos;
    }

    public PointerCoords getCurrPos() {
        return currPos;
    }

    /**
     * Always returns true, whatever the listener callbacks return.
     */
    public boolean onTouchEvent(MotionEvent event, boolean isConcurrentGestureRunning) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // reset old position when touching the screen and detecting first touch
            oldPos = new PointerCoords();
            event.getPointerCoords(0, oldPos);

        // when moving the first finger on the screen
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {

            // check if any other gesture is already running
            if(!isConcurrentGestureRunning) {
                
                event.getPointerCoords(0, currPos);
    
                if(!isInProgress()) {
                    // A drag starts only after moving more than 50 px from the touch-down point;
                    // for example, from (100,100) to (130,140) is exactly 50 and does not start
                    // one, but (131,141) does.
                    if(distance(currPos.x, currPos.y, oldPos.x, oldPos.y) > 50) {
                        isInProgress = true;
                        listener.onDragBegin(this);
                        event.getPointerCoords(0, oldPos);
                    }
                } else {
                    listener.onDrag(this);
                    // Updated only after onDrag, so inside the callback oldPos to currPos is the
                    // step just made.
                    event.getPointerCoords(0, oldPos);
                }
            } else {
                if(isInProgress()) {
                    listener.onDragEnd(this);
                    isInProgress = false;
                }

                // Keeps oldPos at the current point while another gesture runs, so a drag resumed
                // later is measured from here and does not jump.
                event.getPointerCoords(0, oldPos);
            }
        } else if(event.getActionMasked() == MotionEvent.ACTION_CANCEL || 
        		event.getActionMasked() == MotionEvent.ACTION_UP ||
        		event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {

            int pointers = event.getPointerCount();

            //when the last pointer is lifted
            if(pointers == 1) {

                if(isInProgress){
                    listener.onDragEnd(this);
                    isInProgress = false;
                }

                // reset old position when the last pointer is lifted
                oldPos = new PointerCoords();
            } else if(event.getActionIndex() == 0) {
                // When the first of several pointers lifts, pointer 1 becomes the tracked one, so
                // its position is used to avoid a jump in the next move.
                event.getPointerCoords(1, oldPos);
            }
        }

        return true;
    }

    public OnDragGestureListener getListener() {
        return listener;
    }

    private double distance(float x1, float y1, float x2, float y2){
        return Math.sqrt((x1 - x2)*(x1 - x2) + (y1-y2)*(y1-y2));
    }

}
