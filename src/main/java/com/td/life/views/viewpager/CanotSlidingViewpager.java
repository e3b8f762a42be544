/*
 * A ViewPager that can block page swipes in one horizontal direction, or all of them, based on a
 * SwipeDirection set through setAllowedSwipeDirection. Both touch entry points run each event
 * through IsSwipeAllowed first; when it refuses, the event is neither intercepted nor handled, so
 * the pager does not move.
 */
package com.td.life.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class CanotSlidingViewpager extends ViewPager{

	   /**
	    * Defaults to right, so rightward drags are blocked until another direction is set.
	    */
	   private SwipeDirection direction=SwipeDirection.right;  
	    private float startX;  

	    public CanotSlidingViewpager(Context context,AttributeSet attrs) {  
	        super(context, attrs);  
	    }  
	  
	    @Override  
	    public boolean onTouchEvent(MotionEvent event) {  
	        if (this.IsSwipeAllowed(event)) {  
	            return super.onTouchEvent(event);  
	        }  
	        return false;  
	    }  
	  
	    @Override  
	    public boolean onInterceptTouchEvent(MotionEvent event) {  
	        if (this.IsSwipeAllowed(event)) {  
	            return super.onInterceptTouchEvent(event);  
	        }  
	  
	        return false;  
	    }  


	    private boolean IsSwipeAllowed(MotionEvent event) {  
	        if (this.direction == SwipeDirection.all) return true;  
	  
	        if (direction == SwipeDirection.none)//disable any swipe  
	            return false;  
	  
	        // Down events always pass so the superclass can start tracking the gesture; they also
	        // set the reference x for later moves.
	        if (event.getAction() == MotionEvent.ACTION_DOWN) {  
	            startX = event.getX();  
	            return true;  
	        }  
	  
	        if (event.getAction() == MotionEvent.ACTION_MOVE) {  
	            try {
					float currentX = event.getX();  

					// Positive means the finger moved right since down: startX 100 and currentX
					// 140 give 40, refused when direction is right; currentX 60 gives -40, refused
					// when direction is left.
					float diffX = currentX - startX;  

				    Log.i("CanotSlidingViewpager", "IsSwipeAllowed: " + diffX);

					if (diffX > 0 && direction == SwipeDirection.right) { //swipping left
						return false;
					} else if (diffX < 0 && direction == SwipeDirection.left) {//swipping right
						return false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
	        }  
	  
	        // Up, cancel and other actions pass through unchanged.
	        return true;  
	    }  
	  

	    public void setAllowedSwipeDirection(SwipeDirection direction) {  
	        this.direction = direction;  
	    }  
	
	
}
