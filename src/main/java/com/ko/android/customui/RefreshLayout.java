/*
 * Refresh layout that records where a touch starts and, once a drag moves down more than sideways,
 * asks its parent not to intercept the rest of the gesture. Every event is still passed to the
 * parent class's touch handling.
 */
package com.ko.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

public class RefreshLayout extends BGARefreshLayout {

	float downX, downY;
	
	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
			
        case MotionEvent.ACTION_MOVE:
            float x = ev.getX();
            float y = ev.getY();
            
            if( y > downY &&
            		Math.abs(y-downY) > Math.abs(x-downX) ) {
            	
                getParent().requestDisallowInterceptTouchEvent(true);
            }

        	break;
        	
        case MotionEvent.ACTION_UP:
        	
        	// ViewGroup's version of this request passes it up to the parent, clearing the flag
        	// set during the drag.
        	requestDisallowInterceptTouchEvent(false);
        	break;
		case MotionEvent.ACTION_CANCEL:
			requestDisallowInterceptTouchEvent(false);
			break;
		}
		
		return super.onTouchEvent(ev);
	}

}
