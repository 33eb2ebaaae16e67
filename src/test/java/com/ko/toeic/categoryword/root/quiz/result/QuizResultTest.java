/*
 * Drives the quiz result screen through Robolectric, starting from options screens built by the
 * shared QuizScreens base. The play helper presses start, answers each question right or wrong on
 * purpose and returns the result screen it lands on. The tests then check the score, grade,
 * colour, badge and per-word marks, and where retry, next, a row tap, mistake retry and the rating
 * dialog lead. The QuizManager singleton is the state the activities and the tests share: play
 * reads the quiz list and the current answer slot from it, and assertions compare against it after
 * each screen change.
 */
package com.ko.toeic.categoryword.root.quiz.result;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.userdb.QuizManager;
import app.userdb.WordBank;
import app.userdb.WordData.Unit;
import app.userdb.WordData.Word;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.quiz.QuizScreens;
import com.ko.toeic.categoryword.root.quiz.running.QuizRunningActivity;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;
import com.ko.toeic.categoryword.root.setting.member.WxMemberActivity;
import com.ko.toeic.categoryword.root.units.wordcard.WordCardActivity;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the result screen and where it leads. */
public class QuizResultTest extends QuizScreens {
    /**
     * Maps an answer slot 0..3, as returned by QuizManager.getAnswerIndex, to the running screen's
     * four answer buttons.
     */
    private static final int[] BUTTONS = {R.id.answerButton1, R.id.answerButton2, R.id.answerButton3, R.id.answerButton4};
    /**
     * The same singleton the activities write to, so the tests can read the quiz the screens
     * built.
     */
    private final QuizManager qm = QuizManager.getInstance();

    /** Starts the quiz on the options screen and answers it, wrong at the given question numbers. */
    private QuizResultActivity play(QuizStartActivity options, Integer... wrongAt) throws Exception {
        // Pressing start opens the running screen, which next captures; the short idle lets the
        // first question be drawn before any answer is clicked.
        click(options, R.id.btn_start_quiz);
        QuizRunningActivity quiz = next(QuizRunningActivity.class);
        idle(100);
        // Question numbers are 1-based to match the wrongAt arguments, so play(..., 4) answers the
        // fourth question, at list index 3, wrong.
        for (int q = 1; q <= qm.getQuizList().size(); q++) {
            // A wrong answer clicks the next slot round the four, always a different button from
            // the right one: an answer at slot 3 gives (3 + 1) % 4 = 0.
            int slot = Arrays.asList(wrongAt).contains(q) ? (qm.getAnswerIndex() + 1) % 4 : qm.getAnswerIndex();
            quiz.findViewById(BUTTONS[slot]).performClick();
            // One second lets the screen leave the answered question and show the next one, or
            // open the result screen after the last.
            idle(1000);
        }
        return next(QuizResultActivity.class);
    }

    @Test
    public void theScoreGradeAndMarksShowAndRetryRunsTheQuizAgain() throws Exception {
        // One mistake out of ten gives 9 / 10 = 90%, which the assertions below expect to rate as
        // excellent with the high colour and badge.
        QuizResultActivity result = play(allOptions(0), 4);
        List<Word> quiz = qm.getQuizList();

        assertEquals("90%", text(result, R.id.percentText));
        assertEquals(result.getString(R.string.quiz_grade_excellent), text(result, R.id.gradeText));
        assertEquals(result.getColor(R.color.score_color_high), ((TextView) result.findViewById(R.id.gradeText)).getCurrentTextColor());
        assertEquals(R.drawable.score_badge_high, shadowOf(result.findViewById(R.id.badgeImage).getBackground()).getCreatedFromResId());
        assertEquals(result.getString(R.string.quizR_total_count, 10) + " " + result.getString(R.string.quizR_correct_count, 9),
                text(result, R.id.countText));
        // The mistake button is enabled because the run has one wrong word; the complete image
        // stays hidden because not every answer was right.
        assertTrue(result.findViewById(R.id.mistakeButton).isEnabled());
        assertEquals(View.GONE, result.findViewById(R.id.completeImage).getVisibility());
        ListView rows = result.findViewById(R.id.resultList);
        assertEquals(10, rows.getCount());
        // Walks only the rows the list has laid out, not all ten items it reports, and checks each
        // row's word and mark against the quiz list in order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            assertEquals(quiz.get(i).getWord(), text(row, R.id.progress_word));
            // Row index 3 is the fourth question, the only one play answered wrong.
            assertEquals(i == 3 ? R.drawable.icon_wrong4 : R.drawable.icon_correct4,
                    shadowOf(((ImageView) row.findViewById(R.id.progress_mark)).getDrawable()).getCreatedFromResId());
        }

