package com.sb.android.sns.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.RestartGuard;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.modules.login.views.login.LoginActivity;
import com.sb.modules.login.views.login.qrlogin.WXQRLoginActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import auth.LoginInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import qrcode.QrCodeHelper;
import server.LocalServer;

/**
 * WeChat sign-in from the login screen: the QR path (no WeChat app), the app path with WeChat's
 * answer handed to the wxapi entry activity through the open SDK's own channel, and the local
 * server standing in for WeChat's API and the app server.
 */
@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.start(0);
        server.install();
        app = RuntimeEnvironment.getApplication();
        RestartGuard.markNotKilled();            // as after RootActivity
        UserManager.instance.clearUser();
        WxLoginManager.Companion.getInstance().initApi(); // the SDK handle, on this test's Application
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper (advancing its clock) until the condition holds, at most ~6 s. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(30);
        }
        return false;
    }

    private LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class))
                .setup().visible().get();
    }

    private String failed(String why) {
        return app.getString(R.string.toast_login_failed) + ": " + why;
    }

    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The WeChat app, signed as the SDK checks it. */
    private void installWeChat() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        java.lang.reflect.Field sign =
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        weChat.signatures = new Signature[] {new Signature((String) sign.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** Hands a response to the app as WeChat does: the SDK's message channel, addressed by package only. */
    private Intent weChatAnswer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName(); // no class: the SDK's <package>.wxapi.WXEntryActivity
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(new ContextWrapper(app) {
            @Override public String getPackageName() { return "com.tencent.mm"; }
        }, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat's mark, checked by handleIntent
        return intent;
    }

    /** Starts the activity the intent names, as the system resolves it (activity-alias included). */
    private Activity start(Intent intent) throws Exception {
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        String type = info.targetActivity != null ? info.targetActivity : info.name;
        return Robolectric.buildActivity(Class.forName(type).asSubclass(Activity.class), intent).setup().get();
    }

    // ---- job 1: no WeChat app: the QR path

    @Test
    public void withoutWeChat_qrLoginReachesWeChatAndItsFailureIsShown() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnWeixin).performClick();

        // Client token and SDK ticket come from the local server; the QR code itself only from
        // WeChat's QR server, which the SDK asks directly (out of reach here): its answer is shown.
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().startsWith(failed("failed on onAuthFinish >>> errcode: ")));
        Intent again = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNull(UserManager.instance.getUserId());
    }

    @Test
    public void qrScreen_showsTheCodeItGetsAndClosesOnceTheUserIsSignedIn() throws Exception {
        LoginActivity login = openLogin();
        QrCodeHelper.INSTANCE.show(login, png(43));
        WXQRLoginActivity qr = (WXQRLoginActivity) start(shadowOf(login).getNextStartedActivity());
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) qr.findViewById(R.id.imgQrCode)).getDrawable();
        assertEquals(43, shown.getBitmap().getWidth());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(qr.isFinishing());
        UserManager.instance.signUp("qr@mail.example", "qr", "secret1",
                (ok, msg) -> UserManager.instance.login("qr@mail.example", "secret1", (ok2, msg2) -> { }));
        assertTrue(await(qr::isFinishing));
        assertEquals("qr", UserManager.instance.getNickName());
    }

    @Test
    public void qrScreen_backCancelsTheLoginAndTheLoginScreenSaysSo() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnWeixin).performClick();
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null)); // WeChat's QR server: see above
        QrCodeHelper.INSTANCE.show(login, png(43));
        WXQRLoginActivity qr = (WXQRLoginActivity) start(shadowOf(login).getNextStartedActivity());

        qr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(qr.isFinishing());
        assertEquals(failed("取消登录"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrLogin_whenWeChatsApiCannotBeReached_theFailureIsShown() throws Exception {
        server.stop();
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnWeixin).performClick();
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(failed("")));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > failed("").length());
        assertFalse(login.isFinishing());
    }

    // ---- job 2: WeChat app installed: its auth answer signs the user in

    @Test
    public void withWeChat_itsAuthAnswerSignsTheUserInAtTheServer() throws Exception {
        installWeChat();
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnWeixin).performClick();
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "c0de";
        resp.state = req.state;
        long before = System.currentTimeMillis();
        Activity entry = start(weChatAnswer(resp));
        assertEquals(com.or.cet4.vocabulary.huawei.wxapi.WXEntryActivity.class, entry.getClass());
        assertTrue(entry.isFinishing());

        assertTrue(await(login::isFinishing));
        assertEquals(app.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("WeChat c0de", UserManager.instance.getNickName());
        LoginInfo info = UserManager.instance.getLoginInfo();
        assertEquals("weixin", info.getChannel());
        assertEquals("wx-c0de", info.getOpenId());
        // expires: now + WeChat's expires_in (7200 s), as UTC ISO text
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        long expires = iso.parse(info.getExpires()).getTime();
        assertTrue(info.getExpires(), expires >= before + 7_200_000L && expires <= System.currentTimeMillis() + 7_200_000L);
    }

    @Test
    public void entryActivities_passOnlyWeChatsAnswersAndEndRefusalsAsShownFailures() throws Exception {
        installWeChat();
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnWeixin).performClick();
        shadowOf(app).getNextStartedActivity();

        // Not from WeChat (no WeChat mark): closed, nothing passed on.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "forged";
        Intent forged = weChatAnswer(resp);
        forged.removeExtra("wx_token_key");
        assertTrue(start(forged).isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowToast.getTextOfLatestToast());

        // The user refuses in WeChat; the answer reaches the CET6 twin declared in the manifest too.
        resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.errStr = "denied";
        Intent denied = weChatAnswer(resp).setClassName(app, com.or.cet6.vocabulary.huawei.wxapi.WXEntryActivity.class.getName());
        assertTrue(start(denied).isFinishing());
        assertEquals(failed("denied"), ShadowToast.getTextOfLatestToast());

        // WeChat's API refuses the code.
        resp = new SendAuth.Resp();
        resp.code = "";
        start(weChatAnswer(resp));
        assertTrue(await(() -> failed("errcode: 40029, invalid code").equals(ShadowToast.getTextOfLatestToast())));
        assertNull(UserManager.instance.getUserId());
        assertFalse(login.isFinishing());
    }
}
