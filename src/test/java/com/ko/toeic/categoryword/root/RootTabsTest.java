/*
 * Drives the root screen's five tabs through a freshly started RootActivity for each test.
 * SUB_VIEWS and TITLES are indexed by tab position, so assertTabShown can check the title,
 * selection, visibility and header colours for any index. The tests write results and favourite
 * levels into the WordBank singleton, then switch tabs or wait for the list tab's adapters to be
 * replaced. Those lists are rebuilt off the main thread, so an adapter change marks a finished
 * build. The search tests hold that thread back through a custom Editable to reach the moments
 * between building results and showing them.
 */
package com.ko.toeic.categoryword.root;

import static com.ko.toeic.categoryword.root.RootScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import adapter.IndexAdapter;
import app.userdb.QuizManager;
import app.userdb.QuizManager.QuizType;
import app.userdb.WordBank;
import app.userdb.WordData;
import app.userdb.WordData.Word;
import app.userdb.WordStore;
import app.util2.TextUtils2;
import com.ko.android.common.indexlist.ListViewIndex;
import com.ko.android.customui.*;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.quiz.scope.*;
import com.ko.toeic.categoryword.root.main.sub.SubReviewView;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;
import com.ko.toeic.categoryword.root.units.UnitsListActivity;
import com.ko.toeic.categoryword.root.units.wordcard.WordCardActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-6 of the root screen: the tab bar and the Learn, List, Test, Review and Report tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RootTabsTest {
    /**
     * Ordered by tab index; each entry is the sub view that only that tab shows.
     */
    private static final int[] SUB_VIEWS = {R.id.root_sub_learn, R.id.root_sub_list, R.id.root_sub_test,
            R.id.root_sub_review, R.id.root_sub_report};
    /**
     * Titles by tab index; the third and fifth tabs use button strings 5 and 3, so the string
     * numbers do not follow the tab order.
     */
    private static final int[] TITLES = {R.string.str_toeic_bottombutton1, R.string.str_toeic_bottombutton2,
            R.string.str_toeic_bottombutton5, R.string.str_toeic_bottombutton4, R.string.str_toeic_bottombutton3};

    private ActivityController<RootActivity> controller;
    private RootActivity root;

    /** The tabs load when first shown, so a test may set its data after the start. */
    @Before
    public void startTheRoot() {
        controller = startRoot();
        root = controller.get();
    }

    private static void assertTabShown(RootActivity root, int index) {
        TextView title = root.findViewById(R.id.root_textview_title);
        TabBar bar = root.findViewById(R.id.tabbar);
        assertEquals(root.getString(TITLES[index]), title.getText().toString());
        for (int i = 0; i < SUB_VIEWS.length; i++) {
            // Exactly the chosen tab is selected and visible; every other sub view must be GONE,
            // not INVISIBLE.
            assertEquals(i == index, bar.getChildAt(i).isSelected());
            assertEquals(i == index ? View.VISIBLE : View.GONE, root.findViewById(SUB_VIEWS[i]).getVisibility());
        }
        // The header is expected to carry a plain ColorDrawable: the Learn tab has a navy header
        // with a white title, and every other tab has a white header with a red title.
        int header = ((ColorDrawable) root.findViewById(R.id.activity_root_header_rel).getBackground()).getColor();
        assertEquals(root.getColor(index == 0 ? R.color.theme_navy : R.color.white), header);
        assertEquals(root.getColor(index == 0 ? R.color.white : R.color.theme_red), title.getCurrentTextColor());
    }

    @Test
    public void tabsSwitchTheScreenTheChoiceSurvivesRecreationAndBackTwiceWithinOneAndAHalfSecondsExits() {
        assertTabShown(root, 0);
        TabBar bar = root.findViewById(R.id.tabbar);
        // Visits every tab and ends on the first, so each switch is tried from a different tab.
        for (int i : new int[] {1, 2, 3, 4, 0}) {
            tab(root, i);
            assertEquals(root.getString(TITLES[i]),
                    text(bar.getChildAt(i), R.id.tab_bar_item_label));
            assertTabShown(root, i);
        }
        // The list tab's lists are built off the main thread, so this waits for the mistake list's
        // adapter before going on.
        waitUntil(() -> adapter(R.id.list_mistake) != null);

        tab(root, 3);
        // recreate() runs the destroy and create path with saved state, so the Review tab choice
        // must survive through that state.
        controller.recreate();
        idle();
        RootActivity again = controller.get();
        assertTabShown(again, 3);

        pressBack(again);
        assertEquals(again.getString(R.string.str_back_leaving), ShadowToast.getTextOfLatestToast());
        // 1600 ms puts the second press past the 1.5 s window, so it only shows the toast again;
        // the third press comes 1400 ms later, within the window, and finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        pressBack(again);
        assertFalse(again.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        pressBack(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void learnButtonsOpenTheUnitsOfTheirCategory() {
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.btn_still};
        // 0 is the default read back when the extra is missing, so a click that passes no category
        // fails the check.
        int[] categories = {1, 2, 3, -1};
        for (int i = 0; i < buttons.length; i++) {
            root.findViewById(buttons[i]).performClick();
            // next() takes each started intent off the queue, so each round checks only its own
            // click.
            Intent started = next(root);
            assertEquals(UnitsListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(categories[i], started.getIntExtra("categoryId", 0));
            controller.pause().resume();
        }
    }

    @Test
    public void listTabShowsItsFiveListsSearchesJumpsAndOpensCards() {
        Word bread = word(1), rice = word(2), soup = word(3);
        WordBank bank = WordBank.getInstance();
        // bread ends with one wrong answer, rice with one wrong then one right, and soup only with
        // favourite level 3; the checks below rest on these.
        bank.saveResult(bread, -1);
        bank.saveResult(rice, -1);
        bank.saveResult(rice, 1);
        bank.saveFavoriteLevel(soup, 3);
        tab(root, 1);
        waitUntil(() -> adapter(R.id.list_mistake) != null);

        IndexAdapter abc = adapter(R.id.list_abc);
        // The ABC list holds one header row per index entry plus all 72 words.
        assertEquals(72 + abc.getIndexList().size(), abc.getCount());
        assertEquals(Arrays.asList(TextUtils2.buildStars(root, 3), soup), items(R.id.list_part));
        assertEquals(Arrays.asList(TextUtils2.getLevelText(root, 1)), adapter(R.id.list_favorite).getIndexList());
        // Only bread appears, under its header "b", so rice's later right answer keeps it off the
        // mistake list.
        assertEquals(Arrays.asList("b", bread), items(R.id.list_mistake));
        assertEquals(78, adapter(R.id.list_still).getCount());

        // The query is in upper case, yet every non-header row must contain "ric" in its
        // lower-cased headword.
        for (Object w : search("RIC")) {
            assertTrue(w instanceof String || ((Word) w).getHeadword().toLowerCase().contains("ric"));
        }
        // rice's headword matches, so the filtered list still holds it.
        assertTrue(items(R.id.list_abc).contains(rice));
        // Searching by meaning also finds the word, so the filter looks at more than the headword.
        assertTrue(search(bread.getMeaning()).contains(bread));
        // An empty search restores the full lists before the index strip is used.
        search("");

        ListView abcList = root.findViewById(R.id.list_abc);
        ListViewIndex index = root.findViewById(R.id.container_fastscroller_abc);
        layout(index);
        // A touch half way down the strip, 5 px from its left edge, picks an entry from the middle
        // of the index.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() / 2f, 0));
        index.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        layout(abcList);
        int first = abcList.getFirstVisiblePosition();
        // The list jumps to the touched letter: its header row, or its first word out of touch mode.
        assertTrue(first > 0);
        assertTrue(abcList.getItemAtPosition(first - 1) instanceof String
                || abcList.getItemAtPosition(first) instanceof String);

        // Tapping the last row passes all 72 word ids with index 71, so the card screen opens on
        // that word within the whole list, with header rows left out.
        int last = abcList.getCount() - 1;
        tapRow(abcList, last);
        Intent card = next(root);
        assertEquals(WordCardActivity.class.getName(), card.getComponent().getClassName());
        int[] ids = card.getIntArrayExtra("KeyWord_Ids_Array");
        assertEquals(72, ids.length);
        assertEquals(71, card.getIntExtra("KeyInit_Word_index", -1));
        assertEquals(((Word) abcList.getItemAtPosition(last)).getId().intValue(), ids[71]);
        controller.pause().resume();

        ((SimpleTabBar) root.findViewById(R.id.sublist_tabbar)).getChildAt(1).performClick();
        idle();
        // Row 1 of the part list is soup, below its stars header, so the card gets only soup's id
        // at index 0.
        tapRow(root.findViewById(R.id.list_part), 1);
        card = next(root);
        assertArrayEquals(new int[] {soup.getId()}, card.getIntArrayExtra("KeyWord_Ids_Array"));
        assertEquals(0, card.getIntExtra("KeyInit_Word_index", -1));

        // a search that finds nothing leaves a list with no sections: the strip on it draws no letter
        assertEquals(0, search("qqzz").size());
        // Attaching the list again makes the strip read the now-empty sections before it draws;
        // drawing must not throw.
        index.setListView(abcList);
        index.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    private IndexAdapter adapter(int listId) {
        return (IndexAdapter) ((ListView) root.findViewById(listId)).getAdapter();
    }

    /** The rows of a list: section names and words. */
    private List<Object> items(int listId) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter(listId).getCount(); i++) {
            items.add(adapter(listId).getItem(i));
        }
        return items;
    }

    /** Types the search text and waits for the five lists to be built again; the ABC list's rows. */
    private List<Object> search(String text) {
        // The adapter in place before the text changes; a rebuild installs a new one, so a change
        // of reference marks the search as done.
        Object before = adapter(R.id.list_mistake);
        ((EditText) root.findViewById(R.id.edittext_search)).setText(text);
        waitUntil(() -> adapter(R.id.list_mistake) != before);
        return items(R.id.list_abc);
    }

    @Test
    public void aTapWhileASearchIsBeingShownOpensTheShownWordAndLoadsOutlivingTheRootBindNothing() throws Exception {
        tab(root, 1);
        waitUntil(() -> adapter(R.id.list_mistake) != null);
        ListView abcList = root.findViewById(R.id.list_abc);
        int last = abcList.getCount() - 1;
        Word shown = (Word) abcList.getItemAtPosition(last);

        // the search's lists are built, not yet shown: the tap still opens the word it shows
        HandlerThread worker = searchHeldBack("ric", new CountDownLatch(0));
        // The worker's looper runs tasks in order, so once this posted task runs the search's
        // build has finished, though its results have not yet reached the main thread.
        CountDownLatch built = new CountDownLatch(1);
        new Handler(worker.getLooper()).post(built::countDown);
        assertTrue(built.await(10, TimeUnit.SECONDS));
        // The tap goes through while the old rows are still shown, so the card must name the word
        // that row displays, not the word at that position in the new results.
        abcList.performItemClick(row(abcList, last), last, 0);
        Intent card = next(root);
        assertEquals(shown.getId().intValue(),
                card.getIntArrayExtra("KeyWord_Ids_Array")[card.getIntExtra("KeyInit_Word_index", -1)]);

        // the root closes with those results queued and another search running
        CountDownLatch open = new CountDownLatch(1);
        // This search's load blocks on open, so the root is destroyed while the thread is still
        // working.
        searchHeldBack("bread", open);
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Any exception thrown on the worker after the root is gone is captured here and fails the
        // assertNull below.
        worker.setUncaughtExceptionHandler((t, e) -> crash.set(e));
        controller.pause().stop().destroy();
        open.countDown();
        // The thread must end on its own within ten seconds once the root is gone; the main looper
        // is then run so that any results posted back are handled too.
        worker.join(10_000);
        idle();
        assertNull(crash.get());
        assertFalse(worker.isAlive());
    }

    /** Types the search text; the search thread's load waits for open before it reads it. That thread. */
    private HandlerThread searchHeldBack(String text, CountDownLatch open) throws InterruptedException {
        AtomicReference<Thread> worker = new AtomicReference<>();
        EditText search = root.findViewById(R.id.edittext_search);
        // The search thread reads the text through the Editable's toString, so overriding it lets
        // the test stall the first read made off the main thread and learn which thread made it.
        search.setEditableFactory(new Editable.Factory() {
            @Override
            public Editable newEditable(CharSequence source) {
                return new SpannableStringBuilder(source) {
                    @Override
                    public String toString() {
                        // compareAndSet keeps only the first background reader, so later reads,
                        // and every read on the main thread, pass straight through.
                        if (Looper.myLooper() != Looper.getMainLooper() && worker.compareAndSet(null, Thread.currentThread())) {
                            try {
                                open.await();
                            } catch (InterruptedException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                        return super.toString();
                    }
                };
            }
        });
        search.setText(text);
        // Polls for up to about ten seconds for the search thread to read the text; the result is
        // null if it never does.
        for (int i = 0; i < 1000 && worker.get() == null; i++) {
            Thread.sleep(10);
        }
        return (HandlerThread) worker.get();
    }

    @Test
    public void testTabEnablesMistakeAndFavoriteRowsOnlyWithSuchWordsAndOpensEachScope() {
        tab(root, 2);
        // The Test tab's list lives inside its sub view, so the lookup starts there rather than at
        // the window.
        ListView list = root.findViewById(R.id.root_sub_test).findViewById(R.id.layout_listview);
        assertEquals(5, list.getCount());
        // Rows 3 and 4, mistakes and favourites, start disabled while no such words exist, and
        // tapping a disabled row starts nothing.
        assertFalse(list.getAdapter().isEnabled(3));
        assertFalse(list.getAdapter().isEnabled(4));
        tapRow(list, 3);
        assertNull(next(root));

        WordBank.getInstance().saveResult(word(1), -1);
        WordBank.getInstance().saveFavoriteLevel(word(3), 2);
        // Switching away and back makes the tab read the new data.
        tab(root, 0);
        tab(root, 2);
        assertTrue(list.getAdapter().isEnabled(3));
        assertTrue(list.getAdapter().isEnabled(4));
        Class<?>[] screens = {QuizScopeUnitActivity.class, QuizScopeAllActivity.class,
                QuizScopeCategoryActivity.class, QuizScopeMistakeActivity.class, QuizScopeFavoriteActivity.class};
        // Row i maps to QuizType value i, so the enum order must match the row order.
        for (int i = 0; i < screens.length; i++) {
            tapRow(list, i);
            assertEquals(screens[i].getName(), next(root).getComponent().getClassName());
            assertEquals(QuizType.values()[i], QuizManager.getInstance().getQuizType());
            assertEquals(QuizManager.QuestionMode.QuestionModeNormal, QuizManager.getInstance().getQuestionMode());
            controller.pause().resume();
        }
    }

    @Test
    public void reviewTabGroupsWrongWordsByDateNewestFirstAndStartsReviews() {
        WordBank bank = WordBank.getInstance();
        Word bread = word(1), rice = word(2);
        // bread and rice are wrong today, then rice's date is moved back and saved, which gives
        // two date groups of one word each; word 3 ends on a right answer and stays out, for four
        // rows in all.
        bank.saveResult(bread, -1);
        bank.saveResult(rice, -1);
        rice.setWrangYear(2020);
        rice.setWrangMonth(1);
        rice.setWrangDay(5);
        WordStore.getInstance().saveWordUser(rice);
        bank.saveResult(word(3), -1);
        bank.saveResult(word(3), 1);
        tab(root, 3);
        ListView list = root.findViewById(R.id.root_sub_review).findViewById(R.id.layout_listview);
        assertEquals(4, list.getCount());
        assertEquals("2020/01/05",
                text(row(list, 2), R.id.layout_review_time_label));

        // Row 2 is the older date header, whose button starts a review quiz of just that day's
        // words.
        row(list, 2).findViewById(R.id.layout_review_correct_button).performClick();
        assertEquals(QuizStartActivity.class.getName(), next(root).getComponent().getClassName());
        assertEquals(QuizType.QuizTypeReview, QuizManager.getInstance().getQuizType());
        assertEquals(Arrays.asList(rice), QuizManager.getInstance().loadScopeWords());
        controller.pause().resume();

        tapRow(list, 3);
        Intent card = next(root);
        assertEquals(WordCardActivity.class.getName(), card.getComponent().getClassName());
        // The card gets every word in the review list in row order, with rice at index 1.
        assertArrayEquals(new int[] {1, 2}, card.getIntArrayExtra("KeyWord_Ids_Array"));
        assertEquals(1, card.getIntExtra("KeyInit_Word_index", -1));

        controller.pause().resume();
        SubReviewView review = root.findViewById(R.id.root_sub_review);
        // Rebuilding the sub view by hand in this order checks that a second build keeps its row
        // taps working.
        review.releaseViews();
        review.setHostActivity(root);
        review.createViews();
        review.loadAndShow();
        tapRow(list, 3);
        assertEquals("built again, its rows still open cards", WordCardActivity.class.getName(),
                next(root).getComponent().getClassName());
    }

    @Test
    public void reportTabCountsFromTheDataAndRecountsOnEachShow() {
        WordBank bank = WordBank.getInstance();
        // Words 1 to 5 get these answer runs: one wrong, one right, four wrong, two wrong then
        // right, and seven wrong.
        int[][] results = {{-1}, {1}, {-1, -1, -1, -1}, {-1, -1, 1}, {-1, -1, -1, -1, -1, -1, -1}};
        for (int i = 0; i < results.length; i++) {
            for (int r : results[i]) {
                bank.saveResult(word(i + 1), r);
            }
        }
        tab(root, 4);
        View report = root.findViewById(R.id.root_sub_report);
        // 2 of 72 is 2.8%, 3 of 72 is 4.2% and 67 of 72 is 93.1%: words 2 and 4 end on a right
        // answer and words 1, 3 and 5 on a wrong one.
        assertEquals(Arrays.asList("2.8%", "4.2%", "93.1%"), texts(report, R.id.layout_progress_bar_first,
                R.id.layout_progress_bar_third, R.id.layout_progress_bar_second));
        int[] levels = {R.id.layout_stats_one_count_percent, R.id.layout_stats_two_three_count_percent,
                R.id.layout_stats_four_five_count_percent, R.id.layout_stats_six_ten_count_percent,
                R.id.layout_stats_over_ten_count_percent};
        // The four words with wrong answers have 1, 2, 4 and 7 of them, one in each of the first
        // four buckets, so each bucket is 25%.
        assertEquals(Arrays.asList("25.0%", "25.0%", "25.0%", "25.0%", "0.0%"), texts(report, levels));
        CircleGraphView overall = report.findViewById(R.id.layout_overall_progress_circle_view);
        assertEquals(72, overall.getAllCount());
        assertNotNull(overall.findPart(root.getString(R.string.report_new)));
        assertEquals(4, ((CircleGraphView) report.findViewById(R.id.layout_stats_circle_view)).getAllCount());
        RandarCharView radar = report.findViewById(R.id.layout_category_radar_chart);
        assertEquals(bank.getCategories().size() + 1, radar.getParts().size());
        assertTrue(radar.getHeight() > 0);
        assertRadarCentredWithEveryPointInside(radar);

        // Word 2 now has one wrong answer too, so the first bucket holds 2 of 5 words, 40%, and
        // each of the next three holds 20%.
        bank.saveResult(word(2), -1);
        tab(root, 0);
        tab(root, 4);
        assertEquals(Arrays.asList("40.0%", "20.0%", "20.0%", "20.0%", "0.0%"), texts(report, levels));

        // a category whose words are all deleted plots at the centre
        WordData.Category last = (WordData.Category) bank.getCategories().get(bank.getCategories().size() - 1);
        // Marking every word of the last category deleted leaves it with nothing to count, yet the
        // radar must still plot that part inside the ring.
        for (Object w : bank.getWordsByCategory(last.getId())) {
            ((Word) w).markDeleted(true);
        }
        tab(root, 0);
        tab(root, 4);
        assertRadarCentredWithEveryPointInside(radar);
    }

    /** The chart's axes cross at the view's centre, and each part's point lies within the outer ring. */
    private static void assertRadarCentredWithEveryPointInside(View radar) {
        List<float[]> lines = new ArrayList<>(), points = new ArrayList<>();
        // A recording Canvas captures line and circle calls instead of pixels; the first line is
        // taken as the horizontal axis and each circle as a part's point.
        radar.draw(new Canvas(Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                lines.add(new float[] {x0, y0, x1, y1});
            }

            @Override
            public void drawCircle(float x, float y, float r, Paint paint) {
                points.add(new float[] {x, y});
            }
        });
        float[] across = lines.get(0);
        // Half the first line's length is the outer radius; for example, a line from 20 to 340
        // gives radius 160 around x 180.
        float cx = radar.getWidth() / 2f, cy = radar.getHeight() / 2f, radius = (across[2] - across[0]) / 2;
        assertEquals(cx, (across[0] + across[2]) / 2, 1);
        assertEquals(cy, across[1], 1);
        assertEquals(((RandarCharView) radar).getParts().size(), points.size());
        for (float[] p : points) {
            // One pixel of slack allows for rounding in the chart's float maths.
            assertTrue(Arrays.toString(p), Math.hypot(p[0] - cx, p[1] - cy) <= radius + 1);
        }
    }

    private static List<String> texts(View parent, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(parent, id));
        }
        return texts;
    }
}
