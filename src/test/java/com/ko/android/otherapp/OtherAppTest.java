/*
 * Checks the other-apps screen. It starts the root screen first, so the app's shared setup has
 * run, then opens the list and compares each row's label with the names array. It then taps the
 * second row and expects a view intent for that package's store page, aimed at the store app.
 */
package com.ko.android.otherapp;

import static com.ko.toeic.categoryword.root.RootScreens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 9: the list of the maker's other apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OtherAppTest {

    @Test
    public void listsTheOtherAppsAndATapOpensItsStorePage() {
        startRoot();
        OtherAppActivity screen = start(OtherAppActivity.class, null).get();
        String[] names = screen.getResources().getStringArray(R.array.other_app_names);
        String[] packages = screen.getResources().getStringArray(R.array.other_app_packages);
        ListView list = screen.findViewById(R.id.listView);
        // The row count is pinned at three, while the loop below walks the names array, so the two
        // must agree.
        assertEquals(3, list.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(list, i), R.id.other_app_row_name));
        }
        tapRow(list, 1);
        Intent store = next(screen);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + packages[1], store.getDataString());
        assertEquals("com.android.vending", store.getComponent().getPackageName());
    }
}