        // Retry reruns the same quiz: progress starts again at 1/10, the word list and its order
        // are kept, and the wrong words from the last run are cleared.
        click(result, R.id.retryButton);
        QuizRunningActivity again = next(QuizRunningActivity.class);
        idle(100);
        assertEquals("1/10", text(again, R.id.progressText));
        assertEquals(quiz, qm.getQuizList());
        assertTrue(qm.getWrongWords().isEmpty());
    }

    @Test
    public void nextRunsTheFollowingUnit() throws Exception {
        // unitOptions(1) opens the first non-empty unit (index 0), so next is expected to run the
        // unit at index 1 with its active words in order.
        List<Unit> units = WordBank.getInstance().getNonEmptyUnits();
        QuizResultActivity result = play(unitOptions(1));
        click(result, R.id.nextButton);
        QuizRunningActivity quiz = next(QuizRunningActivity.class);
        idle(100);
        assertEquals(units.get(1).getActiveWords(), qm.getQuizList());
        assertEquals(units.get(1).getActiveWords().get(0), current());
    }

    @Test
    public void rowsOpenTheWordsAsCardsNextAndBackLeaveOtherQuizzes() throws Exception {
        QuizResultActivity result = play(allOptions(1));
        // Tapping row 2 opens the word cards at index 2, with the whole quiz list handed over as
        // word ids in quiz order.
        tapRow(result.findViewById(R.id.resultList), 2);
        Intent cards = started();
        assertEquals(WordCardActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals(2, cards.getIntExtra("KeyInit_Word_index", -1));
        assertArrayEquals(qm.getQuizList().stream().mapToInt(w -> ((Word) w).getId()).toArray(),
                cards.getIntArrayExtra("KeyWord_Ids_Array"));

        // Going back from the result screen starts the options screen again.
        back();
        assertEquals(QuizStartActivity.class.getName(), started().getComponent().getClassName());
        // next on a quiz that is not over a single unit has no following unit and goes to the root
        // screen.
        click(result, R.id.nextButton); // not a unit quiz: home
        assertEquals(RootActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void retryingTheMistakesShowsANonMemberTheToastAndThePlanScreen() throws Exception {
        // Two wrong answers, at questions 2 and 5, so the mistake button has words to retry.
        QuizResultActivity result = play(allOptions(0), 2, 5);
        click(result, R.id.mistakeButton);
        assertEquals(result.getString(R.string.toast_feature_5), ShadowToast.getTextOfLatestToast());
        assertEquals(WxMemberActivity.class.getName(), started().getComponent().getClassName());
        // Only the plan screen was started, and the quiz list still holds all ten words, so a
        // refused retry leaves the quiz untouched.
        assertNull(started());
        assertEquals(10, qm.getQuizList().size());
    }

    @Test
    public void theRatingDialogComesOnEveryThirdResultUntilAnswered() throws Exception {
        // Builds a quiz over the first non-empty unit straight through QuizManager, so the result
        // screen can be opened directly without playing.
        qm.setQuizType(QuizManager.QuizType.QuizTypeAll);
        qm.setUnits(WordBank.getInstance().getNonEmptyUnits().subList(0, 1));
        qm.loadScopeWords();
        qm.createNewQuiz();
        Intent result = new Intent(RuntimeEnvironment.getApplication(), QuizResultActivity.class);
        for (int n = 1; n <= 3; n++) {
            open(result);
            // Shown dialogs accumulate over the test: none after the first and second openings,
            // one after the third.
            assertEquals(n == 3 ? 1 : 0, ShadowDialog.getShownDialogs().size());
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // no thanks
        for (int n = 4; n <= 6; n++) {
            open(result);
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
