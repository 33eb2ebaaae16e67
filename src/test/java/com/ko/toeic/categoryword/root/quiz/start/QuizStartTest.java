/*
 * Covers the quiz options screen through Robolectric and the review tab's button that leads to it,
 * with QuizManager as the state both the screens and the tests read. The first test clicks each
 * option, starts the quiz and checks the list, question layout and speed built from them. The
 * second checks how the scope size limits the count buttons and how mode and type choices override
 * one another and member-only options. The third records right and wrong answers in WordBank,
 * opens the review tab and checks that only words still wrong that day make up the quiz.
 */
package com.ko.toeic.categoryword.root.quiz.start;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import app.userdb.QuizManager;
import app.userdb.QuizManager.QuestionType;
import app.userdb.WordBank;
import app.userdb.WordData.Word;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.quiz.QuizScreens;
import com.ko.toeic.categoryword.root.quiz.running.QuizRunningActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 2, the options screen, and job 6, the review quiz that reaches it from the Review tab. */
public class QuizStartTest extends QuizScreens {
    private final QuizManager qm = QuizManager.getInstance();

    @Test
    public void chosenOptionsBuildTheQuizFromTheScopeAndStartOpensIt() throws Exception {
        // The options screen over the first three entries of the all-units grid, large enough to
        // allow a 20-word quiz.
        QuizStartActivity options = allOptions(0, 1, 2);
        // Each option is clicked in turn and must show as selected.
        for (int id : new int[] {R.id.btn_option_type_waei, R.id.btn_count_20words, R.id.btn_delay_5sec,
                R.id.btn_order_random, R.id.btn_option_learned_off}) {
            click(options, id);
            assertTrue(options.findViewById(id).isSelected());
        }
        // A copy of the scope, taken before start, to compare the built quiz against.
        List<Word> scope = new ArrayList<>(qm.getScopeWords());

        click(options, R.id.btn_start_quiz);
        QuizRunningActivity running = next(QuizRunningActivity.class);
        idle(100);

        List<Word> quiz = qm.getQuizList();
        // Twenty distinct words, all drawn from the scope.
        assertEquals(20, new HashSet<>(quiz).size());
        assertTrue(scope.containsAll(quiz));
        // Sorting the copy by id and comparing its first 20 with the quiz shows the random order
        // was applied; the containsAll check has already run on the unsorted copy.
        scope.sort(Comparator.comparing(Word::getId));
        assertNotEquals(scope.subList(0, 20), quiz); // random, not the first 20 by number
        // The waei type asks with the meaning and offers spellings as answers.
        assertEquals(current().getMeaning(), text(running, R.id.questionText));
        int[] answers = {R.id.answerButton1, R.id.answerButton2, R.id.answerButton3, R.id.answerButton4};
        assertEquals(current().getSpelling(), text(running, answers[qm.getAnswerIndex()]));
        // The five second option is stored as 5000 ms.
        assertEquals(5000, qm.getQuestionSpeed());
    }

    @Test
    public void countsFollowTheScopeAndModesOverrideTheType() throws Exception {
        // 50 is set beforehand to show that a smaller scope lowers the count: a 12-word unit only
        // allows 10, so the 20 button is disabled and 10 is chosen.
        qm.setQuestionCount(50);
        QuizStartActivity unit = unitOptions(1); // 12 words
        // The type choice is hidden for a single-unit quiz.
        assertEquals(View.GONE, unit.findViewById(R.id.layout_option_type).getVisibility());
        assertTrue(unit.findViewById(R.id.btn_count_10words).isEnabled());
        assertFalse(unit.findViewById(R.id.btn_count_20words).isEnabled());
        assertTrue(unit.findViewById(R.id.btn_count_10words).isSelected());
        assertEquals(10, qm.getQuestionCount());
        back();
        back();

        QuizStartActivity options = allOptions(0);
        qm.setPronunciation(true); // as a member left it
        // Choosing waei turns pronunciation off even when it was on, and the learned-on option is
        // disabled.
        click(options, R.id.btn_option_type_waei);
        assertFalse(qm.isPronunciationOn());
        assertFalse(options.findViewById(R.id.btn_option_learned_on).isEnabled());

        // Challenge mode forces the eiwa type and disables waei.
        click(options, R.id.btn_option_mode_challenge);
        assertEquals(QuestionType.QuestionTypeEiwa, qm.getQuestionType());
        assertTrue(options.findViewById(R.id.btn_option_type_eiwa).isSelected());
        assertFalse(options.findViewById(R.id.btn_option_type_waei).isEnabled());

        // learned-on is a member option: for a non-member it shows the feature toast and leaves
        // pronunciation off.
        click(options, R.id.btn_option_learned_on); // a member's option
        assertEquals(options.getString(R.string.toast_feature_1), ShadowToast.getTextOfLatestToast());
        assertFalse(qm.isPronunciationOn());
    }

    @Test
    public void reviewButtonQuizzesTheWordsStillWrongThatDayAllOfThemUnderTen() throws Exception {
        List<Word> words = WordBank.getInstance().getWords();
        for (int i = 0; i < 4; i++) {
            // Words 0, 7, 14 and 21 are answered wrong; word 21 is then answered right.
            WordBank.getInstance().saveResult(words.get(i * 7), -1);
        }
        WordBank.getInstance().saveResult(words.get(21), 1); // answered right since
        // Word 28 is wrong, but its wrong year is moved back one, so it was not wrong that day.
        WordBank.getInstance().saveResult(words.get(28), -1);
        words.get(28).setWrangYear(words.get(28).getWrangYear() - 1); // wrong a year ago
        tab(3);
        ListView review = root.findViewById(R.id.root_sub_review).findViewById(R.id.layout_listview);
        // The first review row's button starts the review quiz.
        review.getChildAt(0).findViewById(R.id.layout_review_correct_button).performClick();
        QuizStartActivity options = next(QuizStartActivity.class);

        // Only words 0, 7 and 14 remain: 21 was answered right afterwards and 28 was wrong in
        // another year.
        assertEquals(new HashSet<>(Arrays.asList(words.get(0), words.get(7), words.get(14))),
                new HashSet<>(qm.getScopeWords()));
        // Three words, fewer than ten, so the count is 3 and the 10 button is disabled.
        assertEquals(3, qm.getQuestionCount());
        assertFalse(options.findViewById(R.id.btn_count_10words).isEnabled());
        click(options, R.id.btn_start_quiz);
        QuizRunningActivity running = next(QuizRunningActivity.class);
        idle(100);
        assertEquals("1/3", text(running, R.id.progressText));
    }
}
