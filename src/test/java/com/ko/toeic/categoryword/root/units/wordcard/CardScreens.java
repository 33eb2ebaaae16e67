package com.ko.toeic.categoryword.root.units.wordcard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.*;
import android.widget.*;

import app.userdb.WordBank;
import app.userdb.WordData;
import com.ko.android.common.AutoPagingScrollView;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.setting.member.MemberTesting;
import com.ko.toeic.categoryword.root.units.wordcard.dict.DictView;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import server.LocalServer;

/** Shared steps of the word-card tests: a fresh server and non-member, the cards of a unit, the speech engine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = CardScreens.Engines.class)
abstract class CardScreens {
    LocalServer server;

    @Before
    public void startServer() throws Exception {
        Engines.made.clear();
        server = MemberTesting.freshStart();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Robolectric's speech engine, keeping every engine the app makes (a card screen makes two). */
    @Implements(TextToSpeech.class)
    public static class Engines extends ShadowTextToSpeech {
        static final List<TextToSpeech> made = new ArrayList<>();
        @RealObject TextToSpeech real;

        @Implementation
        @Override
        protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine,
                String packageName, boolean useFallback) {
            super.__constructor__(context, listener, engine, packageName, useFallback);
            made.add(real);
        }

        /** The device's engine comes up: every engine made so far hears it. */
        static void ready() {
            for (TextToSpeech tts : made) shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            idle();
        }

        static List<String> spoken() {
            List<String> all = new ArrayList<>();
            for (TextToSpeech tts : made) all.addAll(shadowOf(tts).getSpokenTextList());
            return all;
        }
    }

    /** Makes the user a member as a paying user becomes one: signed in, order paid at the server, synced. */
    void becomeMember() throws Exception {
        MemberTesting.signIn("card" + System.nanoTime() + "@mail.example");
        MemberTesting.payByWeChat(server, "com.or.cet4.vocabulary.member1");
    }

    static void idle() {
        MemberTesting.idle();
    }

    static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The first active words of the first unit. */
    static List<WordData.Word> words(int n) {
        WordData.Unit unit = (WordData.Unit) WordBank.getInstance().getNonEmptyUnits().get(0);
        return new ArrayList<WordData.Word>(unit.getActiveWords()).subList(0, n);
    }

    static Intent cardsIntent(List<WordData.Word> words, int index) {
        int[] ids = new int[words.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = words.get(i).getId();
        return new Intent(RuntimeEnvironment.getApplication(), WordCardActivity.class)
                .putExtra("KeyWord_Ids_Array", ids).putExtra("KeyInit_Word_index", index);
    }

    static WordCardActivity open(List<WordData.Word> words, int index) {
        WordCardActivity a = Robolectric.buildActivity(WordCardActivity.class, cardsIntent(words, index)).setup().visible().get();
        idle();
        return a;
    }

    static AutoPagingScrollView pager(Activity a) {
        return a.findViewById(R.id.scroll_view);
    }

    /** The page shown: its card and memo list. */
    static WordCardViewWrapper page(Activity a) {
        AutoPagingScrollView p = pager(a);
        String prefix = (p.getCurPage() + 1) + "/";
        for (int i = 0; i < p.getChildCount(); i++) {
            if (text(find(p.getChildAt(i), WordCardView.class), R.id.counterText).startsWith(prefix)) {
                return (WordCardViewWrapper) p.getChildAt(i);
            }
        }
        throw new AssertionError("page " + prefix + " not shown");
    }

    static WordCardView card(Activity a) {
        return find(page(a), WordCardView.class);
    }

    static <T extends View> T find(View root, Class<T> type) {
        return MemberTesting.find(root, type);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen the given one started last, or fails. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName(), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void back(WordCardActivity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The quiz button, added by the screen at the end of the button bar. */
    static void quizButton(WordCardActivity a) {
        LinearLayout buttons = a.findViewById(R.id.layout_buttons);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        idle();
    }

    /** Looks a word up as a tap in an example does, waiting until the first row shows what is expected. */
    static DictView lookUp(WordCardActivity a, String word, String expected) throws Exception {
        a.showDictionary(word);
        DictView dict = find(a.getWindow().getDecorView(), DictView.class);
        MemberTesting.idleUntil(expected, () -> expected.equals(text(dict, R.id.translation_1)));
        return dict;
    }

    static String firstSense(WordData.Word w) {
        return w.getDefinition().replace("\\n", "\n").split("\n")[0].trim();
    }
}
