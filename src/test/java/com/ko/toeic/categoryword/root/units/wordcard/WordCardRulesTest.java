/*
 * Tests of the word-card screen's rules: member-only features, option switches stored in
 * preferences, the timed roll and the quiz panel, the order in which back closes things, panel
 * gestures, dictionary lookups, and microphone and recorder failures. Each test starts from
 * CardScreens' fresh server and a non-member, and a test that needs member features calls
 * becomeMember before opening the cards. Speech is recorded only after Engines.ready() has
 * reported the engines up. Time passes only through later(ms) on the main looper, so timed
 * behaviour is checked at chosen moments: the roll interval, the two-second silence stop and the
 * slide animations.
 */
package com.ko.toeic.categoryword.root.units.wordcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import app.userdb.WordData;
import app.util2.Settings;
import com.ko.android.customui.AlertView;
import com.ko.android.customui.slide.SlideTouchView;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.setting.member.WxMemberActivity;
import com.ko.toeic.categoryword.root.units.wordcard.dict.DictView;
import java.util.*;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/** The rules and error paths the word cards rest on. */
public class WordCardRulesTest extends CardScreens {
    /**
     * Removes the audio source set by the microphone test, so recorders in later tests do not read
     * from it.
     */
    @After
    public void microphoneBack() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * True when findViewsWithText finds any view in the window that matches text; used to check
     * whether the one-time tip is on screen.
     */
    private static boolean shows(WordCardActivity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void nonMembersGetTheToastAndThePlanScreenForEveryGatedCardFeature() {
        // The engines are made ready first, so anything spoken would be recorded; the empty spoken
        // list checked below then proves that the gated taps spoke nothing.
        WordCardActivity a = open(words(2), 0);
        Engines.ready();
        // Each gated tap shows its own toast and starts the plan screen; started() consumes that
        // intent, so the next check sees only the next start.
        card(a).findViewById(R.id.deleteButton).performClick();
        assertEquals(string(R.string.toast_feature_6), lastToast());
        started(a, WxMemberActivity.class);
        card(a).findViewById(R.id.editButton).performClick();
        assertEquals(string(R.string.toast_feature_2), lastToast());
        started(a, WxMemberActivity.class);
        // Recording is gated too; an enabled roll button means no recording started.
        a.findViewById(R.id.recordButton).performClick();
        assertEquals(string(R.string.toast_feature_4), lastToast());
        assertTrue("not recording", a.findViewById(R.id.rollButton).isEnabled());
        idle();
        assertTrue(Engines.spoken().isEmpty());

        String meaning = text(card(a), R.id.meaningText);
        card(a).findViewById(R.id.meaningText).performClick();
        assertEquals("a tap hides nothing", meaning, text(card(a), R.id.meaningText));
        a.findViewById(R.id.detailButton).performClick();
        Switch word = a.findViewById(R.id.switch_word);
        // A non-member turning a switch on gets a toast, and within 600 ms the switch is turned
        // back off, so neither setting is stored as true.
        word.setChecked(true);
        assertEquals(string(R.string.toast_feature_1), lastToast());
        Switch hide = a.findViewById(R.id.switch_translation);
        hide.setChecked(true);
        assertEquals(string(R.string.toast_feature_3), lastToast());
        later(600);
        assertFalse(word.isChecked());
        assertFalse(hide.isChecked());
        assertFalse(Settings.getInstance().isAutoPronounce());
        assertFalse(Settings.getInstance().isHideTranslation());
    }

    @Test
    public void membersHideTranslationsAndHearTheWordThenItsExampleOnEachNewCard() throws Exception {
        // Becoming a member before opening the cards means the screen sees the membership when it
        // is created.
        becomeMember();
        List<WordData.Word> words = words(2);
        WordCardActivity a = open(words, 0);
        Engines.ready();
        a.findViewById(R.id.detailButton).performClick();
        ((Switch) a.findViewById(R.id.switch_translation)).setChecked(true);
        ((Switch) a.findViewById(R.id.switch_word)).setChecked(true);
        ((Switch) a.findViewById(R.id.switch_example)).setChecked(true);
        // Back closes the options panel, and the three switch states are then found in the
        // PrefSettingManager preferences.
        back(a);
        idle();
        SharedPreferences prefs = a.getSharedPreferences("PrefSettingManager", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("PreKey_wordCardHideTranslation", false));
        assertTrue(prefs.getBoolean("PreKey_wordCardautoPronounce", false));
        assertTrue(prefs.getBoolean("PreKey_wordCardautoPronounceEx", false));
        // With translations hidden, the meaning line shows the meaning_deleted text. A tap shows
        // the Japanese example, with its literal backslash-n sequences turned into line breaks.
        assertEquals(string(R.string.meaning_deleted), text(card(a), R.id.meaningText));
        card(a).findViewById(R.id.meaningText).performClick();
        assertEquals("a tap shows it", words.get(0).getExampleJp().replace("\\n", "\n"), text(card(a), R.id.meaningText));

        // Moving to card 2 speaks its word and then its example, in that order, because both
        // auto-pronounce switches are on; spoken() gathers the text of both engines.
        pager(a).showNext();
        idle();
        assertEquals(Arrays.asList(words.get(1).getWord(), words.get(1).getExample()), Engines.spoken());

        // For a member, the star in the dictionary collects the word at favorite level 1.
        DictView dict = lookUp(a, words.get(0).getWord(), firstSense(words.get(0)));
        dict.findViewById(R.id.favorite_button).performClick();
        assertEquals("collected with one star", 1, words.get(0).getFavoriteLevel());
    }

    @Test
    public void withoutLoopTheRollStopsOnTheLastCardWhereTheQuizPanelOpensOnce() {
        // With a 1000 ms interval, the roll moves to card 2 at once and disables the roll button
        // while it runs. At 1000 ms it stays on the last card, and at 2000 ms the quiz panel
        // opens.
        Settings.getInstance().setPlayInterval(1000);
        WordCardActivity a = open(words(2), 0);
        View roll = a.findViewById(R.id.rollButton);
        roll.performClick();
        idle();
        assertEquals(1, pager(a).getCurPage());
        assertFalse(roll.isEnabled());
        later(1000);
        assertEquals("no wrap", 1, pager(a).getCurPage());
        later(1000);
        AlertView panel = find(a.getWindow().getDecorView(), AlertView.class);
        assertTrue(panel.isSlideShown());
        // Back closes the panel within 500 ms; reaching the last card a second time and waiting
        // 2500 ms does not open the panel again.
        back(a);
        later(500);
        assertFalse(panel.isSlideShown());
        pager(a).setCurPage(0);
        pager(a).showNext();
        later(2500);
        assertFalse("only once", panel.isSlideShown());
    }

    @Test
    public void backClosesTheOptionsThenTheDictionaryThenTheQuizPanelThenTheCards() throws Exception {
        // Four backs, each checked in turn: the options panel is removed from the view tree, then
        // the dictionary slides shut, then the quiz panel does, and only the fourth back finishes
        // the screen. Each later(500) lets a slide finish.
        List<WordData.Word> words = words(2);
        WordCardActivity a = open(words, 0);
        DictView dict = lookUp(a, words.get(0).getWord(), firstSense(words.get(0)));
        quizButton(a);
        AlertView panel = find(a.getWindow().getDecorView(), AlertView.class);
        a.findViewById(R.id.detailButton).performClick();
        back(a);
        assertNull(a.findViewById(R.id.option_panel));
        assertTrue(dict.isSlideOpen() && panel.isSlideShown());
        back(a);
        later(500);
        assertFalse(dict.isSlideOpen());
        assertTrue(panel.isSlideShown());
        back(a);
        later(500);
        assertFalse(panel.isSlideShown());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void theQuizPanelClosesOnTwoQuickBacksOnASlowDragAwayAndStaysOnATapWhileHiding() {
        // frames(slide, 500) lets the panel's open slide run before each gesture.
        WordCardActivity a = open(words(2), 0);
        quizButton(a);
        AlertView panel = find(a.getWindow().getDecorView(), AlertView.class);
        SlideTouchView slide = find(a.getWindow().getDecorView(), SlideTouchView.class);
        frames(slide, 500);
        // two quick backs close it
        back(a);
        // The second back follows the first with no time passing in between, which counts as two
        // quick backs.
        back(a);
        frames(slide, 500);
        assertFalse(panel.isSlideShown());

        // the panel follows a slow drag 200 px down, past a quarter of its height
        quizButton(a);
        frames(slide, 500);
        // The 200 px drag must exceed a quarter of the panel's height, the distance the test
        // relies on to close the panel.
        assertTrue(slide.getHeight() / 4 < 200);
        // 200 px in 20 px steps with 300 ms of frames after each step: 10 moves over 3 s, a slow
        // drag.
        drag(a, slide, 200);
        frames(slide, 500);
        assertFalse(panel.isSlideShown());
        assertEquals(View.GONE, slide.getVisibility());

        // a tap on it while it slides away brings it back for good
        quizButton(a);
        frames(slide, 500);
        // The panel is dragged away, then 20 ms into its slide a drag of 0 px presses and releases
        // in place, a tap that must bring it back to stay.
        drag(a, slide, 200);
        frames(slide, 20);
        drag(a, slide, 0);
        frames(slide, 500);
        assertTrue(panel.isSlideShown());
        assertEquals(View.VISIBLE, slide.getVisibility());
    }

    /** Draws the panel's overlay every 20 ms for ms, as the screen's frames would. */
    private static void frames(View panel, int ms) {
        // The bitmap only gives draw() a target; its 10x10 size plays no part. A call with ms of
        // 500 makes 25 steps, each advancing 20 ms and drawing the parent.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int t = 0; t < ms; t += 20) {
            later(20);
            ((View) panel.getParent()).draw(canvas);
        }
    }

    /** Presses the view near its top and releases it dy px lower, slowly: 20 px, then the view catches up. */
    private static void drag(WordCardActivity a, View v, int dy) {
        // The touches are sent to the decor view at window coordinates, 50 px in from the view's
        // left edge and 20 px below its top, so they reach the panel as a real touch would.
        View decor = a.getWindow().getDecorView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        touch(decor, MotionEvent.ACTION_DOWN, at[0] + 50, at[1] + 20);
        // For dy 200 the moves land at offsets 40 to 220, ten in all; for dy 0 the loop runs no
        // moves, so the gesture is a tap.
        for (int y = 20; y <= dy; y += 20) {
            touch(decor, MotionEvent.ACTION_MOVE, at[0] + 50, at[1] + 20 + y);
            frames(v, 300);
        }
        touch(decor, MotionEvent.ACTION_UP, at[0] + 50, at[1] + 20 + dy);
    }

    @Test
    public void theDictionarySaysNotFoundForOtherWordsAndOffersNoStarForHiddenOnes() throws Exception {
        List<WordData.Word> words = words(2);
        WordCardActivity a = open(words, 0);
        // A word not in the bank gives "Not Found." and hides both the copy button and the star.
        DictView dict = lookUp(a, "qwertyzz", "Not Found.");
        assertEquals(View.GONE, dict.findViewById(R.id.copy_button).getVisibility());
        assertEquals(View.GONE, dict.findViewById(R.id.favorite_button).getVisibility());

        WordData.Word hidden = words.get(1);
        hidden.markDeleted(true);
        // The uppercase form with 's is still found, and the headword is shown in uppercase. The
        // phonetic line returns after the earlier not-found, and a deleted word gets no star.
        lookUp(a, hidden.getWord().toUpperCase() + "'s", firstSense(hidden));
        assertEquals(hidden.getWord().toUpperCase(), text(dict, R.id.headword));
        assertEquals("the phonetic line after a not-found", View.VISIBLE, dict.findViewById(R.id.phonetic).getVisibility());
        assertEquals(View.GONE, dict.findViewById(R.id.favorite_button).getVisibility());
        dict.findViewById(R.id.copy_button).performClick();
        assertEquals(string(R.string.copied), lastToast());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text starts with the headword and a line break.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith(hidden.getWord().toUpperCase() + "\n"));
        a.showDictionary("qwertyzz"); // copy is tapped once this lookup has run, before its result is shown
        // Waits up to 500 steps of 20 ms for the lookup to queue work on the main looper, then
        // taps copy before that result is shown. No assert follows; the tap only has to complete
        // without an exception.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        dict.findViewById(R.id.copy_button).performClick();

        // For a non-member the star shows the feature toast and leaves the favorite level at 0.
        lookUp(a, words.get(0).getWord(), firstSense(words.get(0)));
        dict.findViewById(R.id.favorite_button).performClick();
        assertEquals(string(R.string.toast_feature_6), lastToast());
        assertEquals(0, words.get(0).getFavoriteLevel());
    }

