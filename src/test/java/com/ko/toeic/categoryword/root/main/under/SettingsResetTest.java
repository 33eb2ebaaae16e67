/*
 * Checks that the settings panel's reset rows clear word progress in the in-memory WordBank and
 * after the data layer is reloaded from storage. Setup starts a LocalServer, builds the root
 * activity and finds the first UnderSettingView in its view tree. It then gives words 1 and 2 a
 * view, a wrong answer, a memo and mark level 3, and hides word 5. Rows are tapped by position and
 * their dialogs answered through tapRow, while row 7 starts DeletedWordsActivity, whose button
 * restores hidden words. The second test follows the same changes in the root's list tab.
 */
package com.ko.toeic.categoryword.root.main.under;

import static com.ko.toeic.categoryword.root.RootScreens.tab;
import static com.ko.toeic.categoryword.root.RootScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.userdb.WordBank;
import app.userdb.WordStore;
import app.userdb.WordData.Word;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.setting.DeletedWordsActivity;
import java.util.function.ToIntFunction;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import server.LocalServer;

/** Job 4 of the data layer: the settings panel's resets clear what they name, in memory and on disk. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsResetTest {

    /**
     * The same instance the app uses, so changes made through the menu are seen here without
     * reloading.
     */
    private final WordBank bank = WordBank.getInstance();
    private LocalServer server;
    private RootActivity root;
    private ListView rows;

    @Before
    public void openSettings() throws Exception {
        server = new LocalServer();
        server.start(0);
        server.install();
        root = Robolectric.buildActivity(RootActivity.class).setup().visible().get();
        // The menu's list is found by searching the decor view for the settings view, so the panel
        // need not be opened first.
        rows = find(root.getWindow().getDecorView(), UnderSettingView.class).findViewById(R.id.list);
        // progress on two words: viewed, answered wrong, a memo, a mark; one word hidden
        for (int id : new int[] {1, 2}) {
            Word w = bank.findWord(id);
            bank.learnWord(w);
            bank.saveResult(w, -1);
            bank.saveMemo(w, "memo " + id);
            bank.saveFavoriteLevel(w, 3);
        }
        bank.findWord(5).markDeleted(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Depth-first search that returns the view itself if it has the type, else the first match
     * among children in index order, or null when none matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row and answers its confirmation dialog; returns that dialog. */
    private AlertDialog tapRow(int position, int button) {
        // The dialog from before the tap is kept so that assertNotSame proves the tap opened a new
        // one rather than finding an older dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The row view is built from the adapter instead of taken from the list, so the click does
        // not depend on the list having laid out its children.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame("row " + position + " shows its dialog", before, dialog);
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the button posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Re-inits WordStore and rebuilds WordBank's index, so the following asserts read what was
     * stored rather than what the old objects held.
     */
    private static void restartDataLayer() {
        WordStore.getInstance().init(RuntimeEnvironment.getApplication());
        WordBank.getInstance().rebuildIndex();
    }

    /** Sum of the value over all words, so 0 means every word is cleared. */
    private int sum(ToIntFunction<Word> value) {
        // With words 1 and 2 each answered wrong once, sum(Word::getWrangTimes) gives 2.
        return bank.getWords().stream().mapToInt(value).sum();
    }

    private int memos() {
        return (int) bank.getWords().stream().filter(w -> w.getMemo() != null).count();
    }

    @Test
    public void eachResetRowClearsWhatItNames() {
        tapRow(1, AlertDialog.BUTTON_POSITIVE); // stats
        assertEquals(0, sum(Word::getLearnTimes));
        // Row 1 clears view counts but leaves the two wrong answers.
        assertEquals(2, sum(Word::getWrangTimes));
        tapRow(2, AlertDialog.BUTTON_POSITIVE); // counts
        assertEquals(0, sum(Word::getWrangTimes));
        // Row 2 clears wrong counts but leaves a last result of -1 on each seeded word, giving -2.
        assertEquals(-2, sum(Word::getLastResultType));
        tapRow(3, AlertDialog.BUTTON_POSITIVE); // review results
        assertEquals(0, sum(Word::getLastResultType));
        assertEquals(2, memos());
        tapRow(5, AlertDialog.BUTTON_POSITIVE); // memos
        assertEquals(0, memos());
        // Two words at mark level 3 give 6 until row 6 clears them; row 4 is not tapped here.
        assertEquals(6, sum(Word::getFavoriteLevel));
        tapRow(6, AlertDialog.BUTTON_POSITIVE); // marks
        assertEquals(0, sum(Word::getFavoriteLevel));
        // Word 5 is still hidden, so 71 words are active, and restoring it gives 72.
        assertEquals(71, bank.getActiveWords().size());

        // hidden words: the row opens their list, whose button restores them all
        rows.performItemClick(null, 7, 7);
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(DeletedWordsActivity.class.getName(), next.getComponent().getClassName());
        DeletedWordsActivity hidden = Robolectric.buildActivity(DeletedWordsActivity.class, next).setup().get();
        ListView list = hidden.findViewById(R.id.unit_list);
        assertEquals(1, list.getAdapter().getCount());
        hidden.findViewById(R.id.free_trash).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) hidden.findViewById(R.id.unit_list)).getAdapter().getCount());
        assertEquals(72, bank.getActiveWords().size());

        restartDataLayer();
        // After the reload, all counts, absolute last results, marks and memos sum to 0, which
        // shows every reset reached storage and word 5 stayed restored.
        assertEquals(0, sum(Word::getLearnTimes) + sum(Word::getCorrectedTimes) + sum(Word::getWrangTimes)
                + sum(w -> Math.abs(w.getLastResultType())) + sum(Word::getFavoriteLevel) + memos());
        assertEquals(72, bank.getActiveWords().size());
    }

    /**
     * Returns -1 while the list has no adapter, so a wait can tell a list that has not loaded from
     * an empty one.
     */
    private int count(int listId) {
        ListAdapter adapter = ((ListView) root.findViewById(listId)).getAdapter();
        return adapter == null ? -1 : adapter.getCount();
    }

    @Test
    public void theListTabFollowsTheReviewResetAndTheRestoredWords() {
        tab(root, 1);
        // The mistake list first fills from the seeded wrong answers, and the review reset on row
        // 3 must empty it.
        waitUntil(() -> count(R.id.list_mistake) > 0);
        tapRow(3, AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> count(R.id.list_mistake) == 0);

        rows.performItemClick(null, 7, 7);
        DeletedWordsActivity hidden = Robolectric.buildActivity(DeletedWordsActivity.class,
                shadowOf(root).getNextStartedActivity()).setup().get();
        hidden.findViewById(R.id.free_trash).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Switching away and back reloads the tab, after which list_still must show 78 rows with
        // the restored word counted.
        tab(root, 0);
        tab(root, 1);
        waitUntil(() -> count(R.id.list_still) == 78);
    }
}
