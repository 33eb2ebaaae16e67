/*
 * Drives the word-card screen through jobs 3 to 12 as a user would, using helpers inherited from
 * CardScreens to build word lists, open cards and run the main looper. Each test seeds words or
 * settings, then acts through clicks, touches or lifecycle steps. It then checks what the card
 * shows and what WordBank, SharedPreferences or QuizManager hold. Saved state is proved by calling
 * rebuildIndex and looking the word up again by id. Member-only features are tested after
 * becomeMember.
 */
package com.ko.toeic.categoryword.root.units.wordcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.*;
import android.view.*;
import android.widget.*;

import app.userdb.QuizManager;
import app.userdb.WordBank;
import app.userdb.WordData;
import app.util2.Settings;
import app.util2.TextUtils2;
import com.ko.android.common.AutoPagingScrollView;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;
import com.ko.toeic.categoryword.root.setting.DeletedWordsActivity;
import com.ko.toeic.categoryword.root.units.UnitWordsActivity;
import com.ko.toeic.categoryword.root.units.wordcard.dict.DictView;
import com.ko.toeic.categoryword.root.units.wordcard.sharememo.ComposeMemoActivity;
import java.io.File;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import storage.AppPaths;

/** Jobs 3-12 of the word cards, one test each, as a user runs them. */
public class WordCardTest extends CardScreens {

    /** Pulls the card shown down from its top, as a user drags it. */
    static void pull(WordCardActivity a) {
        // The touches go to the refresh layout of the current page, so the card that reacts is the
        // one shown when pull is called.
        View layout = page(a).findViewById(R.id.refreshLayout);
        float x = layout.getWidth() / 2f;
        touch(layout, MotionEvent.ACTION_DOWN, x, 20);
        // Twenty moves of 40 px take the finger from y 40 to y 820; with the down at y 20 the drag
        // spans 800 px.
        for (int y = 40; y <= 820; y += 40) touch(layout, MotionEvent.ACTION_MOVE, x, y);
        touch(layout, MotionEvent.ACTION_UP, x, 820);
        // The looper runs so that the pull's results (deleted state, badge, toast) are in place
        // before callers assert.
        idle();
    }

