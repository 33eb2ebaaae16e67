/*
 * Three Robolectric tests drive the login screens through helpers inherited from AccountScreens
 * and the LocalServer kept in the inherited server field. Each compares the toast text with the
 * app's string resources. Every test first signs up the same account. The second test swaps in a
 * new server partway through, so its later steps talk to that server.
 */
package com.sb.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ko.toeic.categoryword.R;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.modules.login.views.login.AccountScreens;
import com.sb.modules.login.views.login.LoginActivity;
import com.sb.modules.login.views.login.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.LocalServer;

/**
 * How the server's answers reach the user: codes HttpCode knows show the app's own message, any
 * other failure shows the server's, and a server out of reach fails the call with the transport's.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCodeTest extends AccountScreens {

    @Test
    public void resetCodesThatDoNotMatchOrHaveExpiredShowTheAppsMessages() {
        signUpAccount(EMAIL, "amy", PASSWORD);
        // A negative lifetime makes each reset code already expired when issued, so the real code
        // below can only fail on expiry.
        server.setResetCodeLifetimeMillis(-1000);
        LoginActivity login = openLogin();
        click(page(login), R.id.tv_forgot_password);
        View send = page(login);
        type(send, R.id.edtEmail, EMAIL);
        // Asking for the code makes the server issue one, which lastResetCode reads back below;
        // this toast is not checked.
        toastAfter(() -> click(send, R.id.btnSend));
        View reset = page(login);
        type(reset, R.id.edtNewPwd, "newpass7");
        type(reset, R.id.edtConfirmPwd, "newpass7");
        // Both expected toasts share this prefix and differ only in the HttpCode message that
        // follows.
        String failed = text(R.string.toast_reset_failed) + ": ";

        // A code the server never issued gives the mismatch message before expiry is ever reached.
        type(reset, R.id.edtCode, "abc123");
        assertEquals(failed + text(R.string.ErrorVertifyCodeNotMatch), toastAfter(() -> click(reset, R.id.btnReset)));
        type(reset, R.id.edtCode, server.lastResetCode(EMAIL));
        assertEquals(failed + text(R.string.ErrorVertifyCodeTimeout), toastAfter(() -> click(reset, R.id.btnReset)));
        // After both failures the reset page is still showing.
        assertEquals(R.id.resetPwdFragment, destination(login));
        // The old password still logs in, so neither failed reset changed it.
        logIn(EMAIL, PASSWORD);
    }

    @Test
    public void aBadSignatureIsRefusedAndOtherFailuresShowTheServersMessage() throws Exception {
        signUpAccount(EMAIL, "amy", PASSWORD);
        LoginActivity login = openLogin();
        click(page(login), R.id.tv_sign_up);
        View form = page(login);
        type(form, R.id.etEmail, EMAIL);
        type(form, R.id.etUserName, "amy2");
        type(form, R.id.etPassword, PASSWORD);
        type(form, R.id.etRePassword, PASSWORD);
        tap(form, R.id.btnAgree);
        // The e-mail was registered above, so the server's own text follows the prefix rather than
        // an app string.
        assertEquals(text(R.string.failed_brackets) + ": this e-mail is already registered",
                toastAfter(() -> click(form, R.id.btnSignUp)));

        // A server that signs with another secret than the app's.
        server.stop();
        // Answers signed with this secret fail the app's signature check, which gives
        // ErrorSignature at login.
        server = new LocalServer("another secret");
        server.start(0);
        server.install();
        // Back from sign-up to the login form inside the same LoginActivity.
        click(form, R.id.btnBack);
        View loginForm = page(login);
        type(loginForm, R.id.edtEmail, EMAIL);
        type(loginForm, R.id.edtPassword, PASSWORD);
        assertEquals(text(R.string.toast_login_failed) + ": " + text(R.string.ErrorSignature),
                toastAfter(() -> click(loginForm, R.id.btnLogin)));
        // A refused signature leaves no user signed in.
        assertNull(UserManager.getInstance().getCurrentUser());
    }

    @Test
    public void aStoppedServerFailsLoginAndLogOffKeepsTheUser() {
        signUpAccount(EMAIL, "amy", PASSWORD);
        logIn(EMAIL, PASSWORD);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().visible().get();
        // The server is stopped after the profile screen is open, so the log-off request fails in
        // transport.
        server.stop();
        assertTrue(profile.findViewById(R.id.btnLogoff).performClick());
        String answer = toastAfter(AccountScreens::confirm);
        // Only the prefix and some following text are checked, because the transport's message is
        // not fixed.
        assertTrue(answer, answer.startsWith(text(R.string.toast_logoff_error))
                && answer.length() > text(R.string.toast_logoff_error).length());
        // The failed log-off keeps the current user.
        assertNotNull(UserManager.getInstance().getCurrentUser());

        // Logs out locally, with no server call, so the login screen can be reached.
        UserManager.getInstance().logout();
        LoginActivity login = openLogin();
        View form = page(login);
        type(form, R.id.edtEmail, EMAIL);
        type(form, R.id.edtPassword, PASSWORD);
        String refused = toastAfter(() -> click(form, R.id.btnLogin));
        String prefix = text(R.string.toast_login_failed) + ": ";
        assertTrue(refused, refused.startsWith(prefix) && refused.length() > prefix.length());
        assertNull(UserManager.getInstance().getCurrentUser());
    }
}
