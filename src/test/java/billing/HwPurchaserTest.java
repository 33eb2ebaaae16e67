/*
 * Buys plans through the in-app list on the root screen, the IAP stub recording each purchase
 * before its row is clicked, and checks the current purchase's end. A 3 month plan ends 3 months
 * after the purchase; a 1 month plan bought while that runs ends one month after the earlier end.
 * plusMonths adds calendar months, so the expected ends follow month lengths rather than fixed day
 * counts.
 */
package billing;

import static com.ko.toeic.categoryword.root.setting.member.MemberTesting.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import app.purchase.PurchaseManagerHolder;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.main.under.UnderInAppView;
import java.util.Calendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HwPurchaserTest {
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
     * Calendar.add clamps the day to the target month, so the 31st plus one month into a 30 day
     * month gives the 30th.
     */
    private static long plusMonths(long from, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    private static void buy(ListView menu, int row, String productId) {
        // The purchase is recorded before the click so the flow the click starts finds it; idle
        // then runs the queued work.
        Iap.recordPaidPurchase(productId, IapClient.PriceType.IN_APP_CONSUMABLE, 0);
        // The row's view comes from the adapter, and position and id are both the row number.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        idle();
    }

    /**
     * An extended plan adds its months to the later of now and the current end; a paid purchase
     * reached twice (left unconsumed, then answered again by the pay page) counts once.
     */
    @Test
    public void extendedPlansAddTheirMonthsOncePerToken() throws Exception {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().visible().get();
        ListView menu = find(root.getWindow().getDecorView(), UnderInAppView.class).findViewById(R.id.list);

        // The time is read before and after the purchase to bound the end, since the exact start
        // is not known.
        long before = System.currentTimeMillis();
        buy(menu, 4, ProductIds.MONTH_3);
        long end = PurchaseManagerHolder.getInstance().getCurrentPurchase().getExpiredTime();
        assertTrue(end >= plusMonths(before, 3) && end <= plusMonths(System.currentTimeMillis(), 3));
        assertEquals("huawei", PurchaseManagerHolder.getInstance().getCurrentPurchase().getPurchasedPlatform());

        // The current end is still ahead, so the month is added to it, not to now; exact equality.
        buy(menu, 3, ProductIds.MONTH_1);
        assertEquals(plusMonths(end, 1), PurchaseManagerHolder.getInstance().getCurrentPurchase().getExpiredTime());
    }
}
