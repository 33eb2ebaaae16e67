/*
 * Checks the root screen's in-app purchase menu against a LocalServer set up by freshStart. The
 * menu's list must show six products as name and price text. Tapping the first starts a purchase
 * that ends with the payment-cancel toast and leaves the user without membership.
 */
package com.ko.toeic.categoryword.root.main.under;

import static com.ko.toeic.categoryword.root.setting.member.MemberTesting.*;
import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import app.util2.MemberState;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.RootActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class UnderInAppViewTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = freshStart();
    }

    @After
    public void tearDown() {
        // Stops the server that freshStart returned, after each test.
        server.stop();
    }

    /** Job 6: the in-app menu lists the store's products; a tap starts a purchase, answered unpaid. */
    @Test
    public void inAppMenuListsProductsAndBuysOnTap() throws Exception {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().visible().get();
        // The menu is found in the decor view, so it is checked without being opened.
        UnderInAppView menu = find(root.getWindow().getDecorView(), UnderInAppView.class);
        ListView list = menu.findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("连续包月\n¥18.00", list.getAdapter().getItem(0));
        assertEquals("12个月会员\n¥148.00", list.getAdapter().getItem(5));

        // The row view is built from the adapter so the click does not depend on layout, and idle
        // runs the purchase flow before the toast is read.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.payment_cancel),
                ShadowToast.getTextOfLatestToast());
        assertFalse(MemberState.Companion.getInstance().isMember());
    }
}