    @Test
    public void job3_cardsPageBySwipeAndNextShowingTheWordAndCountingItLearned() {
        List<WordData.Word> words = words(3);
        WordData.Word first = words.get(0);
        // One correct and two wrong answers are stored before the card opens, so the header below
        // must read 1 and 2.
        WordBank.getInstance().saveResult(first, 1);
        WordBank.getInstance().saveResult(first, -1);
        WordBank.getInstance().saveResult(first, -1);
        WordCardActivity a = open(words, 0);

        WordCardView card = card(a);
        assertEquals("1/3", text(card, R.id.counterText));
        assertEquals(first.getWord(), text(card, R.id.wordText));
        assertEquals(first.getTitle(), text(card, R.id.titleText));
        // The example stores line breaks as a backslash followed by n; the card must show them as
        // real newlines.
        assertEquals(first.getExampleJp().replace("\\n", "\n"), text(card, R.id.meaningText));
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(TextUtils2.getPartOfSpeechIconId(ctx, first.getPartOfSpeech()),
                shadowOf(((ImageView) card.findViewById(R.id.wordImage)).getDrawable()).getCreatedFromResId());
        Spanned example = (Spanned) ((TextView) card.findViewById(R.id.exampleText)).getText();
        // The match ignores case, so a capitalised word at the start of a sentence is still found;
        // end is exclusive.
        int at = example.toString().toLowerCase().indexOf(first.getWord().toLowerCase());
        int end = at + first.getWord().length();
        // The word in the example must carry a red colour span and exactly one clickable span, the
        // one job 9 taps.
        assertEquals(Color.RED, example.getSpans(at, end, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(1, example.getSpans(at, end, ClickableSpan.class).length);
        assertEquals("correct", "1", text(a.findViewById(R.id.uq_card_header), R.id.headword));
        assertEquals("wrong", "2", text(a.findViewById(R.id.uq_card_header), R.id.phonetic));
        // Showing the first card counts it as learned once, and the saved answers above do not add
        // to that count.
        assertEquals(1, first.getLearnTimes());

        AutoPagingScrollView pager = pager(a);
        pager.beginFakeDrag();
        // A leftward drag of 60% of the width, past the half, must settle on the second card and
        // count it as learned.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        idle();
        assertEquals("2/3", text(card(a), R.id.counterText));
        assertEquals(1, words.get(1).getLearnTimes());
        pager.showNext();
        idle();
        assertEquals(words.get(2).getWord(), text(card(a), R.id.wordText));
        assertEquals(1, words.get(2).getLearnTimes());
    }

    @Test
    public void job4_theRollAdvancesAtTheIntervalSpeakingForMembersOnly() throws Exception {
        Settings.getInstance().setPlayInterval(2000);
        Settings.getInstance().setAutoPronounce(true);
        List<WordData.Word> words = words(3);
        WordCardActivity a = open(words, 0);
        Engines.ready();
        a.findViewById(R.id.rollButton).performClick();
        idle();
        // The roll moves one card at once on the tap, then one more each interval: page 1 right
        // away, page 2 after 2000 ms.
        assertEquals(1, pager(a).getCurPage());
        later(2000);
        assertEquals(2, pager(a).getCurPage());
        // Auto-pronounce is on, but the user is not yet a member, so nothing may be spoken.
        assertTrue("a non-member hears nothing", Engines.spoken().isEmpty());

        becomeMember();
        // A fresh screen after becomeMember, with Engines.ready called again for it.
        a = open(words, 0);
        Engines.ready();
        a.findViewById(R.id.rollButton).performClick();
        idle();
        later(2000);
        assertEquals(2, pager(a).getCurPage());
        // A member hears every card the roll passes, the starting one included: three words for
        // pages 0 to 2.
        assertEquals(Arrays.asList(words.get(0).getWord(), words.get(1).getWord(), words.get(2).getWord()), Engines.spoken());
    }

    @Test
    public void job5_membersHearTheWordAndItsExample() throws Exception {
        becomeMember();
        List<WordData.Word> words = words(2);
        // Opening on index 1 means the spoken text must come from the second word.
        WordCardActivity a = open(words, 1);
        Engines.ready();
        card(a).findViewById(R.id.deleteButton).performClick();
        idle();
        card(a).findViewById(R.id.editButton).performClick();
        idle();
        // After the two taps, in this order, the word is spoken and then its example sentence.
        assertEquals(Arrays.asList(words.get(1).getWord(), words.get(1).getExample()), Engines.spoken());
    }

    @Test
    public void job6_aStarTapSetsTheLevelSavedAndSeenByTheLists() {
        List<WordData.Word> words = words(2);
        WordCardActivity a = open(words, 0);
        View star = a.findViewById(R.id.favorite);
        // A down and an up at the same point make a tap; at the middle of the star view it must
        // set level 3.
        touch(star, MotionEvent.ACTION_DOWN, star.getWidth() * 0.5f, 5);
        touch(star, MotionEvent.ACTION_UP, star.getWidth() * 0.5f, 5);
        idle();
        assertEquals(3, words.get(0).getFavoriteLevel());
        assertTrue(WordBank.getInstance().getFavoriteLevels().contains(3));
        WordBank.getInstance().rebuildIndex();
        assertEquals(3, WordBank.getInstance().findWord(words.get(0).getId()).getFavoriteLevel());
    }

    @Test
    public void job7_pullingHidesTheWordFromEveryListAndPullingAgainRestoresIt() {
        // The test relies on words(1) and words(2) starting with the same word, which is the card
        // pulled below.
        WordData.Word word = words(1).get(0);
        WordCardActivity a = open(words(2), 0);
        pull(a);
        assertTrue(word.isDeleted());
        assertEquals(View.VISIBLE, card(a).findViewById(R.id.deletedBadge).getVisibility());
        assertEquals(string(R.string.hide_word_help_message), lastToast());
        WordBank.getInstance().rebuildIndex();
        word = WordBank.getInstance().findWord(word.getId());
        assertTrue("saved", word.isDeleted());
        // The unit list is opened for the word's own unit.
        Intent unitWords = new Intent(a, UnitWordsActivity.class).putExtra("TeKeyUnitId", word.getUnitLevel().intValue());
        ListView unitList = Robolectric.buildActivity(UnitWordsActivity.class, unitWords).setup().get().findViewById(R.id.unit_list);
        // assertNotSame compares identity with the word looked up again after rebuildIndex.
        for (int i = 0; i < unitList.getAdapter().getCount(); i++) assertNotSame(word, unitList.getAdapter().getItem(i));
        DeletedWordsActivity trash = Robolectric.buildActivity(DeletedWordsActivity.class).setup().visible().get();
        ListView deleted = trash.findViewById(R.id.unit_list);
        // The hidden word must be the first row of the trash list.
        assertEquals(word, deleted.getAdapter().getItem(0));

        deleted.performItemClick(deleted.getChildAt(0), 0, 0);
        // The card screen is rebuilt from the intent the trash list started, so pulling again is
        // checked from that entry point.
        a = Robolectric.buildActivity(WordCardActivity.class, started(trash, WordCardActivity.class)).setup().visible().get();
        idle();
        pull(a);
        assertFalse(WordBank.getInstance().findWord(word.getId()).isDeleted());
        assertEquals(string(R.string.show_word_help_message), lastToast());
    }

    private static void writeMemo(WordCardActivity a, String text) {
        ListView memo = page(a).findViewById(R.id.wordListView);
        // Row 1 of the word list is the memo row, and clicking it must start ComposeMemoActivity.
        memo.performItemClick(memo.getAdapter().getView(1, null, memo), 1, 1);
        ComposeMemoActivity compose = Robolectric.buildActivity(ComposeMemoActivity.class,
                started(a, ComposeMemoActivity.class)).setup().visible().get();
        ((EditText) compose.findViewById(R.id.memo_edit_text)).setText(text);
        compose.findViewById(R.id.save_button).performClick();
        assertTrue(compose.isFinishing());
    }

    @Test
    public void job8_aMemoIsWrittenEditedAndDeleted() {
        List<WordData.Word> words = words(2);
        WordData.Word word = words.get(0);
        ActivityController<WordCardActivity> cards = Robolectric.buildActivity(WordCardActivity.class, cardsIntent(words, 0)).setup().visible();
        WordCardActivity a = cards.get();
        idle();
        writeMemo(a, "first note");
        assertEquals("first note", word.getMemo());
        // A full stop and restart makes the screen come back, so the memo row is checked after the
        // return.
        cards.pause().stop().restart().start().resume();
        idle();
        ListView memo = page(a).findViewById(R.id.wordListView);
        assertEquals("first note", text(memo.getAdapter().getView(1, null, memo), R.id.itemTitleText));
        writeMemo(a, "second note");
        // Reloading from storage proves that the second memo replaced the first.
        WordBank.getInstance().rebuildIndex();
        word = WordBank.getInstance().findWord(word.getId());
        assertEquals("saved", "second note", word.getMemo());

        a = open(words, 0);
        memo = page(a).findViewById(R.id.wordListView);
        // The memo row's edit button here deletes the memo, which leaves it null and shows the
        // delete-done toast.
        memo.getAdapter().getView(1, null, memo).findViewById(R.id.itemEditButton).performClick();
        assertNull(word.getMemo());
        assertEquals(string(R.string.word_card_delete_memo_done), lastToast());
    }

    @Test
    public void job9_tappingTheWordInTheExampleOpensTheDictionary() throws Exception {
        List<WordData.Word> words = words(2);
        WordData.Word word = words.get(1);
        WordCardActivity a = open(words, 1);
        TextView example = card(a).findViewById(R.id.exampleText);
        Spanned text = (Spanned) example.getText();
        // Calls the first clickable span directly: the word link checked in job 3.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(example);
        DictView dict = find(a.getWindow().getDecorView(), DictView.class);
        // The lookup finishes later; the copy button turns visible only once it is done, so the
        // looper runs until then.
        com.ko.toeic.categoryword.root.setting.member.MemberTesting.idleUntil("the lookup", () -> dict.findViewById(R.id.copy_button).getVisibility() == View.VISIBLE);
        assertTrue(dict.isSlideOpen());
        assertEquals(word.getWord(), text(dict, R.id.headword));
        assertEquals(firstSense(word), text(dict, R.id.translation_1));
    }

    @Test
    public void job10_membersRecordTheirPronunciationAndPlayItBack() throws Exception {
        becomeMember();
        // The microphone permission is granted up front so that recording can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WordCardActivity a = open(words(2), 0);
        Button record = a.findViewById(R.id.recordButton);
        Button contrast = a.findViewById(R.id.contrastButton);
        ViewGroup screen = (ViewGroup) a.findViewById(R.id.layout_buttons).getParent();
        int views = screen.getChildCount();
        record.performClick();
        idle();
        // Recording adds one overlay view to the buttons' parent and disables the roll.
        assertEquals("the volume overlay", views + 1, screen.getChildCount());
        assertFalse("no roll while recording", a.findViewById(R.id.rollButton).isEnabled());
        record.performClick();
        idle();
        // A second tap stops recording, removes the overlay and enables playback.
        assertEquals(views, screen.getChildCount());
        assertTrue(contrast.isEnabled());
        // Robolectric's recorder writes nothing: the test puts the sound where the device's would be.
        File sound = new File(AppPaths.instance.getBasePath() + "SoundDatas/" + words(1).get(0).getHeadword() + ".aac");
        // The file is named from the first word's headword under SoundDatas, where playback is
        // expected to find it.
        assertTrue(sound.exists() || sound.createNewFile());
        // Every source reports 500 ms of audio, so later(600) passes its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        contrast.performClick();
        idle();
        assertFalse("playing back", record.isEnabled());
        later(600);
        assertTrue("played to its end", record.isEnabled());
    }

    @Test
    public void job11_cardOptionsAreSavedAndApplied() {
        WordCardActivity a = open(words(3), 0);
        a.findViewById(R.id.detailButton).performClick();
        ((Switch) a.findViewById(R.id.switch_repeat)).setChecked(true);
        ((SeekBar) a.findViewById(R.id.seekBar1)).setProgress(2);
        // Back closes the option panel, and its values must then be in the preferences.
        back(a);
        assertNull(a.findViewById(R.id.option_panel));
        SharedPreferences prefs = a.getSharedPreferences("PrefSettingManager", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("PreKey_wordCardRollRepeat", false));
        // Seek bar position 2 is saved as an interval of 3000 ms.
        assertEquals(3000, prefs.getInt("PreKey_wordCardPlayInterval", 0));
        pager(a).setCurPage(2);
        a.findViewById(R.id.rollButton).performClick();
        idle();
        // With repeat on, rolling from the last of three cards wraps to the first, and the advance
        // after 3000 ms reaches card 1.
        assertEquals("the roll wraps to the first card", 0, pager(a).getCurPage());
        later(3000);
        assertEquals(1, pager(a).getCurPage());
    }

    @Test
    public void job12_theQuizButtonStartsATestOrASpellQuizOnTheCards() {
        List<WordData.Word> words = words(3);
        ActivityController<WordCardActivity> cards = Robolectric.buildActivity(WordCardActivity.class, cardsIntent(words, 0)).setup().visible();
        WordCardActivity a = cards.get();
        quizButton(a);
        // The first action of the quiz dialog starts a normal custom quiz on exactly these cards,
        // through QuizStartActivity with CLEAR_TOP.
        a.findViewById(R.id.btn_alert_action_first).performClick();
        Intent test = started(a, QuizStartActivity.class);
        assertNotEquals(0, test.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(QuizManager.QuizType.QuizTypeCustom, QuizManager.getInstance().getQuizType());
        assertEquals(QuizManager.QuestionMode.QuestionModeNormal, QuizManager.getInstance().getQuestionMode());
        assertEquals(words, QuizManager.getInstance().loadScopeWords());

        // The screen goes through stop and restart, as on returning from the quiz, before the
        // button is used again.
        cards.pause().stop().restart().start().resume();
        quizButton(a);
        // The second action starts the quiz in spell mode.
        a.findViewById(R.id.btn_alert_action_second).performClick();
        started(a, QuizStartActivity.class);
        assertEquals(QuizManager.QuestionMode.QuestionModeSpell, QuizManager.getInstance().getQuestionMode());
    }
}
