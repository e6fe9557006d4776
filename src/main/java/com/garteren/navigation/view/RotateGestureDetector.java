package com.garteren.navigation.view;

import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class for detecting rotate gestures. The detection can be suppressed while
 * concurrent zoom and pan gestures are running.
 */
public class RotateGestureDetector {
	
	private static final Logger LOG = LoggerFactory.getLogger(RotateGestureDetector.class);
	
	public static class SimpleOnRotateGestureListener implements OnRotateGestureListener{

		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			return false;
		}

		@Override
		public boolean onRotateBegin(RotateGestureDetector detector) {
			return false;
		}

		@Override
		public boolean onRotateEnd(RotateGestureDetector detector) {
			return false;
		}
	}

	public static interface OnRotateGestureListener{
		public boolean onRotate(RotateGestureDetector detector);
        public boolean onRotateBegin(RotateGestureDetector detector);
        public boolean onRotateEnd(RotateGestureDetector detector);
	}
	
	private View view;
	
	private OnRotateGestureListener listener;
	
	private float focusX;
	private float focusY;
	
	/** Current angle */
	private int angle = 0;
	/** The difference from the angle, received with the last rotate event to the current angle.*/
	private int angleDifference = 0;
	/** The angle travelled since rotate began */
	private int totalAngle = 0;

    /** Minimum angle difference before a rotate event is dispatched. */
	private int minDifference = 7;
	
	/** Minimum distance between two pointers, relative to the view diagonal, to actually detect a rotation */
	private float minDistance = 0.3f;
	
	private boolean isInProgress = false;
	
	public RotateGestureDetector(OnRotateGestureListener listener, View view){
		this.listener = listener;
		this.view = view;
	}
	
	public RotateGestureDetector(OnRotateGestureListener listener, View view, int minAngle){
		this(listener, view);
        this.minDifference = minAngle;
	}
	
	public boolean onTouchEvent(MotionEvent event, boolean isConcurrentGestureRunning) {
		if(!isConcurrentGestureRunning){
			//If there is one pointer on the screen and another is put on the screen
	        if((event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) && (event.getPointerCount() == 2)){
	        	PointerCoords coord0 = new PointerCoords();
	            PointerCoords coord1 = new PointerCoords();
	            
	            event.getPointerCoords(0, coord0);
	            event.getPointerCoords(1, coord1);
	            
	            //Calculate the current angle between the two pointers
	            angle = calculateAngle(coord0, coord1);
	        }
	        
	        if(event.getPointerCount() == 2){
	        	
	        	PointerCoords coord0 = new PointerCoords();
	            PointerCoords coord1 = new PointerCoords();
	            
	            event.getPointerCoords(0, coord0);
	            event.getPointerCoords(1, coord1);
	            
				int currAngle = calculateAngle(coord0, coord1);
				
				// Angles wrap at 360, so moving from 359 to 1 gives a difference of 358 and not 2.
				angleDifference = (angle - currAngle);
				// totalAngle adds every difference, even ones below the threshold, and is never
				// reset, so it keeps adding up over all gestures.
				totalAngle += angleDifference;
				
				// Distance is a fraction of the view diagonal: 0.3 means the fingers must be more
				// than 30% of the diagonal apart.
				if((angleDifference > minDifference || angleDifference < - minDifference) && distance(coord0, coord1) > minDistance){
					if(!isInProgress){
						focusX = (coord0.x + coord1.x) / 2;
						focusY = (coord0.y + coord1.y) / 2;
						listener.onRotateBegin(this);
			            isInProgress = true;
					}

					// angle is updated only on a dispatched event, so small movements add up until
					// they pass minDifference.
					angle = currAngle;
					
					listener.onRotate(this);
				}
				
	        }
	        
	        if((event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) && (event.getPointerCount() == 2)){
	            if(isInProgress){
	            	isInProgress = false;
		            listener.onRotateEnd(this);
	            }
	        }
		}
        return true;
	}
	
	public OnRotateGestureListener getListener(){
		return listener;
	}
	
	/** Current angle of the two pointers. */
	public int getAngle(){
		return angle;
	}
	
	/** The difference from the angle, received with the last rotate event to the current angle.*/
	public int getAngleDifference(){
		return angleDifference;
	}

    /** The angle travelled since rotate began */
	public int getTotalAngle() {
		return totalAngle;
	}
	
	public boolean isInProgress(){
		return isInProgress;
	}
	
	public float distance(PointerCoords c1, PointerCoords c2){
		// Normalising by the view diagonal gives the same rule on every screen size; a view with
		// zero size divides by zero.
		return (float) Math.sqrt(Math.abs(c1.x - c2.x) * Math.abs(c1.x - c2.x) + Math.abs(c1.y - c2.y) * Math.abs(c1.y - c2.y)) / (float) Math.sqrt(view.getWidth()*view.getWidth() + view.getHeight()*view.getHeight());
	}
	
	/** Calculates the direction angle in degrees of the line between both pointers */
	private int calculateAngle(PointerCoords coord0, PointerCoords coord1){
        //Calculate the current angle between the two pointers
        
        int x = (int) (coord0.x - coord1.x);
        int y = (int) (coord0.y - coord1.y);
        
        int angle;
        
        //If the difference on the y-axis is 0
        if(y == 0){
        	
        	//The angle is 0 or 180 degrees
        	if(x >= 0)
        		angle = 0;
        	else
        		angle = 180;
        } else if(x == 0){
        	
        	//If the difference on the x-axis is 0 The angle is 90 or 270 degrees
        	if(y >= 0)
        		angle = 90;
        	else
        		angle = 270;
        } else {
        	
        	//Calculate the angle
        	angle = (int) Math.abs(Math.atan(((double) x) / ((double) y)) * 180 / Math.PI);
        	
        	if(y < 0){
            	
            	if(x >= 0){
            		//If the difference between y is negative and between x is positive the angle has to be between 270 and 360 degrees
                	angle += 270;
            	} else {
            		//If the difference between y and x is negative the angle has to be between 180 and 270 degrees
                	angle = 270 - angle;
                }
                
            } else if(x >= 0) {
            	//If the difference between y is positive and between x is positive the angle has to be between 0 and 90 degrees
            	angle = 90 - angle;
            } else {
            	//If the difference between y is positive and between x is negative the angle has to be between 90 and 180 degrees
            	angle += 90;
            }
        }
        
        return angle;
	}
	
	public float getFoxusX(){
		return focusX;
	}
	
	public float getFoxusY(){
		return focusY;
	}
	
}
