package com.ko.toeic.categoryword.root.setting.member;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.purchase.PurchaseManagerHolder;
import app.util2.GiftMembership;
import app.util2.MemberState;
import com.huawei.hms.iap.Iap;
import com.ko.toeic.categoryword.common.RestartGuard;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.modules.order.OrderManager;
import com.sb.modules.subscription.SubscriptionInfoManager;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import server.LocalServer;

/** Shared steps of the membership tests: a fresh local server and store, waits, a signed-in user. */
public final class MemberTesting {
    private MemberTesting() {
    }

    /** Starts a local server for the app and forgets what the app's singletons kept from an earlier test. */
    public static LocalServer freshStart() throws Exception {
        LocalServer server = new LocalServer();
        server.start(0);
        server.install();
        // As after a start through the root screen: other screens do not close themselves (RestartGuard).
        RestartGuard.markNotKilled();
        Iap.reset();
        UserManager.getInstance().clearUser();
        SubscriptionInfoManager.Companion.getInstance().setNeedsRefresh(false);
        PurchaseManagerHolder.getInstance().setPurchase(null);
        // GiftMembership has no call that forgets a gift; it keeps the one read by an earlier test.
        Field gift = GiftMembership.class.getDeclaredField("expiresDate");
        gift.setAccessible(true);
        gift.set(GiftMembership.Companion.getInstance(), null);
        idle();
        return server;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and lets background work run) until done holds, for at most 10 s. */
    public static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** Signs up and signs in a user at the local server; returns the user's id. */
    public static int signIn(String email) throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>();
        UserManager.getInstance().signUp(email, "member", "secret1", (ok, msg) ->
                UserManager.getInstance().login(email, "secret1", (ok2, msg2) -> done.set(ok2)));
        idleUntil("sign in", () -> done.get() != null);
        assertTrue(done.get());
        return UserManager.getInstance().getUserId();
    }

    /** The signed-in user pays an order for sku by WeChat (the test pays it) and the app syncs it. */
    public static void payByWeChat(LocalServer server, String sku) throws InterruptedException {
        paidOrder(server, sku);
        SubscriptionInfoManager.Companion.getInstance().scheduleRefresh(true);
        idleUntil("membership", () -> MemberState.Companion.getInstance().isMember());
    }

    /** The signed-in user opens an order for sku and the test pays it; the app is not told. */
    public static void paidOrder(LocalServer server, String sku) throws InterruptedException {
        AtomicReference<String> orderId = new AtomicReference<>();
        OrderManager.getInstance().createPreOrder(sku, true, (ok, msg, orders) -> {
            orderId.set(ok ? orders.get(0).getOrderId() : "");
            return kotlin.Unit.INSTANCE;
        });
        idleUntil("an order", () -> orderId.get() != null);
        assertTrue(server.markOrderPaid(orderId.get()));
    }

    /** Builds the activity the given one started last (as Android would start it). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** The first view of the given type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
