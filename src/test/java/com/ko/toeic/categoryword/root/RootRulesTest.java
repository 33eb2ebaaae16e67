/*
 * Covers two start-up rules of the root screen. A screen opened before the root has run is sent
 * back to the root, and the tablet splash hands over to the tablet root. The first test rewrites a
 * private static field by reflection and puts the old value back in finally, so later tests see
 * the guard as it was.
 */
package com.ko.toeic.categoryword.root;

import static com.ko.toeic.categoryword.root.RootScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ko.toeic.categoryword.SplashPadActivity;
import com.ko.toeic.categoryword.common.RestartGuard;
import com.ko.toeic.categoryword.root.setting.DeletedWordsActivity;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the root screen rests on: the restart guard, the tablet splash. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RootRulesTest {

    @Test
    public void aScreenOpenedInANewProcessGoesBackToTheRootUntilTheRootHasRun() throws Exception {
        // A new process starts with the guard cleared (its state is static): clear it as one would.
        Field state = RestartGuard.class.getDeclaredField("state");
        state.setAccessible(true);
        int before = state.getInt(null);
        // Zero is the cleared state that a new process would start with.
        state.setInt(null, 0);
        try {
            DeletedWordsActivity orphan = start(DeletedWordsActivity.class, null).get();
            assertTrue(orphan.isFinishing());
            Intent back = next(orphan);
            assertEquals(RootActivity.class.getName(), back.getComponent().getClassName());
            assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

            // Running the root sets the guard, after which the same screen stays open.
            startRoot();
            assertFalse(start(DeletedWordsActivity.class, null).get().isFinishing());
        } finally {
            state.setInt(null, before);
        }
    }

    @Test
    public void tabletSplashOpensTheTabletRoot() {
        SplashPadActivity splash = start(SplashPadActivity.class, null).get();
        // The splash does not hand over at once, so the test waits for a started activity before
        // reading it.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(RootPadActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