    @Test
    public void withoutAMicrophoneTheCardsAskForItAndRecordOnceGranted() throws Exception {
        becomeMember();
        // The audio source returns 0 shorts for every read, so the microphone supplies no samples.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                return 0;
            }
        });
        WordCardActivity a = open(words(2), 0);
        View roll = a.findViewById(R.id.rollButton);
        // Without the permission, the record tap shows a toast and requests RECORD_AUDIO, and does
        // not record.
        a.findViewById(R.id.recordButton).performClick();
        assertEquals(string(R.string.need_mic_permission), lastToast());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue("not recording", roll.isEnabled());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Only after the grant and this result callback does recording start, shown by the
        // disabled roll button.
        a.onRequestPermissionsResult(0, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse("recording", roll.isEnabled());
    }

    /** A microphone that another app holds: the recorder fails to start. */
    @Implements(MediaRecorder.class)
    public static class BusyMic extends ShadowMediaRecorder {
        /**
         * Makes MediaRecorder.start() throw, like a microphone that another app holds.
         */
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("the microphone is busy");
        }
    }

    /**
     * Member, microphone granted, cards opened on the first of the given number of words.
     */
    private WordCardActivity recordingCards(int words) throws Exception {
        becomeMember();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return open(words(words), 0);
    }

    @Test
    public void silenceStopsEachRecordingTwoSecondsIntoIt() throws Exception {
        WordCardActivity a = recordingCards(2);
        View record = a.findViewById(R.id.recordButton);
        View roll = a.findViewById(R.id.rollButton);
        // Each silent recording stops itself at 2 s; 2100 ms leaves a margin, and the second
        // recording stops the same way.
        record.performClick(); // Robolectric's microphone hears nothing
        later(2100);
        assertTrue("stopped by the silence", roll.isEnabled());
        record.performClick();
        later(2100);
        assertTrue("the next recording too", roll.isEnabled());
        record.performClick();
        later(1000);
        // A recording stopped by hand at 1000 ms and a new one started at once: it is still
        // running 1500 ms later and stopped at 2100 ms. The silence timer restarts with each
        // recording rather than carrying over.
        record.performClick(); // stopped by hand
        record.performClick();
        later(1500);
        assertFalse("the new recording goes on", roll.isEnabled());
        later(600);
        assertTrue(roll.isEnabled());
    }

    @Test
    @Config(shadows = BusyMic.class)
    public void aRecordingThatCannotStartLeavesTheCardsNotRecording() throws Exception {
        WordCardActivity a = recordingCards(2);
        // The button bar's parent holds whatever overlay the recording adds; its child count must
        // come back to the count taken before the tap.
        ViewGroup screen = (ViewGroup) a.findViewById(R.id.layout_buttons).getParent();
        int views = screen.getChildCount();
        a.findViewById(R.id.recordButton).performClick();
        idle();
        assertTrue("not recording", a.findViewById(R.id.rollButton).isEnabled());
        assertEquals(views, screen.getChildCount());
        // A second tap after the failed start still leaves the cards not recording.
        a.findViewById(R.id.recordButton).performClick();
        assertTrue(a.findViewById(R.id.rollButton).isEnabled());
    }

    @Test
    public void aRecorderErrorTakesTheVolumeOverlayAway() throws Exception {
        WordCardActivity a = recordingCards(2);
        ViewGroup screen = (ViewGroup) a.findViewById(R.id.layout_buttons).getParent();
        int views = screen.getChildCount();
        a.findViewById(R.id.recordButton).performClick();
        idle();
        // The recorder is read from the screen's audioRecorder field "recorder", so the test can
        // fire the error listener directly.
        MediaRecorder recorder = ReflectionHelpers.getField(a.audioRecorder, "recorder");
        shadowOf(recorder).getErrorListener().onError(recorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        assertEquals(views, screen.getChildCount());
        assertTrue("not recording", a.findViewById(R.id.rollButton).isEnabled());
    }

    @Test
    public void aRecordingThatIsNotThereToPlayLeavesTheButtonsOn() throws Exception {
        WordCardActivity a = recordingCards(2);
        View record = a.findViewById(R.id.recordButton);
        // Recording starts and stops at once, so contrast playback has no recorded sound; the
        // buttons must stay enabled and nothing may be playing.
        record.performClick();
        record.performClick();
        // Robolectric's recorder writes nothing, and the player's own sound is absent too.
        a.findViewById(R.id.contrastButton).performClick();
        idle();
        assertTrue("not playing", record.isEnabled());
        assertFalse(a.audioRecorder.isPlaying() || a.recordPlayer.isPlaying());
    }

    @Test
    public void aRecreatedScreenKeepsItsCardAndTheTipShowsOnlyOnce() {
        // Three cards: the tip shows on the first opening. After moving to card 2 and recreating
        // the screen, the page is kept and the tip does not show again.
        ActivityController<WordCardActivity> screen = Robolectric.buildActivity(WordCardActivity.class,
                cardsIntent(words(3), 0)).setup().visible();
        idle();
        String tip = string(R.string.uq_tip_card);
        assertTrue(shows(screen.get(), tip));
        pager(screen.get()).showNext();
        idle();
        screen.recreate();
        idle();
        assertEquals(1, pager(screen.get()).getCurPage());
        assertFalse(shows(screen.get(), tip));
    }
}
