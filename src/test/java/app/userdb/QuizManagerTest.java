/*
 * Checks the QuizManager rules the quiz screens use on the shared word bank: which words a mistake
 * or unit scope takes, that a serial quiz takes the first words by id and never more than its
 * scope, that choices can be built when the database holds just as many words as choice slots, and
 * where the grade bands break. freshOptions resets the singleton's mode, type, order and count
 * before each test, and quizOn runs the calls a custom quiz needs, from scope to first question.
 */
package app.userdb;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import app.data.WordDbHelper;
import app.userdb.QuizManager.QuestionMode;
import app.userdb.QuizManager.QuestionOrder;
import app.userdb.QuizManager.QuestionType;
import app.userdb.QuizManager.QuizType;
import app.userdb.WordData.Unit;
import app.userdb.WordData.Word;
import com.ko.toeic.categoryword.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the quiz screens rest on: scopes, counts, orders, choices, grading and grade bands. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuizManagerTest {
    private final QuizManager qm = QuizManager.getInstance();
    private final WordBank bank = WordBank.getInstance();
    /**
     * The indexes passed to set() refer to this list.
     */
    private List<Word> words;

    @Before
    public void freshOptions() {
        qm.setQuestionMode(QuestionMode.QuestionModeNormal);
        qm.setQuestionType(QuestionType.QuestionTypeEiwa);
        qm.setQuestionOrder(QuestionOrder.QuestionOrderSerialNo);
        qm.setQuestionCount(10);
        words = bank.getWords();
    }

    private Set<Word> scope(QuizType type) {
        // The quiz type is set before loading, as the scope is taken by it; the result goes into a
        // set since only membership is compared.
        qm.setQuizType(type);
        return new HashSet<>(qm.loadScopeWords());
    }

    private Set<Word> set(int... indexes) {
        Set<Word> set = new HashSet<>();
        for (int i : indexes) {
            set.add(words.get(i));
        }
        return set;
    }

    /** A custom quiz over these words, at its first question. */
    private Word quizOn(List<Word> list) {
        // Runs the steps in the order a custom quiz takes them: list, scope, quiz, reset, then the
        // first question is drawn.
        qm.setQuizType(QuizType.QuizTypeCustom);
        qm.setCustomList(list);
        qm.loadScopeWords();
        qm.createNewQuiz();
        qm.reset();
        return qm.nextQuestion();
    }

    @Test
    public void mistakesFallIntoTheirBucketsAndHiddenWordsStayOut() {
        // Wrong counts by word index; index 8 has one mistake but is hidden, so it must stay out
        // of every scope.
        int[] wrongCounts = {1, 2, 3, 4, 5, 6, 10, 11, 1};
        for (int i = 0; i < wrongCounts.length; i++) {
            words.get(i).setWrangTimes(wrongCounts[i]);
        }
        words.get(8).markDeleted(true);
        // Flag 1 takes only index 0, as 8 is hidden; 2|8 takes the counts 2, 3, 6 and 10; 4|16
        // takes 4, 5 and 11.
        qm.setLevelFlags(1);
        assertEquals(set(0), scope(QuizType.QuizTypeMistake));
        qm.setLevelFlags(2 | 8);
        assertEquals(set(1, 2, 5, 6), scope(QuizType.QuizTypeMistake));
        qm.setLevelFlags(4 | 16);
        assertEquals(set(3, 4, 7), scope(QuizType.QuizTypeMistake));

        // The unit scope also leaves out the hidden index 8.
        qm.setSelectedUnit((Unit) bank.getUnits().get(0)); // words 0 to 11
        assertEquals(set(0, 1, 2, 3, 4, 5, 6, 7, 9, 10, 11), scope(QuizType.QuizTypeUnit));
    }

    @Test
    public void serialTakesTheFirstByNumberAndCountsStopAtTheScope() {
        List<Unit> units = bank.getNonEmptyUnits();
        // The units are given out of order; the serial quiz still takes words by id across both.
        qm.setUnits(Arrays.asList(units.get(1), units.get(0)));
        List<Word> scope = new ArrayList<>(scope(QuizType.QuizTypeAll));
        scope.sort(Comparator.comparing(Word::getId));
        // With a count of 10 the quiz is the scope's first ten words by id; with 50, more than the
        // scope holds, the whole scope comes back.
        assertEquals(scope.subList(0, 10), qm.createNewQuiz());

        qm.setQuestionCount(50);
        assertEquals(scope, qm.createNewQuiz());
        qm.setLevelFlags(1);
        // No word was answered wrong in this test, so the mistake scope is empty and createNewQuiz
        // returns null rather than an empty quiz.
        scope(QuizType.QuizTypeMistake);
        assertNull("no words, no quiz", qm.createNewQuiz());
    }

    @Test
    public void choicesNeedOnlyAsManyWordsAsSlots() throws Exception {
        // Leaves the word database with 8 words, then 4: just enough for one question's choices.
        for (int keep : new int[] {8, 4}) {
            // Deleting rows from the copied word database and rebuilding the index shrinks the
            // bank; the second pass deletes again, down to 4.
            SQLiteDatabase db = new WordDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
            db.execSQL("DELETE FROM Word WHERE id > ?", new Object[] {keep});
            db.close();
            bank.rebuildIndex();
            // 8 words go with challenge mode and Eiwa, 4 with normal mode and Waei, and keep is
            // the number of distinct choices expected in each.
            qm.setQuestionMode(keep == 8 ? QuestionMode.QuestionModeChallenge : QuestionMode.QuestionModeNormal);
            qm.setQuestionType(keep == 8 ? QuestionType.QuestionTypeEiwa : QuestionType.QuestionTypeWaei);
            Word word = quizOn(bank.getWords());

            FutureTask<String[]> build = new FutureTask<>(qm::buildChoices); // off the test thread: it may never end
            Thread thread = new Thread(build);
            thread.setDaemon(true);
            thread.start();
            // The 5 second limit turns a choice loop that never finds enough words into a timeout
            // instead of a hung run; the daemon thread does not hold the JVM open.
            String[] choices = build.get(5, TimeUnit.SECONDS);
            assertEquals(keep, new HashSet<>(Arrays.asList(choices)).size());
            // The right choice is the word's trimmed definition for Eiwa and its spelling for
            // Waei.
            String right = keep == 8 ? word.getTrimmedDefinition() : word.getSpelling();
            assertEquals(right, choices[qm.getAnswerIndex()]);
            assertTrue(qm.checkChoice(qm.getAnswerIndex()));
        }
    }

    @Test
    public void gradeBandsBreakAt85And60() {
        // With 20 questions each right word adds 5 to progress, so 17 gives 85, 16 gives 80, 12
        // gives 60 and 11 gives 55.
        quizOn(words.subList(0, 20));
        int[][] bands = {
                {17, R.color.score_color_high, R.drawable.score_badge_high, R.string.quiz_grade_excellent},
                {16, R.color.score_color_good, R.drawable.score_badge_good, R.string.quiz_grade_good},
                {12, R.color.score_color_good, R.drawable.score_badge_good, R.string.quiz_grade_good},
                {11, R.color.score_color_low, R.drawable.score_badge_low, R.string.quiz_grade_keep_trying}};
        // reset clears the count before each band, so each band's progress comes only from its own
        // right words.
        for (int[] band : bands) {
            qm.reset();
            for (int i = 0; i < band[0]; i++) {
                qm.addCorrectWord(words.get(i));
            }
            assertEquals(band[0] * 5, qm.getProgress());
            assertEquals(band[1], qm.getScoreColor());
            assertEquals(band[2], qm.getScoreIcon());
            assertEquals(band[3], qm.getScoreText());
        }
    }
}
