/*
 * Checks that membership ends at the later of a paid subscription's end and the update gift's end.
 * A purchase that ended a day ago, read when the member screen opens, leaves no membership; the
 * gift for an update from 2.0.0 then gives a year. A purchase ending 800 days out, read when the
 * screen opens again, sets the end past the gift's.
 */
package app.util2;

import static com.ko.toeic.categoryword.root.setting.member.MemberTesting.*;
import static org.junit.Assert.*;

import android.content.Context;

import app.core.VersionManager;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.ko.toeic.categoryword.root.setting.member.HwMemberActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MemberStateTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = freshStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Membership ends at the later of the purchase's and the gift's end; either one alone keeps it. */
    @Test
    public void theLaterOfPurchaseAndGiftCounts() {
        MemberState state = MemberState.Companion.getInstance();
        // One day in milliseconds.
        long day = 86_400_000L;
        // A subscription whose end time is one day ago.
        Iap.recordPaidPurchase("com.or.cet4.vocabulary.member1", IapClient.PriceType.IN_APP_SUBSCRIPTION,
                System.currentTimeMillis() - day);
        // Opening the member screen is what reads the recorded purchase into the state.
        Robolectric.buildActivity(HwMemberActivity.class).setup();
        assertFalse(state.isMember());
        // The state keeps the expired end, within a minute.
        assertEquals(System.currentTimeMillis() - day, state.getExpiryDate().getTime(), 60_000);

        RuntimeEnvironment.getApplication().getSharedPreferences("Pref_Version_Name", Context.MODE_PRIVATE).edit()
                .putString("Key_Version_Number", "2.0.0").commit();
        VersionManager.getInstance().checkVersionUpdate();
        assertTrue(state.isMember());
        // Within an hour of a year from now.
        assertEquals(System.currentTimeMillis() + 365 * day, state.getExpiryDate().getTime(), 3_600_000);

        long far = System.currentTimeMillis() + 800 * day;
        // Iap.reset drops the expired purchase, so only the 800 day one is read.
        Iap.reset();
        Iap.recordPaidPurchase("com.or.cet4.vocabulary.member3", IapClient.PriceType.IN_APP_SUBSCRIPTION, far);
        Robolectric.buildActivity(HwMemberActivity.class).setup();
        // Exact equality: the purchase's end is later than the gift's and is taken as it is.
        assertEquals(far, state.getExpiryDate().getTime());
    }
}
