/*
 * Slides the whole view vertically through its translationY, with a Scroller driving the animated
 * moves: computeScroll copies the scroller's current point into the translation on each draw. On
 * first use, open parks the view one height down and animates it up. A downward drag follows the
 * finger, and a release over a quarter height down or a downward fling hides it. A hide ends with
 * a delayed handler message that sets GONE and calls onHide, which show and open cancel. The
 * scroller's final Y serves as the current target, so hide compares it with the height to skip
 * repeats.
 */
package com.ko.android.customui.slide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import edge.window.EdgeToEdgeManager;

public class SlideTouchView extends FrameLayout {
    public interface OnSlideListener {
        public void onHide();

        public void onShow();
    }

    private GestureDetector gestureDetector;

    private Scroller scroller;
    /**
     * Holds only hide completions; show and open clear everything queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private View contentView;
    private OnSlideListener listener;
    private int lastY = 0;
    private int downY = 0;
    /**
     * Set once the view has been parked below or hidden at a known height; setContentView clears
     * it so the next open parks it again.
     */
    private boolean settled;
    private boolean shown;

    private EdgeToEdgeManager.ViewInsetsApplier edgeToEdgeSafeAreaOverlayBinding;
    
    public SlideTouchView(Context context) {
        super(context);
        initScroller();
    }

    public SlideTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public SlideTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller();
    }

    private void initScroller() {
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), new SlideFlingListener());
    }

    private class SlideFlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Screen Y grows downward, so only downward flings faster than 5 pixels per second
            // hide; other flings are consumed with no effect.
            if (velocityY > 5) {
                hide(true);
            }
            return true;
        }
    }

    // Dragging down moves the view; releasing past a quarter of its height hides it
    private void handleTouch(MotionEvent e) {
        // Screen coordinates: the view's own coordinates move with its translation while it follows
        // the finger.
        int eventY = (int) e.getRawY();

        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = eventY;
            break;
        case MotionEvent.ACTION_MOVE:
            // Example: down at 500, then moves to 520 and 530 scroll by 20 and 10; moves while the
            // finger is at or above 500 are ignored.
            int offsetY = eventY - lastY;
            if(eventY > downY) {
                startScrollBy(0, offsetY);
            }
            break;
        case MotionEvent.ACTION_UP:
            // With a height of 800 the threshold is 200: a release 250 below the down point hides,
            // and one 150 below springs back.
            if (eventY - downY > (getHeight() / 4)) {
                hide(true);
            } else {
                show(true);
            }
            downY = 0;
            break;
        case MotionEvent.ACTION_CANCEL:
            show(true);
            downY = 0;
            break;
        }

        lastY = eventY;
    }



    public void dismiss() {
        // Drops a completion left by an earlier hide that has since been overtaken (the scroller no
        // longer aims at the hidden offset), so onHide is delivered once for this hide. A hide still
        // under way keeps its own, since hide then skips.
        if (scroller.getFinalY() != getHeight()) {
            handler.removeCallbacksAndMessages(null);
        }
        hide(true);
    }

    public EdgeToEdgeManager.ViewInsetsApplier getEdgeToEdgeSafeAreaOverlayBinding() {
        return edgeToEdgeSafeAreaOverlayBinding;
    }

    public boolean isShowing() {
        return shown;
    }

    public void open() {
        // A GONE view is not laid out, so its height would stay 0; INVISIBLE lets it be measured
        // without being drawn.
        if (getVisibility() == View.GONE || !settled) {
            setVisibility(View.INVISIBLE);
        }
        if (!prepareShow()) {
            // No height yet: retry later from the view's queue until prepareShow succeeds.
            post(new Runnable() {

                @Override
                public void run() {
                    open();
                }
            });
            return;
        }
        handler.removeCallbacksAndMessages(null);
        // abortAnimation jumps the scroller to its final point, so the show animation starts from
        // the last target.
        scroller.abortAnimation();
        show(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setContentView(View view) {
        if (contentView == view) {
            return;
        }
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        contentView = view;
        setClipChildren(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // addView rejects a view that already has a parent, so the new content is detached first.
        if(view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        addView(view, params);

        // The scroller's final point and the translation return to zero, and the next open parks
        // the view below its new height.
        settled = false;
        scroller.startScroll(0, 0, 0, 0);
        scroller.abortAnimation();
        setTranslationX(0);
        setTranslationY(0);
    }

    public void setEdgeToEdgeSafeAreaOverlayBinding(EdgeToEdgeManager.ViewInsetsApplier edgeToEdgeSafeAreaOverlayBinding) {
        this.edgeToEdgeSafeAreaOverlayBinding = edgeToEdgeSafeAreaOverlayBinding;
    }

    public void setListener(OnSlideListener listener) {
        this.listener = listener;
    }

    // Places the view just below its own height once it has been measured
    private boolean prepareShow() {
        if (getHeight() <= 0) {
            return false;
        }
        if (!settled) {
            // Example: a height of 600 sets the scroller's final Y and translationY to 600, so the
            // following show animates from 600 to 0.
            scroller.startScroll(0, getHeight(), 0, 0);
            scroller.abortAnimation();
            setTranslationX(0);
            setTranslationY(getHeight());
            settled = true;
            shown = false;
        }
        return true;
    }

    private void hide(boolean animation) {
        int finalX = Math.round(getTranslationX());
        int finalY = getHeight();
        if (finalY > 0 && !settled) {
            settled = true;
        }
        // Skips when the scroller already aims at the hidden offset, so repeated hides queue only
        // one completion.
        if (finalY != scroller.getFinalY()) {

            if (animation) {
                animateTo(finalX, finalY);
                // The completion waits for the scroller's duration, which is the Scroller default
                // because startScroll is given none, so GONE and onHide follow the slide.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SlideTouchView.this.setVisibility(View.GONE);
                        shown = false;
                        if (listener != null) {
                            listener.onHide();
                        }
                    }
                }, scroller.getDuration());
            } else {
                setTranslationX(finalX);
                setTranslationY(finalY);
                invalidate();
                this.setVisibility(View.GONE);
                shown = false;
                if (listener != null) {
                    listener.onHide();
                }
            }
        }
    }

    private void show(boolean animation) {
        // A hide overtaken by this show thus never sets GONE or calls onHide later.
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onShow();
        }
        setVisibility(View.VISIBLE);
        if (animation) {

            animateTo(0, 0);
        } else {
            setTranslationX(0);
            setTranslationY(0);
            invalidate();
        }
        shown = true;
    }

    private void startScrollBy(int dx, int dy) {
        // Starts from the previous target, not the current point, so calls add up: final Y 100
        // plus dy 20 animates from 100 to 120.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        invalidate();
    }

    private void animateTo(int x, int y) {
        // Turns an absolute target into a step from the last target: from final Y 240,
        // animateTo(0, 0) scrolls by -240.
        startScrollBy(x - scroller.getFinalX(), y - scroller.getFinalY());
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setTranslationX(scroller.getCurrX());
            setTranslationY(scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }
}
