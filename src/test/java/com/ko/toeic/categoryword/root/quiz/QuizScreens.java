package com.ko.toeic.categoryword.root.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import app.userdb.QuizManager;
import app.userdb.WordData.Word;
import app.userdb.WordStore;
import app.util2.SoundPlayer;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.quiz.scope.QuizScopeAllActivity;
import com.ko.toeic.categoryword.root.quiz.scope.QuizScopeUnitActivity;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import server.LocalServer;

/** The root screen on a local server, then the screens the app asks for on a back stack; all close after each test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class QuizScreens {
    private static LocalServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    protected RootActivity root;

    @Before
    public void startRoot() throws Exception {
        if (server == null) {
            server = new LocalServer();
            server.start(0);
        }
        server.install();
        QuizManager qm = QuizManager.getInstance(); // one per process: the options of a new install
        qm.setQuestionType(QuizManager.QuestionType.QuestionTypeEiwa);
        qm.setQuestionOrder(QuizManager.QuestionOrder.QuestionOrderSerialNo);
        qm.setQuestionSpeed(8000);
        qm.setQuestionCount(10);
        qm.setPronunciation(false);
        root = open(new Intent(RuntimeEnvironment.getApplication(), RootActivity.class));
        while (started() != null) {
            // what the root screen opens by itself is not under test here
        }
    }

    @After
    public void closeScreens() {
        idle(500); // feedback animations end first: a closed screen is no longer animated
        finishTop(false);
        while (!screens.isEmpty()) {
            screens.remove(screens.size() - 1).destroy(); // the screens below the top are stopped
        }
        idle(0);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens a screen over the current one, which pauses and stops as on a device. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<?> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup().visible();
        if (below != null) {
            below.stop();
        }
        screens.add(screen);
        idle(0);
        return screen.get();
    }

    private void finishTop(boolean showNext) {
        ActivityController<?> top = screens.remove(screens.size() - 1);
        top.pause();
        if (showNext) {
            screens.get(screens.size() - 1).restart().resume();
        }
        top.stop().destroy();
    }

    /** BACK on the top screen; if it finishes, the screen below comes back. */
    protected void back() {
        Activity top = screens.get(screens.size() - 1).get();
        top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        if (top.isFinishing()) {
            finishTop(true);
        }
        idle(0);
    }

    protected static Intent started() {
        idle(0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the next screen the app asked for, which must be of this type. */
    protected <T extends Activity> T next(Class<T> type) throws ClassNotFoundException {
        Intent intent = started();
        assertNotNull("nothing opened, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle(0);
    }

    /** Taps a row through the list's item click listener. */
    protected static void tapRow(AbsListView list, int position) {
        list.setSelection(position);
        idle(0);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getAdapter().getItemId(position));
        idle(0);
    }

    /** A tab of the root screen (2 test, 3 review). */
    protected void tab(int index) {
        ((ViewGroup) root.findViewById(R.id.tabbar)).getChildAt(index).performClick();
        idle(0);
    }

    /** A row of the test tab (0 unit, 1 all, 2 category, 3 mistake, 4 favourite). */
    protected <T extends Activity> T scope(int row, Class<T> type) throws ClassNotFoundException {
        tab(2);
        tapRow(root.findViewById(R.id.root_sub_test).findViewById(R.id.layout_listview), row);
        return next(type);
    }

    /** Options of a unit quiz; row of the unit list, whose row 0 is the first header. */
    protected QuizStartActivity unitOptions(int row) throws ClassNotFoundException {
        tapRow(scope(0, QuizScopeUnitActivity.class).findViewById(R.id.listview), row);
        return next(QuizStartActivity.class);
    }

    /** Options of a random-word quiz over the units of these grid cells. */
    protected QuizStartActivity allOptions(int... cells) throws ClassNotFoundException {
        QuizScopeAllActivity all = scope(1, QuizScopeAllActivity.class);
        for (int cell : cells) {
            tapRow(all.findViewById(R.id.gridview), cell);
        }
        click(all, R.id.btn_start);
        return next(QuizStartActivity.class);
    }

    /** The word as the database holds it now. */
    protected static Word stored(Word word) {
        for (Object stored : WordStore.getInstance().getAllWords()) {
            if (((Word) stored).getId().equals(word.getId())) {
                return (Word) stored;
            }
        }
        throw new AssertionError("no word " + word.getId());
    }

    /** What a screen's sound player played (its pool is private). */
    protected static ShadowSoundPool sounds(SoundPlayer player) throws Exception {
        Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(player));
    }

    protected static Word current() {
        QuizManager qm = QuizManager.getInstance();
        return (Word) qm.getQuizList().get(qm.getShowingIndex());
    }
}
