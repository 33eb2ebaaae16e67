/*
 * Hosts one content view and slides it vertically with a Scroller: dragging down moves the
 * content, and releasing more than a quarter of the height down, or flinging down, scrolls it to
 * -height and then hides the view, while a shorter drag snaps it back. Both onInterceptTouchEvent
 * and onTouchEvent feed the same handleTouch, which shares startY and lastY across events. Every
 * scroll is queued on the Scroller relative to its final position, and computeScroll applies the
 * running offset on each frame.
 */
package com.ko.android.common.slide;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SlideTouchView extends FrameLayout {

	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Handler handler = new Handler();
	private View contentView;
	private boolean contentShown;

	private int lastY = 0;
	private int startY = 0;

	public SlideTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	public SlideTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller();
	}

	public interface SlideListener {
	}

	public void setListener(SlideListener listener) {
	}

	private class FlingListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// fling downwards
			if (velocityY > 5) {
				// Any downward fling faster than 5 pixels per second hides the content, whatever
				// the drag distance.
				hide(true);
			}

			return true;
		}
	}

	private void handleTouch(MotionEvent motionEvent) {

		int y = (int) motionEvent.getY();

		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = y;
			break;
		case MotionEvent.ACTION_CANCEL:
			show(true);
			startY = 0;
			break;
		case MotionEvent.ACTION_UP:
			// Example: with a height of 800 the threshold is 200, so releasing 250 px below the
			// down point hides and 150 px snaps back.
			if ((y - startY) > (getHeight() / 4)) {
				hide(true);
			} else {
				show(true);
			}
			startY = 0;
			break;
		case MotionEvent.ACTION_MOVE:

			// 增量(适用于纵向移动)
			int offset = y - lastY;

			// 只允许向下滑动
			if (y > startY) {
				// Scrolling by the negative finger delta moves the content down with the finger;
				// movement while the finger is above its down point is ignored.
				startScrollBy(0, -offset);
			}
			break;

		}

		// lastY is updated on every event, so each move uses only the distance since the previous
		// event.
		lastY = y;
	}

	private void initScroller() {
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(),
				new FlingListener());
	}

	/**
	 * hide contentView
	 */
	private void hide(final Boolean withAnimation) {

		int startX = getScrollX();
		// A scroll of minus the full height moves the content just below the view's bottom edge.
		int yFinalPos = -getHeight();

		// If the scroller already ends at the target, returning here avoids restarting the
		// animation. A hide without animation always applies: before layout the height is 0, the
		// scroller's target too, and new content must still start hidden.
		if (withAnimation && yFinalPos == scroller.getFinalY()) {
			return;
		}

		if (withAnimation) {
			scrollToPosition(startX, yFinalPos);
			// The view goes GONE only after the scroller's duration, so the slide-out is seen
			// first.
			handler.postDelayed(new Runnable() {

				public void run() {
					setVisibility(GONE);
					contentShown = false;
				}
			}, scroller.getDuration());
		} else {
			scrollTo(startX, yFinalPos);
			invalidate();
			setVisibility(GONE);
			contentShown = false;
		}
	}

	private void show(final Boolean withAnimation) {
		// Visibility is restored before scrolling so an animated show is visible from its first
		// frame.
		setVisibility(VISIBLE);

		if (withAnimation) {
			scrollToPosition(0, 0);
		} else {
			scrollTo(0, 0);
			invalidate();
		}

		contentShown = true;
	}

	private void startScrollBy(int dx, int dy) {
		// Starting from the scroller's final position instead of its current one makes each new
		// delta extend the pending target, so rapid move deltas add up.
		scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
		invalidate();
	}

	private void scrollToPosition(int targetX, int targetY) {
		// Turns an absolute target into a delta from the queued final position.
		startScrollBy(targetX - scroller.getFinalX(), targetY
				- scroller.getFinalY());
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation has finished, so the redraw chain
		// stops there.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		handleTouch(event);

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouch(event);

		gestureDetector.onTouchEvent(event);

		return true;
	}

	public void setContentView(View layout) {
		if (this.contentView == layout) {
			return;
		}

		if ((this.contentView != null) && (this.contentView.getParent() != null)) {
			ViewGroup oldParent = (ViewGroup) this.contentView.getParent();
			oldParent.removeView(this.contentView);
		}

		this.contentView = layout;

		setClipChildren(false);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// A view that still has a parent cannot be added, so it is detached from its former parent
		// first.
		ViewGroup newContentViewParent = (ViewGroup) layout.getParent();
		if (newContentViewParent != null) {
			newContentViewParent.removeView(layout);
		}

		addView(layout, params);

		// New content starts hidden at once, with the view GONE.
		hide(false);
	}

}
