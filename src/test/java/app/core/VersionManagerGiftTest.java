/*
 * Checks the gift for an update from below 3.0.0: with 2.9.1 stored as the last version,
 * checkVersionUpdate leads to the gift toast on the main looper and a membership ending about 365
 * days from now. freshStart from MemberTesting returns a local server, which is stopped after each
 * test. The first-start half rests on the gift preferences holding no expiry before any check.
 */
package app.core;

import static com.ko.toeic.categoryword.root.setting.member.MemberTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import app.util2.MemberState;
import com.ko.toeic.categoryword.R;
import java.time.Duration;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class VersionManagerGiftTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = freshStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job 2: a start after an update from below 3.0.0 gives a year of membership and says so; a first start gives none. */
    @Test
    public void updateFromBelow300GivesAYear() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences gift = app.getSharedPreferences("com.ko.toeic.vocabulary.member.gift", Context.MODE_PRIVATE);
        // A fresh start has no gift expiry stored yet.
        assertFalse(gift.contains("expires_date_ms"));

        // commit writes synchronously, so the check that follows reads 2.9.1 as the last version
        // run.
        app.getSharedPreferences("Pref_Version_Name", Context.MODE_PRIVATE).edit()
                .putString("Key_Version_Number", "2.9.1").commit();
        VersionManager.getInstance().checkVersionUpdate();
        // Idling the main looper for two simulated seconds runs the tasks posted with delays up to
        // that long, including the one that shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.msg_gift_of_03_0_0), ShadowToast.getTextOfLatestToast());

        // Milliseconds to the expiry are divided by 86,400,000 per day and rounded, so the seconds
        // spent by the test still round to 365.
        long days = Math.round((MemberState.Companion.getInstance().getExpiryDate().getTime() - new Date().getTime()) / 86_400_000.0);
        assertEquals(365, days);
        assertTrue(MemberState.Companion.getInstance().isMember());
    }
}
