package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.RestartGuard;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.modules.login.views.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Huawei sign-in from the login screen, on a Huawei device without HMS Core (the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class HwLoginTest {

    @Before
    public void setUp() {
        RestartGuard.markNotKilled(); // as after RootActivity
        UserManager.instance.clearUser();
    }

    @Test
    public void huaweiLogin_withoutHms_isReportedOnTheLoginScreen() {
        ShadowBuild.setManufacturer("HUAWEI");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().visible().get();
        View button = login.findViewById(R.id.btnHuawei);
        assertEquals(View.GONE, button.getVisibility()); // shown in debug builds only; this one is not

        button.performClick(); // what it does where it is shown
        assertEquals(login.getString(R.string.toast_login_failed) + ": HMS Core is not available on this device",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity()); // no sign-in page without HMS
        assertNull(UserManager.instance.getUserId());
        assertFalse(login.isFinishing());
    }
}
