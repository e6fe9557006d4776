/*
 * Shows either its first or its second child, depending on a boolean predicate that is
 * re-evaluated on every measure pass by calling, through reflection, a public no-argument method
 * of the hosting context whose name comes from the view's XML attribute. onMeasure evaluates the
 * predicate and makes only the chosen child VISIBLE and all others GONE. It then stores the result
 * in value, which onLayout and onDraw reuse, so the latter two depend on a measure pass having run
 * first. The chosen child is laid out over the whole bounds, and at least one child is required.
 */
package com.garteren.navigation.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
* Displays its first child if a predicate is <code>true</code> and the second
* child otherwise.
* 
* The predicate is a public method of the context specified by condHandlerName.
* 
* If you want to display an "else" child, make sure to have exactly two children.
*
*/
public class Conditional extends ViewGroup{
	
	private interface OnUpdateListener {
		boolean onUpdate();
	};
	
	/**
	 * Starts true, so without a handler the first child is always shown.
	 */
	private boolean value = true;
	private String condHandlerName;
	private OnUpdateListener updateListener;
	
	public Conditional(Context context) {
		super(context);
	}

	public Conditional(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Conditional, 0, 0);
		
		try {
			// Index 0 of the Conditional styleable; when it is absent no listener is created and
			// value stays true.
			condHandlerName = typedArray.getString(0);
			if(condHandlerName != null) {
				updateListener = new OnUpdateListener() {
					
					boolean result = false;
					private Method handler;
					
					@Override
					public boolean onUpdate() {
						if(handler == null) {
							try {
								// Looked up once on the context's runtime class and then cached
								// for later measure passes.
								handler = getContext().getClass().getMethod(condHandlerName);
							} catch (NoSuchMethodException e) {
								throw new IllegalStateException();
							}
						}
						
						try {
		                    // The method must return a boolean; a failed lookup or call ends as an
		                    // IllegalStateException without a cause.
		                    result = (Boolean) handler.invoke(getContext());
	                    } catch (IllegalAccessException e) {
	                    	throw new IllegalStateException();
	                    } catch (InvocationTargetException e) {
	                    	throw new IllegalStateException();
	                    }
						
						return result;
					}
				};
			}
		} finally {
			typedArray.recycle();
		}
		
	}

	/**
	 * defStyle is ignored and the two-argument constructor does all the work.
	 */
	public Conditional(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(isInEditMode()) {
			measureChildren(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(getChildAt(0).getMeasuredWidth(), getChildAt(0).getMeasuredHeight());
		} else {
			if(updateListener != null)
				value = updateListener.onUpdate();
			
			if(value) {
				getChildAt(0).setVisibility(VISIBLE);
			} else {
				if(getChildCount() >= 2)
					getChildAt(1).setVisibility(VISIBLE);
			}
			
			for(int i=0; i<getChildCount(); i++) {
				// Example with three children: if value is true, children 1 and 2 become GONE; if
				// value is false, children 0 and 2 become GONE and child 1 stays visible.
				if ((value && i == 0) || (!value && i == 1)) continue;
				getChildAt(i).setVisibility(GONE);
			}
			
			measureChildren(widthMeasureSpec, heightMeasureSpec);
			
			if(value) {
				setMeasuredDimension(getChildAt(0).getMeasuredWidth(), getChildAt(0).getMeasuredHeight());
			} else {
				// With a single child and a false predicate, every child is GONE, the view
				// measures 0 by 0 and onLayout places nothing.
				if(getChildCount() >= 2)
					setMeasuredDimension(getChildAt(1).getMeasuredWidth(), getChildAt(1).getMeasuredHeight());
				else
					setMeasuredDimension(0, 0);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(isInEditMode()) {
			getChildAt(0).layout(0, 0, getWidth(), getHeight());
		} else if(value) {
			getChildAt(0).layout(0, 0, getWidth(), getHeight());
		} else {
			if(getChildCount() >= 2)
				getChildAt(1).layout(0, 0, getWidth(), getHeight());
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if(isInEditMode()) {
			getChildAt(0).draw(canvas);
		} else if (value) {
			getChildAt(0).draw(canvas);
		} else {
			if(getChildCount() >= 2)
				getChildAt(1).draw(canvas);
		}
	}

}
