package com.ko.toeic.categoryword.root;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.userdb.WordBank;
import app.userdb.WordData.Word;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ko.android.customui.TabBar;
import com.ko.toeic.categoryword.R;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import server.LocalServer;

/** What the root-screen tests share: starting the root screen as the app does, tapping, waiting. */
public final class RootScreens {
    private static LocalServer server;

    /** The root screen, started and shown; the app talks to the local server only. */
    public static ActivityController<RootActivity> startRoot() {
        return start(RootActivity.class, null);
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        try {
            if (server == null) {
                server = new LocalServer();
                server.start(0);
                server.install();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and background threads run until the condition holds (at most 10 s). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** The text of the TextView id within view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Presses the Back key on the screen. */
    public static void pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Opens the root's settings menu with its header button; the menu's view. */
    public static ViewGroup openSettings(Activity root) {
        root.findViewById(R.id.activity_root_header_btn_setting).performClick();
        idle();
        SlidingMenu sliding = (SlidingMenu) findIn((ViewGroup) root.getWindow().getDecorView(), SlidingMenu.class);
        if (!sliding.isMenuShowing()) {
            throw new AssertionError("settings menu not shown");
        }
        return (ViewGroup) sliding.getMenu();
    }

    /** Taps tab index of the root's bottom bar. */
    public static void tab(Activity root, int index) {
        TabBar bar = root.findViewById(R.id.tabbar);
        bar.getChildAt(index).performClick();
        idle();
    }

    /** The row of the list at position as the list shows it (scrolled into view). */
    public static View row(ListView list, int position) {
        list.setSelection(position);
        layout(list);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("row " + position + " not shown");
        }
        return row;
    }

    /** Lays out the window of the view again, as the next frame would. */
    public static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    /** Taps the row at position of the list. */
    public static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    public static Word word(int id) {
        return WordBank.getInstance().findWord(id);
    }

    /** The next screen the activity started, or null. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static View findIn(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findIn((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
