/*
 * Modes read by CanotSlidingViewpager; left and right each block one drag direction.
 */
package com.td.life.views.viewpager;

public  enum SwipeDirection {  
    all, left, right,none 
}
