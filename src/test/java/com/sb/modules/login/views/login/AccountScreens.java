package com.sb.modules.login.views.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.RestartGuard;
import com.sb.modules.login.managers.user.UserManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.util.LoadingUtils;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.LocalServer;

/**
 * What the account tests share: a fresh local server per test, nobody signed in, and a user's
 * hands (type, click, confirm, wait for the answer while the main looper runs Fuel's callbacks).
 */
public abstract class AccountScreens {

    protected static final String EMAIL = "amy@mail.example";
    protected static final String PASSWORD = "secret1";

    protected LocalServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalServer();
        server.start(0);
        server.install();
        // The app's singletons outlive a test: nobody is signed in and no loading dialog is left.
        UserManager.getInstance().clearUser();
        LoadingUtils.dismissDialog();
        RestartGuard.markNotKilled();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (at most about 10 s). */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Does what the user does, then waits for the toast that answers it and returns its text. */
    protected static String toastAfter(Runnable action) {
        int before = ShadowToast.shownToastCount();
        action.run();
        await(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    protected String text(int id) {
        return app.getString(id);
    }

    /** An account on the server, made through the app's own sign-up call (nobody signed in). */
    protected void signUpAccount(String email, String name, String password) {
        boolean[] done = {false, false};
        UserManager.getInstance().signUp(email, name, password, (ok, msg) -> {
            done[0] = true;
            done[1] = ok;
        });
        await(() -> done[0]);
        assertTrue("sign-up refused", done[1]);
    }

    protected void logIn(String email, String password) {
        boolean[] done = {false, false};
        UserManager.getInstance().login(email, password, (ok, msg) -> {
            done[0] = true;
            done[1] = ok;
        });
        await(() -> done[0]);
        assertTrue("login refused", done[1]);
    }

    /** The login screen as LoginNavigator opens it. */
    protected LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class))
                .setup().visible().get();
    }

    /** Starts the activity another one asked for, with the very intent it sent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        assertTrue("started " + next.getComponent(), type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().visible().get();
    }

    // ---- the login screen's navigation graph

    protected static NavHostFragment navHost(FragmentActivity activity) {
        return (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_contain);
    }

    protected static int destination(FragmentActivity activity) {
        return navHost(activity).getNavController().getCurrentDestination().getId();
    }

    /** The view of the fragment now shown in the login graph. */
    protected static View page(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return navHost(activity).getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    protected static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    protected static void click(View page, int id) {
        assertTrue(page.findViewById(id).performClick());
    }

    /** Taps an IconTextButton (the ripple layout hands the tap to its child). */
    protected static void tap(View page, int id) {
        ((android.view.ViewGroup) page.findViewById(id)).getChildAt(0).performClick();
    }

    /** Answers the confirmation dialog now shown with its positive button. */
    protected static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no confirmation shown", dialog instanceof MaterialDialog && dialog.isShowing());
        dialog.getWindow().getDecorView().measure(0, 0); // the buttons take their colours when measured
        for (WhichButton which : new WhichButton[] {WhichButton.POSITIVE, WhichButton.NEGATIVE}) {
            int color = DialogActionExtKt.getActionButton((MaterialDialog) dialog, which).getCurrentTextColor();
            assertTrue("button text unreadable on white", ColorUtils.calculateContrast(color, Color.WHITE) >= 3);
        }
        DialogActionExtKt.getActionButton((MaterialDialog) dialog, WhichButton.POSITIVE).performClick();
    }
}
