/*
 * Drives the login screen's navigation graph against the local server that AccountScreens starts
 * fresh for each test. Each test reads the current page from the graph, fills fields, clicks, and
 * checks the outcome by the toast it produces and by what the server records for users and reset
 * codes. Tests that need an account create it through signUpAccount and logIn before opening a
 * screen. The two table-driven tests change one field per row, so each row keeps every earlier
 * value and the row order decides which check answers. Their ids and string names are resolved by
 * name through id and string.
 */
package com.sb.modules.login.views.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.util.LoadingUtils;
import com.ko.toeic.categoryword.R;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.modules.login.views.login.profile.ProfileActivity;
import com.sb.modules.login.views.setmore.SetMoreActivity;
import com.sb.modules.login.views.setmore.WebLinkActivity;
import com.sb.modules.userdata.UserDataManager;

import java.lang.reflect.Field;

import config.AppConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1-4 and 6 of the account issue, then the input rules of the login graph's forms. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest extends AccountScreens {

    /** Job 1: the login screen's sign-up entry, a refused e-mail, then an account on the server. */
    @Test
    public void signUpFromTheLoginScreen() {
        LoginActivity login = openLogin();
        click(page(login), R.id.tv_sign_up);
        assertEquals(R.id.signUpFragment, destination(login));
        View form = page(login);
        // The first try uses an address the form refuses while every other field is valid, so the
        // toast names the e-mail check and the server must still have no user for it.
        type(form, R.id.etEmail, "amy@mail");
        type(form, R.id.etUserName, "amy");
        type(form, R.id.etPassword, PASSWORD);
        type(form, R.id.etRePassword, PASSWORD);
        // btnAgree is an IconTextButton, so tap clicks its first child rather than the layout.
        tap(form, R.id.btnAgree);
        assertEquals(text(R.string.signup_error_message3), toastAfter(() -> click(form, R.id.btnSignUp)));
        assertNull(server.userIdOf("amy@mail"));

        // Only the e-mail changes, so the second click differs from the refused one in that field
        // alone.
        type(form, R.id.etEmail, EMAIL);
        assertEquals(text(R.string.signup_complete), toastAfter(() -> click(form, R.id.btnSignUp)));
        assertEquals(R.id.loginFragment, destination(login));
        assertNotNull(server.userIdOf(EMAIL));
        // The nick name given at sign-up is only checked after a real login through the manager.
        logIn(EMAIL, PASSWORD);
        assertEquals("amy", UserManager.getInstance().getNickName());
    }

    /** Job 2: a wrong password is refused with the server's message; the right one signs in for good. */
    @Test
    public void logInWithEmailAndPassword() throws Exception {
        // The account is made through the manager before the screen opens, so the form only has to
        // log in.
        signUpAccount(EMAIL, "amy", PASSWORD);
        LoginActivity login = openLogin();
        View form = page(login);
        type(form, R.id.edtEmail, EMAIL);
        type(form, R.id.edtPassword, "wrong-one");
        // The refusal toast joins the app's prefix, ": " and the server's own message.
        assertEquals(text(R.string.toast_login_failed) + ": wrong e-mail or password",
                toastAfter(() -> click(form, R.id.btnLogin)));
        assertNull(UserManager.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());

        // The right password padded with spaces still signs in, so the surrounding spaces do not
        // count against it.
        type(form, R.id.edtPassword, " " + PASSWORD + " ");
        assertEquals(text(R.string.toast_login_success), toastAfter(() -> click(form, R.id.btnLogin)));
        assertTrue(login.isFinishing());

        // A restart: the manager forgets what it holds in memory and reads what it kept.
        Field loaded = UserManager.class.getDeclaredField("loaded");
        // The field names must match UserManager's declared private names exactly, or
        // getDeclaredField throws and the test fails; setAccessible is needed because they are
        // private.
        loaded.setAccessible(true);
        loaded.set(UserManager.getInstance(), false);
        Field user = UserManager.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        user.set(UserManager.getInstance(), null);
        // The stored id is compared with the server's record, so the user read back is the one the
        // server created.
        assertEquals(server.userIdOf(EMAIL), UserManager.getInstance().getUserId());
        assertEquals("amy", UserManager.getInstance().getNickName());
    }

    /** Job 3: forgot password -> code by mail (the server's log) -> new password -> login with it. */
    @Test
    public void resetAForgottenPassword() {
        signUpAccount(EMAIL, "amy", PASSWORD);
        LoginActivity login = openLogin();
        click(page(login), R.id.tv_forgot_password);
        assertEquals(R.id.sendCodeFragment, destination(login));
        View send = page(login);
        type(send, R.id.edtEmail, EMAIL);
        assertEquals(text(R.string.toast_send_code_success), toastAfter(() -> click(send, R.id.btnSend)));
        assertEquals(R.id.resetPwdFragment, destination(login));

        View reset = page(login);
        // lastResetCode reads the code the server issued for this address, which a user would get
        // by mail.
        type(reset, R.id.edtCode, server.lastResetCode(EMAIL));
        type(reset, R.id.edtNewPwd, "newpass7");
        type(reset, R.id.edtConfirmPwd, "newpass7");
        assertEquals(text(R.string.toast_reset_success), toastAfter(() -> click(reset, R.id.btnReset)));
        assertEquals(R.id.loginFragment, destination(login));

        View form = page(login);
        type(form, R.id.edtEmail, EMAIL);
        type(form, R.id.edtPassword, PASSWORD);
        // The old password now fails, so the reset replaced it rather than adding a second one.
        assertEquals(text(R.string.toast_login_failed) + ": wrong e-mail or password",
                toastAfter(() -> click(form, R.id.btnLogin)));
        type(form, R.id.edtPassword, "newpass7");
        assertEquals(text(R.string.toast_login_success), toastAfter(() -> click(form, R.id.btnLogin)));
    }

    /** Job 4: the profile from the set-more screen; log off deletes the account and set-more hears it. */
    @Test
    public void profileShowsTheUserAndLogsOff() {
        signUpAccount(EMAIL, "amy", PASSWORD);
        logIn(EMAIL, PASSWORD);
        // A one-element array lets the lambda write the result; the Kotlin callback needs
        // Unit.INSTANCE returned from Java.
        boolean[] backedUp = {false};
        UserDataManager.Companion.getInstance().uploadUserData((ok, msg) -> {
            backedUp[0] = ok;
            return kotlin.Unit.INSTANCE;
        });
        // A backup must exist so the set-more screen has a backup row to show and later hide.
        await(() -> backedUp[0]);

        SetMoreActivity more = Robolectric.buildActivity(SetMoreActivity.class).setup().visible().get();
        ListView list = more.findViewById(R.id.listView);
        // Row 4's description turning visible marks that the screen has loaded the backup; its
        // hiding later shows the log-off reached this screen.
        await(() -> rowText(list, 4, R.id.description).getVisibility() == View.VISIBLE);
        assertTrue(list.getChildAt(1).performClick());

        ProfileActivity profile = follow(more, ProfileActivity.class);
        assertEquals("amy", ((TextView) profile.findViewById(R.id.txtNickName)).getText().toString());
        // The initial is the nick name's first letter in upper case: "amy" gives "A".
        assertEquals("A", ((TextView) profile.findViewById(R.id.txtInitial)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.txtInitial).getVisibility());

        assertTrue(profile.findViewById(R.id.btnLogoff).performClick());
        // Log off asks first; the toast only comes once the positive button is pressed and the
        // call is answered.
        assertEquals(text(R.string.toast_logoff_success), toastAfter(AccountScreens::confirm));
        assertTrue(profile.isFinishing());
        assertNull(UserManager.getInstance().getCurrentUser());
        // The server no longer knows the e-mail, so log off deleted the account, not just the
        // session.
        assertNull(server.userIdOf(EMAIL));
        // The set-more screen, still open below, drops the backup it showed.
        await(() -> rowText(list, 4, R.id.description).getVisibility() == View.GONE);
        assertEquals(text(R.string.text_unlogin), rowText(list, 1, R.id.title).getText().toString());
    }

    /** A user without a nick name, empty or unset, gets a blank initial on the profile. */
    @Test
    public void profileWithoutANickNameShowsNoInitial() {
        signUpAccount(EMAIL, "amy", PASSWORD);
        logIn(EMAIL, PASSWORD);
        for (String nickName : new String[] {"", null}) {
            // This changes the in-memory user only; each pass builds a new activity so its setup
            // reads the changed value.
            UserManager.getInstance().getCurrentUser().nickName = nickName;
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            assertEquals("", ((TextView) profile.findViewById(R.id.txtInitial)).getText().toString());
        }
    }

    /** Job 6: the agreement and privacy links open WebLinkActivity on their page, under their title. */
    @Test
    public void agreementAndPrivacyPagesOpen() {
        LoginActivity login = openLogin();
        // The three arrays are read at the same index: link i must open page i under title i.
        int[] links = {R.id.btnUserAgreement, R.id.btnPrivacyPolicy};
        int[] titles = {R.string.text_user_agreement, R.string.text_privacy_policy};
        String[] pages = {AppConfig.INSTANCE.userAgreementUrl(), AppConfig.INSTANCE.privacyPolicyUrl()};
        for (int i = 0; i < links.length; i++) {
            // page idles the main looper and fetches the login page again before each click.
            click(page(login), links[i]);
            WebLinkActivity web = follow(login, WebLinkActivity.class);
            assertEquals(text(titles[i]), web.getSupportActionBar().getTitle().toString());
            // The shadow records the URL the WebView was asked to load, with no network involved.
            assertEquals(pages[i], shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    /** The sign-up form's checks, in their order: each refuses with its own message, none calls the server. */
    @Test
    public void signUpChecksEachField() {
        LoginActivity login = openLogin();
        click(page(login), R.id.tv_sign_up);
        View form = page(login);
        // Example of the order: a 20-character user name ("a-name-of-20-letters") gets message8,
        // and shortening it to 19 characters falls back to message7, the check the other fields
        // still fail. Passwords go the same way, 5 characters ("12345") then 6 ("123456").
        String[][] steps = {
                // field, value, then the message expected once it is set as shown
                {"etEmail", "", "signup_error_message3"},
                {"etEmail", EMAIL, "signup_error_message6"},
                {"etUserName", "amy", "signup_error_message4"},
                {"etPassword", "12345", "signup_error_message5"},
                {"etRePassword", "12345", "signup_error_message7"},
                {"etUserName", "a-name-of-20-letters", "signup_error_message8"},
                {"etUserName", "a-name-of-19-letter", "signup_error_message7"},
                {"etPassword", "123456", "signup_error_message2"},
                {"etRePassword", "123456", "signup_error_message1"},
        };
        // getIdentifier returns 0 for a misspelt name, so a typo in the table makes the lookup
        // fail rather than pass.
        for (String[] step : steps) {
            type(form, id(step[0]), step[1]);
            // The assertion message "field=value" names the row that failed.
            assertEquals(step[0] + "=" + step[1], text(string(step[2])), toastAfter(() -> click(form, R.id.btnSignUp)));
        }
        // After every refusal there is still no account, so none of the checks let a call through.
        assertNull(server.userIdOf(EMAIL));
        // The terms named in the text open their pages.
        Spanned terms = (Spanned) ((TextView) form.findViewById(R.id.tvTerms)).getText();
        // Exactly two clickable spans are expected in the terms text.
        ClickableSpan[] spans = terms.getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            String name = terms.subSequence(terms.getSpanStart(span), terms.getSpanEnd(span)).toString();
            span.onClick(form);
            // getNextStartedActivity takes the intent off the queue, so each span's intent is read
            // before the next span is clicked.
            Intent page = shadowOf(login).getNextStartedActivity();
            assertEquals(name, page.getStringExtra("KEY_TITLE"));
            // The span whose text equals signup_type1 must carry the privacy policy link; the
            // other carries the service terms.
            assertEquals(name.equals(text(R.string.signup_type1)) ? AppConfig.INSTANCE.getPrivacyPolicy()
                    : AppConfig.INSTANCE.getServiceTerms(), page.getStringExtra("KEY_LINK"));
        }
    }

    /** The login, send-code and reset forms refuse bad input before any call; reset needs matching passwords. */
    @Test
    public void loginAndResetFormsCheckTheirInput() {
        signUpAccount(EMAIL, "amy", PASSWORD);
        LoginActivity login = openLogin();
        View form = page(login);
        // "amy@" is refused before any call is made.
        type(form, R.id.edtEmail, "amy@");
        assertEquals(text(R.string.toast_invalid_email), toastAfter(() -> click(form, R.id.btnLogin)));
        type(form, R.id.edtEmail, EMAIL);
        // A password of only spaces counts as missing.
        type(form, R.id.edtPassword, "   ");
        assertEquals(text(R.string.toast_missing_password), toastAfter(() -> click(form, R.id.btnLogin)));

        click(form, R.id.tv_forgot_password);
        View send = page(login);
        type(send, R.id.edtEmail, "not an e-mail");
        assertEquals(text(R.string.toast_send_code_invalid_email), toastAfter(() -> click(send, R.id.btnSend)));
        // No code exists for the address, so the invalid e-mail never reached the server.
        assertNull(server.lastResetCode(EMAIL));
        type(send, R.id.edtEmail, EMAIL);
        // The toast text is not checked; waiting for it only lets the send finish and the graph
        // move to the reset page.
        toastAfter(() -> click(send, R.id.btnSend));

        View reset = page(login);
        // The code in row 2 is read while the table is built, after the send above. Row 4 leaves
        // both passwords at 5 characters; row 5 makes the new one 6 while the confirmation stays
        // at 5.
        String[][] steps = {
                {"edtCode", "", "toast_missing_code"},
                {"edtCode", server.lastResetCode(EMAIL), "toast_missing_pwd"},
                {"edtNewPwd", "12345", "toast_missing_password1"},
                {"edtConfirmPwd", "12345", "toast_invalid_pwd_length"},
                {"edtNewPwd", "123456", "toast_pwd_not_equal"},
        };
        for (String[] step : steps) {
            type(reset, id(step[0]), step[1]);
            assertEquals(step[0], text(string(step[2])), toastAfter(() -> click(reset, R.id.btnReset)));
        }
        // None of the refusals moved the graph off the reset page.
        assertEquals(R.id.resetPwdFragment, destination(login));
        // Back on the reset page returns to the send-code page, and back there to the login page.
        click(reset, R.id.btnBack);
        assertEquals(R.id.sendCodeFragment, destination(login));
        click(page(login), R.id.btnBack);
        assertEquals(R.id.loginFragment, destination(login));
        // The original password still signs in, so no refused reset changed it.
        logIn(EMAIL, PASSWORD);
    }

    /** A screen closed while it was loading leaves nothing that hides the next screen's loading. */
    @Test
    public void theLoginShowsItsLoadingAfterAScreenClosedWhileLoading() {
        signUpAccount(EMAIL, "amy", PASSWORD);
        // A second login screen shows the loading dialog and is destroyed without dismissing it.
        ActivityController<LoginActivity> closed = Robolectric.buildActivity(LoginActivity.class).setup();
        LoadingUtils.showLoading(closed.get(), R.string.text_loading_login);
        closed.pause().stop().destroy();
        LoginActivity login = openLogin();
        View form = page(login);
        type(form, R.id.edtEmail, EMAIL);
        type(form, R.id.edtPassword, PASSWORD);
        click(form, R.id.btnLogin);
        // The latest dialog must belong to the new screen and be showing; one kept from the
        // destroyed screen fails assertSame.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertSame(login, loading.getOwnerActivity());
        assertTrue(loading.isShowing());
        // Waiting for finishing lets the login complete before the test ends.
        await(login::isFinishing);
    }

    private static TextView rowText(ListView list, int row, int id) {
        // populateItems lays out the rows, so getChildAt returns row views by position.
        shadowOf(list).populateItems();
        return list.getChildAt(row).findViewById(id);
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private int string(String name) {
        return app.getResources().getIdentifier(name, "string", app.getPackageName());
    }
}
