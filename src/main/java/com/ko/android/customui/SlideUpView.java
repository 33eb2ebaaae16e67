/*
 * Bottom panel that slides by scrolling its own content with a Scroller: scrollY 0 is fully shown,
 * and scrollY of minus its height is fully out of sight below. setRootView must run first, because
 * it adds a translucent overlay and the panel to a RelativeLayout and hides the panel at once;
 * after that, open() slides it in. A drag down past half its height, a downward fling or a tap on
 * the overlay hides it, and a shorter drag snaps back.
 */
package com.ko.android.customui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class SlideUpView extends FrameLayout {
	private RelativeLayout rootView;
	private boolean shown;
	private Scroller scroller;
	private View overlay;
	private int lastY = 0, downY = 0;
	private SlideListener listener;

	public SlideUpView(Context context) {
		super(context);
		initialize();
	}

	public SlideUpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public SlideUpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private GestureDetector gestureDetector;
	private Handler handler = new Handler();

	/**
	 * Fed by both touch hooks, so drags are followed even when a child takes the touches.
	 */
	private void handleTouch(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			break;
		case MotionEvent.ACTION_CANCEL:
			show(true);
			downY = 0;
			break;
		case MotionEvent.ACTION_UP:
			int distance = y - downY;
			// Example: with height 400, a release 250 px below the press gives 250 > 200, so it
			// hides; a release 150 px below snaps back.
			if (distance > getHeight() / 2) {
				hide(true);
			} else
				show(true);
			downY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A 20 px move down gives dy 20 and a scroll of -20, so the content follows the
			// finger, but only while the finger is below the press point.
			int dy = y - lastY;
			if (y > downY)
				smoothScrollBy(0, -dy);
			break;
		}
		lastY = y;
	}

	private void initialize() {
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), new FlingListener());
	}

	private void hide(Boolean animate) {
		int x = getScrollX();
		int y = -getHeight();
		// Compared with the scroller's target, so a hide already under way or finished is not
		// restarted and onHidden is not sent twice. A hide without animation always applies: before
		// layout the height is 0, the scroller's target too, and the panel must still start hidden.
		if (y != scroller.getFinalY() || !animate) {
			if (animate) {
				smoothScrollTo(x, y);
				// GONE is set once the scroller's duration has passed; show() cancels it if it has
				// not run yet.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setVisibility(GONE);
						overlay.setVisibility(GONE);
					}
				}, scroller.getDuration());
			} else {
				scrollTo(x, y);
				invalidate();
				setVisibility(GONE);
				overlay.setVisibility(GONE);
			}
			shown = false;
			if (listener != null)
				listener.onHidden();
		}
	}

	private void show(Boolean animate) {
		// Drops a pending GONE from an earlier animated hide.
		handler.removeCallbacksAndMessages(null);
		if (listener != null)
			listener.onShown();
		setVisibility(VISIBLE);
		overlay.setVisibility(VISIBLE);
		if (animate)
			smoothScrollTo(0, 0);
		else {
			scrollTo(0, 0);
			invalidate();
		}
		shown = true;
	}

	/**
	 * Starts from the scroller's last target, so a call made mid-slide adds to that target rather
	 * than to the drawn position.
	 */
	private void smoothScrollBy(int dx, int dy) {
		scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
		invalidate();
	}

	private void smoothScrollTo(int fx, int fy) {
		int dx = fx - scroller.getFinalX();
		int dy = fy - scroller.getFinalY();
		smoothScrollBy(dx, dy);
	}

	/**
	 * Runs while drawing; while the scroller is active, each frame applies its position and
	 * requests another frame.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	public void open() {
		show(true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		handleTouch(event);
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Returns true so the panel keeps the rest of each gesture and touches do not fall through.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouch(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	public void setListener(SlideListener listener) {
		this.listener = listener;
	}

	public void setRootView(RelativeLayout rootView) {
		this.rootView = rootView;
		rootView.setClipChildren(false);
		if (overlay == null) {
			overlay = new View(getContext());
			overlay.setBackgroundColor(0x55555555);
			// Consumes every touch so views under the overlay get none; a lift hides the panel.
			overlay.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP)
						hide(true);
					return true;
				}
			});
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Added before the panel, so the panel is drawn on top of it.
		rootView.addView(overlay, params);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootView.addView(this, params);
		hide(false);
	}

	private class FlingListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Positive velocityY is a downward fling; anything above 10 px per second hides.
			if (velocityY > 10)
				hide(true);
			return true;
		}
	}

	public interface SlideListener {
		public void onHidden();

		public void onShown();
	}

}
