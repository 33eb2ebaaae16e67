/*
 * Robolectric tests of the units list and the unit words screens against a local server that each
 * test starts anew. Each test first reads the word bank for the words it expects and changes them
 * (learning words or marking them deleted). It then builds the screen and checks the rows, the
 * progress text and the extras of the intent the screen started. The server must be installed and
 * the guard marked before any screen is built; otherwise the screens close themselves.
 */
package com.ko.toeic.categoryword.root.units;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import app.userdb.WordBank;
import app.userdb.WordData;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.RestartGuard;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.units.wordcard.WordCardActivity;
import java.util.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import server.LocalServer;

/** Jobs 1 and 2: the units of a category and the words of a unit, each opening the word cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UnitsListTest {
    /**
     * One server per test: set up in setUp and stopped in tearDown, so no test sees another's
     * data.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.start(0);
        server.install();
        // As after RootActivity: the screens below close themselves when the process restarted past it.
        RestartGuard.markNotKilled();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the tasks queued on the main looper, so work a screen posted while it was built has run
     * before the asserts read its views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The categoryId extra picks the category; the third test passes -1 to get the screen listing
     * every category.
     */
    private static Intent unitsOf(int categoryId) {
        return new Intent(RuntimeEnvironment.getApplication(), UnitsListActivity.class).putExtra("categoryId", categoryId);
    }

    /**
     * Builds a fresh row from the adapter rather than reading a laid-out child, so it shows the
     * adapter's current data; the text is learned/total, e.g. "2/" followed by the active word
     * count.
     */
    private static String learned(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.unit_learned)).getText().toString();
    }

    @Test
    public void job1_unitsOfACategoryShowProgressAndOpenTheCardsOrTheWordList() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().visible().get();
        idle();
        // Category 1 is the one button1 on the root screen opens, as the assert on the categoryId
        // extra below checks.
        WordData.Unit unit = (WordData.Unit) WordBank.getInstance().findCategory(1).getNonEmptyUnits().get(0);
        List active = unit.getActiveWords();
        // With the first two active words learned, the unit shows 2 learned, and index 2 becomes
        // the first word not yet learned.
        WordBank.getInstance().learnWord((WordData.Word) active.get(0));
        WordBank.getInstance().learnWord((WordData.Word) active.get(1));

        root.findViewById(R.id.button1).performClick();
        Intent toUnits = shadowOf(root).getNextStartedActivity();
        assertEquals(1, toUnits.getIntExtra("categoryId", 0));
        UnitsListActivity units = Robolectric.buildActivity(UnitsListActivity.class, toUnits).setup().visible().get();
        idle();
        ListView list = units.findViewById(R.id.unit_list);
        // Row 1 is expected to hold this unit; row 0 is not checked here.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(unit.getName(), ((TextView) row.findViewById(R.id.unit_name)).getText().toString());
        assertEquals("2/" + active.size(), learned(list, 1));

        // A tap on the row opens the cards at index 2, the first unlearned word. The id array
        // follows the active-word order, so ids[2] is the id of active word 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent toCards = shadowOf(units).getNextStartedActivity();
        assertEquals(WordCardActivity.class.getName(), toCards.getComponent().getClassName());
        assertEquals("the first word not yet learned", 2, toCards.getIntExtra("KeyInit_Word_index", -1));
        assertEquals(((WordData.Word) active.get(2)).getId().intValue(), toCards.getIntArrayExtra("KeyWord_Ids_Array")[2]);

        // A new screen built from the same intent, so the enter-button tap runs on a screen that
        // has not already started the cards.
        units = Robolectric.buildActivity(UnitsListActivity.class, toUnits).setup().visible().get();
        list = units.findViewById(R.id.unit_list);
        list.getChildAt(1).findViewById(R.id.unit_enter).performClick();
        Intent toWords = shadowOf(units).getNextStartedActivity();
        assertEquals(UnitWordsActivity.class.getName(), toWords.getComponent().getClassName());
        // The unit is passed to the words screen by its level, under the TeKeyUnitId key.
        assertEquals(unit.getLevel(), toWords.getIntExtra("TeKeyUnitId", -1));
    }

    @Test
    public void job2_unitWordsListTheActiveWordsAndOpenTheCardsAtTheTappedOne() {
        WordData.Unit unit = (WordData.Unit) WordBank.getInstance().getNonEmptyUnits().get(0);
        List<WordData.Word> all = new ArrayList<WordData.Word>(unit.getActiveWords());
        // The deleted word must be left out of the list, so every later word moves up one place:
        // list position 2 shows all.get(3).
        all.get(0).markDeleted(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnitWordsActivity.class)
                .putExtra("TeKeyUnitId", unit.getLevel());
        UnitWordsActivity screen = Robolectric.buildActivity(UnitWordsActivity.class, intent).setup().visible().get();
        idle();
        ListView list = screen.findViewById(R.id.unit_list);
        assertEquals(all.size() - 1, list.getAdapter().getCount());
        // Child index 2 equals adapter position 2 only because the list is laid out from its top,
        // at the configured 360x640 dp size.
        View row = list.getChildAt(2);
        assertEquals(all.get(3).getWord(), ((TextView) row.findViewById(R.id.word_headword)).getText().toString());

        list.performItemClick(row, 2, 2);
        Intent toCards = shadowOf(screen).getNextStartedActivity();
        // The card index is the tapped list position; the id array also omits the deleted word, so
        // ids[2] is the id of all.get(3).
        assertEquals(2, toCards.getIntExtra("KeyInit_Word_index", -1));
        int[] ids = toCards.getIntArrayExtra("KeyWord_Ids_Array");
        assertEquals(all.size() - 1, ids.length);
        assertEquals(all.get(3).getId().intValue(), ids[2]);
    }

    /** All categories: one section per category, headers not tappable, empty units left out, progress redrawn on return. */
    @Test
    public void allUnitsListEveryCategoryAndRedrawAfterTheCards() {
        // The controller is kept so the test can later drive the lifecycle as if the user returned
        // from the cards.
        ActivityController<UnitsListActivity> screen = Robolectric.buildActivity(UnitsListActivity.class, unitsOf(-1)).setup().visible();
        idle();
        UnitsListActivity units = screen.get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.levels),
                ((TextView) units.findViewById(R.id.act_title)).getText().toString());
        ListView list = units.findViewById(R.id.unit_list);
        int categories = WordBank.getInstance().getNonEmptyCategories().size();
        // One header row per non-empty category plus one row per non-empty unit; e.g. 3 categories
        // holding 20 units give 23 rows.
        assertEquals(categories + WordBank.getInstance().getNonEmptyUnits().size(), list.getAdapter().getCount());
        assertFalse("a header", list.getAdapter().isEnabled(0));

        WordData.Unit first = (WordData.Unit) WordBank.getInstance().getNonEmptyUnits().get(0);
        List<WordData.Word> words = new ArrayList<WordData.Word>(first.getActiveWords());
        WordBank.getInstance().learnWord(words.get(0));
        // Stop and restart as on a return from the cards; the progress must be redrawn, and row 1,
        // the first unit after header 0, now reads 1/size.
        screen.pause().stop().restart().start().resume();
        idle();
        assertEquals("1/" + words.size(), learned(list, 1));

        // Deleting every word of the first unit empties it. After the return, the unit is dropped:
        // the count still matches the recomputed totals, and row 1 shows another unit.
        for (WordData.Word w : words) w.markDeleted(true);
        screen.pause().stop().restart().start().resume();
        assertEquals(categories + WordBank.getInstance().getNonEmptyUnits().size(), list.getAdapter().getCount());
        assertNotEquals(first.getName(), ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.unit_name)).getText());
    }
}
