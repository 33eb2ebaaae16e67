// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (jfeinstein10/SlidingMenu, not served
// by Maven Central): the members RootActivity calls, as a two-sided drawer on androidx DrawerLayout.
// The menu (left) and the secondary menu (right) open over the content; a menu leaves the
// "behind offset" of the content uncovered.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Extends DrawerLayout, where the library's SlidingMenu is a RelativeLayout.
 */
public class SlidingMenu extends DrawerLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    private static final int SHOWING_CONTENT = 0;
    private static final int SHOWING_MENU = 1;
    private static final int SHOWING_SECONDARY = 2;

    private View menu;
    private View secondaryMenu;
    private int mode = LEFT;
    private int touchMode = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth = -1;
    private Drawable shadowDrawable;
    private boolean fadeEnabled = true;
    private float fadeDegree = 0.33f;
    private OnOpenedListener onOpenedListener;
    // What the last show call (or the user's swipe) asked for; the drawer may still be moving.
    private int showing = SHOWING_CONTENT;

    public SlidingMenu(Context context) {
        super(context);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                showing = drawerView == secondaryMenu ? SHOWING_SECONDARY : SHOWING_MENU;
                if (onOpenedListener != null) {
                    onOpenedListener.onOpened();
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                if ((showing == SHOWING_MENU && drawerView == menu)
                        || (showing == SHOWING_SECONDARY && drawerView == secondaryMenu)) {
                    showing = SHOWING_CONTENT;
                }
            }
        });
        applyFade();
    }

    /**
     * Any int is taken here; the library throws for a mode other than LEFT, RIGHT or LEFT_RIGHT,
     * while here such a value acts as LEFT_RIGHT in applyLocks and showSecondaryMenu.
     */
    public void setMode(int mode) {
        this.mode = mode;
        applyLocks();
    }

    public void setMenu(int layoutRes) {
        menu = replaceDrawer(menu, layoutRes, Gravity.START);
        applyShadow();
        applyLocks();
    }

    public void setSecondaryMenu(int layoutRes) {
        secondaryMenu = replaceDrawer(secondaryMenu, layoutRes, Gravity.END);
        applyLocks();
    }

    public View getMenu() {
        return menu;
    }

    public View getSecondaryMenu() {
        return secondaryMenu;
    }

    /**
     * SLIDING_CONTENT: the activity's content (the first child of android.R.id.content) moves
     * into this view, and this view takes its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // There is no already-attached check, unlike the library, which throws
        // IllegalStateException when this view already has a parent; for SLIDING_WINDOW the
        // library also gives the moved decor child the theme's windowBackground, which this does
        // not.
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        if (slideStyle == SLIDING_WINDOW) {
            contentParent = (ViewGroup) activity.getWindow().getDecorView();
        }
        View content = contentParent.getChildAt(0);
        if (content != null) {
            contentParent.removeView(content);
            addView(content, 0, new DrawerLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Margin and full-screen modes both just unlock DrawerLayout's edge swipe, whereas the
     * library's full-screen mode opens a menu from a swipe anywhere on the content, and the
     * library throws for an unknown mode.
     */
    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
        applyLocks();
    }

    public void setBehindOffset(int pixels) {
        behindOffset = pixels;
        requestLayout();
    }

    public void setBehindOffsetRes(int dimenRes) {
        setBehindOffset(getResources().getDimensionPixelSize(dimenRes));
    }

    public void setShadowWidth(int pixels) {
        shadowWidth = pixels;
        applyShadow();
    }

    public void setShadowWidthRes(int dimenRes) {
        setShadowWidth(getResources().getDimensionPixelSize(dimenRes));
    }

    public void setShadowDrawable(int drawableRes) {
        shadowDrawable = getResources().getDrawable(drawableRes, null);
        applyShadow();
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
        applyFade();
    }

    /**
     * There is no 0-to-1 range check, which the library enforces by throwing; the degree here sets
     * the alpha of DrawerLayout's scrim over the content, while the library darkens the menu
     * behind.
     */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        applyFade();
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    /** True while either menu is shown (or opening). */
    public boolean isMenuShowing() {
        return showing != SHOWING_CONTENT;
    }

    public boolean isSecondaryMenuShowing() {
        return showing == SHOWING_SECONDARY;
    }

    public void showMenu() {
        if (menu == null) {
            return;
        }
        if (secondaryMenu != null) {
            closeDrawer(secondaryMenu);
        }
        showing = SHOWING_MENU;
        openDrawer(menu);
    }

    public void showSecondaryMenu() {
        if (secondaryMenu == null || mode == LEFT) {
            return;
        }
        if (menu != null) {
            closeDrawer(menu);
        }
        showing = SHOWING_SECONDARY;
        openDrawer(secondaryMenu);
    }

    public void showContent() {
        showing = SHOWING_CONTENT;
        closeDrawers();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A menu covers the width less the behind offset.
        int width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        for (View drawer : new View[] {menu, secondaryMenu}) {
            if (drawer != null && drawer.getLayoutParams().width != width) {
                drawer.getLayoutParams().width = width;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private View replaceDrawer(View old, int layoutRes, int gravity) {
        if (old != null) {
            removeView(old);
        }
        View drawer = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity);
        addView(drawer, params);
        return drawer;
    }

    private void applyLocks() {
        int swipe = touchMode == TOUCHMODE_NONE ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED;
        if (menu != null) {
            setDrawerLockMode(mode == RIGHT ? LOCK_MODE_LOCKED_CLOSED : swipe, Gravity.START);
        }
        if (secondaryMenu != null) {
            setDrawerLockMode(mode == LEFT ? LOCK_MODE_LOCKED_CLOSED : swipe, Gravity.END);
        }
    }

    private void applyShadow() {
        if (shadowDrawable == null) {
            return;
        }
        Drawable shadow = shadowDrawable;
        if (shadowWidth >= 0) {
            final int width = shadowWidth;
            shadow = new DrawableWrapper(shadowDrawable) {
                @Override
                public int getIntrinsicWidth() {
                    return width;
                }
            };
        }
        setDrawerShadow(shadow, Gravity.START);
    }

    private void applyFade() {
        setScrimColor(fadeEnabled ? Color.argb(Math.round(fadeDegree * 255), 0, 0, 0) : Color.TRANSPARENT);
    }
}
