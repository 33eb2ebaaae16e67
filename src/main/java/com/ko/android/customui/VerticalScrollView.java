/*
 * ScrollView that lets go of a gesture once it has moved more sideways than up and down, leaving
 * horizontal drags to its children.
 */
package com.ko.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float totalDx, totalDy, lastX, lastY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float y = ev.getY();
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			totalDx += dx;
			totalDy += dy;
			lastX = x;
			lastY = y;
			// These are sums of absolute steps: moves of (5, 3) then (4, 2) give 9 > 5, so this
			// move is not intercepted.
			if (totalDx > totalDy)
				return false;
			break;
		case MotionEvent.ACTION_DOWN:
			totalDx = totalDy = 0f;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
