/*
 * Walks the five scope screens through Robolectric and checks what each hands to the options
 * screen as QuizManager's scope words. The unit list opens the options directly; the all-units and
 * category grids, the mistake-count list and the favourite-level list need a selection before
 * start does anything. The tests toggle cells and rows, press start and compare the scope with
 * what WordBank returns for the same choice, using back to return between choices.
 */
package com.ko.toeic.categoryword.root.quiz.scope;

import static org.junit.Assert.*;

import android.widget.GridView;
import android.widget.ListView;

import app.userdb.QuizManager;
import app.userdb.WordBank;
import app.userdb.WordData.Unit;
import app.userdb.WordData.Word;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.quiz.QuizScreens;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the five scope screens and what each hands to the options screen. */
public class QuizScopeTest extends QuizScreens {

    /**
     * The words the scope screen handed over, as the options screen receives them.
     */
    private static List<Word> scope() {
        return QuizManager.getInstance().getScopeWords();
    }

    /**
     * index counts only non-empty units, from 0, matching the order the scope screens list them
     * in.
     */
    private static Unit unit(int index) {
        return (Unit) WordBank.getInstance().getNonEmptyUnits().get(index);
    }

    @Test
    public void tappingAUnitOpensTheOptionsOnItsWords() throws Exception {
        QuizStartActivity options = unitOptions(2); // header, first unit, second unit
        // The unit's active words become the scope, and with words present the start button is
        // enabled.
        assertEquals(unit(1).getActiveWords(), scope());
        assertTrue(options.findViewById(R.id.btn_start_quiz).isEnabled());
    }

    @Test
    public void allAndCategoryScopesNeedAChoiceAndHandOverWhatIsChosen() throws Exception {
        QuizScopeAllActivity all = scope(1, QuizScopeAllActivity.class);
        GridView grid = all.findViewById(R.id.gridview);
        // One grid cell per non-empty unit.
        assertEquals(WordBank.getInstance().getNonEmptyUnits().size(), grid.getCount());

        // With nothing selected, start only shows a toast and opens nothing.
        click(all, R.id.btn_start);
        assertEquals(all.getString(R.string.title_select_at_least_one), ShadowToast.getTextOfLatestToast());
        assertNull(started());

        // Cells toggle: unit 0 is tapped twice and ends unselected, so only unit 3 is handed over.
        tapRow(grid, 0);
        tapRow(grid, 3);
        tapRow(grid, 0); // a second tap takes the unit out again
        assertFalse(grid.getChildAt(0).findViewById(R.id.btn_action).isSelected());
        assertTrue(grid.getChildAt(3).findViewById(R.id.btn_action).isSelected());
        click(all, R.id.btn_start);
        next(QuizStartActivity.class);
        assertEquals(unit(3).getActiveWords(), scope());
        back();

        // Selecting all units gives a scope as large as every active word in the bank.
        click(all, R.id.btn_sel); // select all
        click(all, R.id.btn_start);
        next(QuizStartActivity.class);
        assertEquals(WordBank.getInstance().getActiveWords().size(), scope().size());
        back();
        // Two backs leave the options screen and the all-units screen, so the next scope screen
        // can be opened.
        back();

        QuizScopeCategoryActivity categories = scope(2, QuizScopeCategoryActivity.class);
        // Grid position 1 is expected to be category 2.
        tapRow(categories.findViewById(R.id.gridview), 1);
        click(categories, R.id.btn_start);
        next(QuizStartActivity.class);
        assertEquals(WordBank.getInstance().getWordsByCategory(2), scope());
    }

    @Test
    public void mistakeAndFavouriteScopesListOnlyWhatTheWordsHave() throws Exception {
        List<Word> words = WordBank.getInstance().getWords();
        Word once = words.get(0), fourTimes = words.get(1), starred = words.get(2);
        // A result of -1 records a mistake: one word gets one, another gets four, and a third gets
        // favourite level 2.
        WordBank.getInstance().saveResult(once, -1);
        for (int i = 0; i < 4; i++) {
            WordBank.getInstance().saveResult(fourTimes, -1);
        }
        WordBank.getInstance().saveFavoriteLevel(starred, 2);

        QuizScopeMistakeActivity mistakes = scope(3, QuizScopeMistakeActivity.class);
        ListView buckets = mistakes.findViewById(R.id.listview);
        // The mistake list has one row per distinct mistake count found, here 1 and 4, in
        // ascending order.
        assertEquals(Arrays.asList(1, 4), Arrays.asList(buckets.getItemAtPosition(0), buckets.getItemAtPosition(1)));
        click(mistakes, R.id.btn_start);
        // start does nothing until a row is selected.
        assertNull(started());
        tapRow(buckets, 1);
        // Building the row again with no view to reuse must still show it as selected, so the
        // selection lives in the adapter's data rather than only on the tapped view.
        assertTrue("a rebound row", buckets.getAdapter().getView(1, null, buckets).findViewById(R.id.btn_action).isSelected());
        click(mistakes, R.id.btn_start);
        next(QuizStartActivity.class);
        // Only the word with four mistakes falls in the selected bucket.
        assertEquals(Arrays.asList(fourTimes), scope());
        back();
        back();

        QuizScopeFavoriteActivity favourites = scope(4, QuizScopeFavoriteActivity.class);
        ListView levels = favourites.findViewById(R.id.listview);
        // Only favourite levels some word has are listed, so level 2 is the sole row.
        assertEquals(1, levels.getCount());
        assertEquals(2, levels.getItemAtPosition(0));
        click(favourites, R.id.btn_sel);
        click(favourites, R.id.btn_start);
        next(QuizStartActivity.class);
        assertEquals(Arrays.asList(starred), scope());
    }

}
