/*
 * Checks the membership screens, the settings row that shows membership and the six feature gates,
 * against a local server and a stubbed store client. Each test starts from freshStart in
 * MemberTesting, which returns the LocalServer that tearDown stops, and signs in, pays or records
 * store purchases through MemberTesting helpers and Iap.recordPaidPurchase. Much of the work is
 * asynchronous, so tests poll with idleUntil or advance the main looper before asserting on
 * MemberState, the screens' text and the server's stored subscription. Helpers read resource
 * strings, format dates as the screens show them, find the settings list, agree in the agreement
 * dialog and build a quiz result screen whose mistake retry is gated.
 */
package com.ko.toeic.categoryword.root.setting.member;

import static app.core.NotificationCenterTest.listeners;
import static com.ko.toeic.categoryword.root.setting.member.MemberTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.userdb.QuizManager;
import app.userdb.WordBank;
import app.userdb.WordData;
import app.util2.MemberState;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.main.under.UnderSettingView;
import com.ko.toeic.categoryword.root.quiz.result.QuizResultActivity;
import com.ko.toeic.categoryword.root.quiz.running.QuizRunningActivity;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.modules.login.views.login.LoginActivity;
import com.sb.modules.subscription.SubscriptionInfoManager;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.LocalServer;

/** The member screens, the settings row and the gates (jobs 1, 3, 4, 5) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {
    /**
     * The local server for the current test, started fresh in setUp.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = freshStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Resolves a string resource with its format arguments from the application, the same text the
     * screens show.
     */
    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Formats a date as yyyy/MM/dd with Locale.US, the form the expiry texts are compared in,
     * independent of the machine's locale.
     */
    private static String day(Date date) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(date);
    }

    private static String shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Agrees in the membership agreement dialog. */
    private static void agreeInDialog() {
        // The latest dialog is the membership agreement; pressing its positive action agrees, and
        // idle runs the purchase that follows.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        idle();
    }

    private static ListView settings(RootActivity root) {
        // Finds the UnderSettingView inside the root screen and returns its list of settings rows.
        return find(root.getWindow().getDecorView(), UnderSettingView.class).findViewById(R.id.list);
    }

    private static View settingsRow0(RootActivity root) {
        // Builds row 0 anew from the adapter with no view to reuse, so calling it again after a
        // state change shows the new state.
        return settings(root).getAdapter().getView(0, null, settings(root));
    }

    /** The six members' features' gates, as their screens ask them (with a toast and the plan screen). */
    private static BooleanSupplier[] features(Activity screen) {
        // The gates are called only when a supplier is evaluated, so membership is checked at
        // assertion time; each is passed true and the screen, which the tests expect to give a
        // toast and open the plan screen on refusal.
        MemberState state = MemberState.Companion.getInstance();
        return new BooleanSupplier[] {() -> state.requireFeature1(true, screen), () -> state.requireFeature2(true, screen),
                () -> state.requireFeature3(true, screen), () -> state.requireFeature4(true, screen),
                () -> state.requireFeature5(true, screen), () -> state.requireFeature6(true, screen)};
    }

    /** The result screen of a quiz with one mistake; its mistake review is a members' feature. */
    private static QuizResultActivity quizResult() {
        QuizManager quiz = QuizManager.getInstance();
        // Resets the shared quiz and builds one over the first two words, one right and one wrong,
        // so the result screen has a mistake to retry.
        quiz.reset();
        List<?> words = WordBank.getInstance().getWords();
        quiz.createQuiz(words.subList(0, 2));
        quiz.addCorrectWord((WordData.Word) words.get(0));
        quiz.addWrongWord((WordData.Word) words.get(1));
        return Robolectric.buildActivity(QuizResultActivity.class).setup().visible().get();
    }

    /** Job 1: settings row 0 and the member screen show the state; a gated feature refuses, then works. */
    @Test
    public void memberStateShowsAndGatesFeatures() throws Exception {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().visible().get();
        View row = settingsRow0(root);
        // Not yet a member: row 0 offers the subscription.
        assertEquals(text(R.string.app_title_subscribe), shown(row, R.id.title));

        QuizResultActivity result = quizResult();
        // Mistake retry is the fifth feature: it is refused with its toast and the plan screen.
        result.findViewById(R.id.mistakeButton).performClick();
        assertEquals(text(R.string.toast_feature_5), ShadowToast.getTextOfLatestToast());
        assertEquals(WxMemberActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        // Signing in and paying through the server's payment flow makes the user a member; the
        // expiry date is read back for the expected texts.
        signIn("job1@mail.example");
        payByWeChat(server, "com.or.cet4.vocabulary.member1");
        String until = day(MemberState.Companion.getInstance().getExpiryDate());
        // Fetched again so the row reflects the new membership.
        row = settingsRow0(root);
        assertEquals(text(R.string.app_title_proversion), shown(row, R.id.title));
        assertEquals(text(R.string.premium_expiry_until, until), shown(row, R.id.description));

        // Clearing toasts lets the later null check show that no gate gave a toast.
        ShadowToast.reset();
        result.findViewById(R.id.mistakeButton).performClick();
        // Now a member, mistake retry opens the running quiz.
        assertEquals(QuizRunningActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        for (BooleanSupplier feature : features(result)) {
            assertTrue(feature.getAsBoolean());
        }
        // No gate refused: no toast and no further screen started.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(result).getNextStartedActivity());

        // Tapping row 0 opens the member screen, which shows the active subscription with its
        // date.
        settings(root).performItemClick(row, 0, 0);
        WxMemberActivity screen = next(root, WxMemberActivity.class);
        assertEquals(text(R.string.wxmem_subscription_active, until), shown(screen, R.id.tvSubscriptionStatus));
    }

    /** Job 3: the Huawei member screen: store products, selection, agreement, unpaid and paid purchases, manage link. */
    @Test
    public void huaweiMemberScreenBuysThroughTheStore() throws Exception {
        int user = signIn("job3@mail.example");
        HwMemberActivity screen = Robolectric.buildActivity(HwMemberActivity.class).setup().visible().get();
        // Lets the store's product list load before the price buttons are read.
        idle();
        PriceButtonView month = screen.findViewById(R.id.btnPrice1);
        PriceButtonView year = screen.findViewById(R.id.btnPrice3);
        assertEquals("连续包月", shown(month, R.id.tv_title));
        assertEquals("¥18", shown(month, R.id.tv_price));
        assertEquals(View.VISIBLE, month.findViewById(R.id.tv_term).getVisibility());
        assertEquals("1" + text(R.string.tv_1_month), shown(month, R.id.tv_term));
        assertEquals("10.7元/月", shown(year, R.id.tv_per_month));
        // The year plan, btnPrice3, is selected by default for a non-member.
        assertTrue(year.isSelected());
        assertEquals("12个月会员", shown((View) screen.findViewById(R.id.btnPrice4), R.id.tv_title));

        // An extended plan needs the agreement ticked; the store answers its purchase unpaid.
        screen.findViewById(R.id.btnPrice4).performClick();
        screen.findViewById(R.id.btnBuy).performClick();
        assertEquals(text(R.string.dialog_tip_for_discount), ShadowToast.getTextOfLatestToast());
        ((ViewGroup) screen.findViewById(R.id.agreementCheck)).getChildAt(0).performClick();
        screen.findViewById(R.id.btnBuy).performClick();
        // The store answers this purchase unpaid, so the screen reports payment cancelled and
        // membership does not change.
        idle();
        assertEquals(text(R.string.payment_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(MemberState.Companion.getInstance().isMember());

        // A subscription goes through the agreement dialog; paid once the test records the payment.
        month.performClick();
        screen.findViewById(R.id.btnBuy).performClick();
        agreeInDialog();
        assertEquals(text(R.string.payment_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(MemberState.Companion.getInstance().isMember());
        // Thirty days in ms is 30 * 24 * 3600 * 1000 = 2,592,000,000, above the int maximum of
        // 2,147,483,647, so the L keeps the product in long arithmetic.
        long end = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        Iap.recordPaidPurchase("com.or.cet4.vocabulary.member1", IapClient.PriceType.IN_APP_SUBSCRIPTION, end);
        // With a paid purchase recorded, the same buy succeeds, closes the screen and makes the
        // user a member.
        screen.findViewById(R.id.btnBuy).performClick();
        agreeInDialog();
        assertEquals(text(R.string.tips_purchase_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(MemberState.Companion.getInstance().isMember());
        // The server record is written after the purchase returns, so the test polls for it before
        // comparing its end date with the store's.
        idleUntil("the server's record", () -> server.subscriptionOf(user) != null);
        assertEquals(end, server.subscriptionOf(user).get("end_date").getAsLong());

        // A newly opened screen shows the valid-until date, selects the current monthly plan and
        // disables buying.
        HwMemberActivity again = Robolectric.buildActivity(HwMemberActivity.class).setup().visible().get();
        assertEquals(text(R.string.member_tip_valid, day(new Date(end))), shown(again, R.id.tvExpiry));
        assertTrue(again.findViewById(R.id.btnPrice1).isSelected());
        assertFalse(again.findViewById(R.id.btnBuy).isEnabled());
        // Manage opens the store's subscription page for this package.
        again.findViewById(R.id.btnManage).performClick();
        Intent manage = shadowOf(again).getNextStartedActivity();
        assertEquals("pay://com.huawei.hwid.external/subscriptions?package=" + again.getPackageName() + "&appid=YOUR_APP_ID",
                manage.getDataString());
    }

    /** Job 4: the WeChat member screen: server products, the pay sheet, QR pay polled until paid, restore. */
    @Test
    public void weChatMemberScreenPaysByQrCode() throws Exception {
        signIn("job4@mail.example");
        WxMemberActivity screen = Robolectric.buildActivity(WxMemberActivity.class).setup().visible().get();
        // Products come from the server, so the test waits until the year price is shown before
        // reading the buttons.
        idleUntil("products", () -> shown(screen, R.id.btnPrice3).contains("128"));
        assertEquals("¥18.00 \n 1" + text(R.string.wxmem_period_month), shown(screen, R.id.btnPrice1));
        assertEquals("包年会员，128元/年，相当于10.7元/月", shown(screen, R.id.tvTip));

        // The pay sheet: the purchase button is off while it is open, on again once it is closed.
        View purchase = screen.findViewById(R.id.btnPurchase);
        purchase.performClick();
        idle();
        assertEquals("12个月会员", shown(screen, R.id.tvName));
        assertFalse(purchase.isEnabled());
        // Back closes the pay sheet; two seconds of looper time let the close finish before the
        // purchase button is checked again.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(purchase.isEnabled());

        // WeChat is not installed here, so paying opens the QR pay screen of a new order.
        purchase.performClick();
        idle();
        screen.findViewById(R.id.btnPay).performClick();
        idleUntil("the QR pay screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        WxPayCodeActivity pay = next(screen, WxPayCodeActivity.class);
        String order = shown(pay, R.id.textOrderNumber);
        // The screen shows the server's first order id and the order's price.
        assertEquals(server.orderIds().get(0), order);
        assertEquals("¥128.00", shown(pay, R.id.textOrderPrice));
        idleUntil("the QR code", () -> ((ImageView) pay.findViewById(R.id.imageQrCode)).getDrawable() != null);

        // Ten seconds pass while the order is unpaid, and the finished panel stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idle();
        assertEquals(View.GONE, pay.findViewById(R.id.panelFinished).getVisibility());
        // Once the order is marked paid, another ten seconds let the screen's polling see it and
        // show the finished panel.
        assertTrue(server.markOrderPaid(order));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idleUntil("the paid panel", () -> pay.findViewById(R.id.panelFinished).getVisibility() == View.VISIBLE);
        idleUntil("membership", () -> MemberState.Companion.getInstance().isMember());
        // The member screen behind it updates to the active subscription with the new expiry date.
        String until = day(MemberState.Companion.getInstance().getExpiryDate());
        assertEquals(text(R.string.wxmem_subscription_active, until), shown(screen, R.id.tvSubscriptionStatus));

        // Restore succeeds for a user with a paid order.
        screen.findViewById(R.id.btnRestore).performClick();
        idleUntil("the restore", () -> text(R.string.wxmem_order_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 5: signing in refreshes the record from the server; it is stored and the open member screen shows it. */
    @Test
    public void loginRefreshesTheRecordFromTheServer() throws Exception {
        int user = signIn("job5@mail.example");
        // The paid order is on the server, but signing out leaves the screen with an empty status.
        paidOrder(server, "com.or.cet4.vocabulary.member2");
        UserManager.getInstance().logout();
        WxMemberActivity screen = Robolectric.buildActivity(WxMemberActivity.class).setup().visible().get();
        assertEquals("", shown(screen, R.id.tvSubscriptionStatus));

        // Purchasing while signed out asks to sign in first and opens the login screen.
        screen.findViewById(R.id.btnPurchase).performClick();
        assertEquals(text(R.string.wxlogin_err_login_first), ShadowToast.getTextOfLatestToast());
        LoginActivity login = next(screen, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtEmail)).setText("job5@mail.example");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // Signing in fetches the record from the server and makes the user a member.
        idleUntil("membership", () -> MemberState.Companion.getInstance().isMember());
        long end = server.subscriptionOf(user).get("end_date").getAsLong();
        assertEquals(text(R.string.wxmem_subscription_active, day(new Date(end))), shown(screen, R.id.tvSubscriptionStatus));
        // The end date is also stored on the device, in the PurchaseManagerHolder preferences
        // under end_date_ms.
        SharedPreferences stored = screen.getSharedPreferences("PurchaseManagerHolder", 0);
        assertEquals(end, stored.getLong("end_date_ms", 0));
        // The login screen closes once signed in.
        assertTrue(login.isFinishing());
    }

    /** A store purchase made while signed out is owed to the server and written at the next sign-in. */
    @Test
    public void purchaseWithoutUserReachesTheServerAtLogin() throws Exception {
        // The account is created and then signed out, so the purchase below has no user.
        int user = signIn("owed@mail.example");
        UserManager.getInstance().logout();
        // Ninety days is 90 * 24 * 3600 * 1000 = 7,776,000,000 ms, again only representable as a
        // long.
        long end = System.currentTimeMillis() + 90L * 24 * 3600 * 1000;
        Iap.recordPaidPurchase("com.or.cet4.vocabulary.member2", IapClient.PriceType.IN_APP_SUBSCRIPTION, end);
        HwMemberActivity screen = Robolectric.buildActivity(HwMemberActivity.class).setup().visible().get();
        screen.findViewById(R.id.btnPrice2).performClick();
        screen.findViewById(R.id.btnBuy).performClick();
        agreeInDialog();
        // The store purchase makes the user a member on the device, but with no user nothing
        // reaches the server.
        assertTrue(MemberState.Companion.getInstance().isMember());
        assertNull(server.subscriptionOf(user));

        // Signing in as LoginFragment does: a forced refresh on success.
        UserManager.getInstance().login("owed@mail.example", "secret1",
                (ok, msg) -> SubscriptionInfoManager.Companion.getInstance().scheduleRefresh(true));
        idleUntil("the server's record", () -> server.subscriptionOf(user) != null);
        assertEquals(end, server.subscriptionOf(user).get("end_date").getAsLong());
    }

    /** An ended membership shows its date as ended, and every members' feature refuses with its toast and the plan screen. */
    @Test
    public void endedMembershipShowsItsDateAndRefusesEveryFeature() throws Exception {
        // A purchase that ended two days ago.
        long end = System.currentTimeMillis() - 2L * 24 * 3600 * 1000;
        Iap.recordPaidPurchase("com.or.cet4.vocabulary.member1", IapClient.PriceType.IN_APP_SUBSCRIPTION, end);
        HwMemberActivity screen = Robolectric.buildActivity(HwMemberActivity.class).setup().visible().get();
        // The Huawei screen shows the date as ended and selects the year plan again, as for a
        // non-member.
        assertEquals(text(R.string.member_tip_invalid, day(new Date(end))), shown(screen, R.id.tvExpiry));
        assertTrue(screen.findViewById(R.id.btnPrice3).isSelected());
        assertFalse(MemberState.Companion.getInstance().isMember());
        WxMemberActivity wx = Robolectric.buildActivity(WxMemberActivity.class).setup().visible().get();
        // The other screen and settings row 0 show the same ended date.
        assertEquals(text(R.string.wxmem_subscription_expired, day(new Date(end))), shown(wx, R.id.tvSubscriptionStatus));
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        assertEquals(text(R.string.premium_expiry_over, day(new Date(end))), shown(settingsRow0(root), R.id.description));

        BooleanSupplier[] features = features(wx);
        int[] toasts = {R.string.toast_feature_1, R.string.toast_feature_2, R.string.toast_feature_3,
                R.string.toast_feature_4, R.string.toast_feature_5, R.string.toast_feature_6};
        // Each gate refuses with its own toast and opens the plan screen; getNextStartedActivity
        // consumes each start, so every turn checks a new one.
        for (int i = 0; i < 6; i++) {
            assertFalse(features[i].getAsBoolean());
            assertEquals(text(toasts[i]), ShadowToast.getTextOfLatestToast());
            assertEquals(WxMemberActivity.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Purchases and restore need a signed-in user; restore without a paid order fails with the server's reason. */
    /** A closed member screen no longer hears of subscription syncs. */
    @Test
    public void closedMemberScreensStopListening() throws Exception {
        // The notification the member screens listen to; listeners counts the handlers registered
        // for it.
        String type = "Subscribe.SubscriptionInfo_Changed_with_sync_finished";
        int before = listeners(type);
        for (Class<? extends Activity> screen : Arrays.asList(HwMemberActivity.class, WxMemberActivity.class)) {
            // Setting up a screen adds one listener, and destroying it takes it away again, for
            // each of the two screens in turn.
            ActivityController<? extends Activity> open = Robolectric.buildActivity(screen).setup();
            assertEquals(before + 1, listeners(type));
            open.pause().stop().destroy();
            assertEquals(before, listeners(type));
        }
    }

    @Test
    public void purchasesNeedAUserAndRestoreAPaidOrder() throws Exception {
        WxMemberActivity wx = Robolectric.buildActivity(WxMemberActivity.class).setup().visible().get();
        // Restore without a signed-in user asks to sign in first.
        wx.findViewById(R.id.btnRestore).performClick();
        assertEquals(text(R.string.wxlogin_err_login_first), ShadowToast.getTextOfLatestToast());
        HwMemberActivity hw = Robolectric.buildActivity(HwMemberActivity.class).setup().visible().get();
        // Buying on the Huawei screen without a user shows its own login tip and opens the login
        // screen.
        hw.findViewById(R.id.btnPrice5).performClick();
        hw.findViewById(R.id.btnBuy).performClick();
        assertEquals(text(R.string.login_tip_hwmember_buy), ShadowToast.getTextOfLatestToast());
        next(hw, LoginActivity.class);

        signIn("restore@mail.example");
        // Signed in but with no paid order, restore fails with the server's reason appended after
        // " : ".
        wx.findViewById(R.id.btnRestore).performClick();
        idleUntil("the restore", () -> ShadowToast.getTextOfLatestToast().startsWith(text(R.string.wxmem_restore_dialog_fail_message)));
        assertEquals(text(R.string.wxmem_restore_dialog_fail_message) + " : no paid orders", ShadowToast.getTextOfLatestToast());
    }
}
