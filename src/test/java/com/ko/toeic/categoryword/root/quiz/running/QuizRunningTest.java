/*
 * Exercises the running quiz screens, the four-answer one and the eight-answer challenge one,
 * through Robolectric with QuizManager as shared state. Each test starts from an options screen,
 * waits for the first question, then clicks answer buttons by the slot QuizManager reports as
 * right. The tests check the question text, answer colours, stored right and wrong counts, sound
 * playback on the screen's soundPlayer, and that the result screen opens exactly once. The
 * countdown test also sends screen off and on broadcasts to check the timer pauses and resumes.
 */
package com.ko.toeic.categoryword.root.quiz.running;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;

import app.userdb.QuizManager;
import app.userdb.WordData.Word;
import app.util2.Settings;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.quiz.QuizScreens;
import com.ko.toeic.categoryword.root.quiz.result.QuizResultActivity;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

/** Job 3: the running quiz, normal and challenge. */
public class QuizRunningTest extends QuizScreens {
    /**
     * The first four ids are the normal screen's answers; the challenge screen uses all eight, so
     * a slot index from getAnswerIndex selects the button on either screen.
     */
    private static final int[] BUTTONS = {R.id.answerButton1, R.id.answerButton2, R.id.answerButton3,
            R.id.answerButton4, R.id.leftTopButton, R.id.rightTopButton, R.id.leftBottomButton, R.id.rightBottomButton};
    private final QuizManager qm = QuizManager.getInstance();

    private static Button answer(QuizRunningActivity quiz, int slot) {
        return quiz.findViewById(BUTTONS[slot]);
    }

    @Test
    public void eachAnswerIsSavedWithItsSoundAndTheResultOpensOnce() throws Exception {
        click(allOptions(0), R.id.btn_start_quiz);
        QuizRunningActivity quiz = next(QuizRunningActivity.class);
        // A shadow over the screen's SoundPool, for asserting which sound resources were played.
        ShadowSoundPool sounds = sounds(quiz.soundPlayer);
        idle(100);
        Set<Integer> slots = new HashSet<>();
        for (int q = 1; q <= 10; q++) {
            Word word = current();
            int right = qm.getAnswerIndex();
            // Collects the right slot of each question, to check the right answer is not always on
            // the same button.
            slots.add(right);
            assertEquals(q + "/10 " + word.getWord() + " " + word.getTrimmedDefinition(), text(quiz, R.id.progressText) + " "
                    + text(quiz, R.id.questionText) + " " + answer(quiz, right).getText());
            // Only the second question is answered wrong, so nine of the ten answers are right.
            if (q == 2) {
                int wrong = (right + 1) % 4;
                answer(quiz, wrong).performClick();
                // The clicked wrong answer turns blue and the right one red, so the user sees
                // both.
                assertEquals(Color.BLUE, answer(quiz, wrong).getCurrentTextColor());
                assertEquals(Color.RED, answer(quiz, right).getCurrentTextColor());
                assertTrue(sounds.wasResourcePlayed(R.raw.se_wrong));
                // stored reads the word's saved record, so one wrong answer must already have been
                // written before the screen moves on.
                assertEquals(1, stored(word).getWrangTimes());
            } else {
                answer(quiz, right).performClick();
                assertEquals(Color.RED, answer(quiz, right).getCurrentTextColor());
                assertEquals(1, stored(word).getCorrectedTimes());
            }
            // One second lets the screen leave the answered question, or open the result screen
            // after the tenth.
            idle(1000);
        }
        // Nine correct sounds, one for each right answer out of ten.
        assertEquals(9, sounds.getResourcePlaybacks(R.raw.se_correct).size());
        assertTrue("the answer slot is drawn for each question", slots.size() > 1);
        assertEquals(QuizResultActivity.class.getName(), started().getComponent().getClassName());
        // started consumes each started intent, so a second non-null one would mean the result
        // screen had been opened twice.
        assertNull("the result opens once", started());
    }

    @Test
    public void challengeOffersEightDifferentChoicesAndSoundEffectsCanBeOff() throws Exception {
        // Sound effects are switched off before the quiz starts, so no correct sound should play
        // later.
        Settings.getInstance().setSoundEffect(false);
        QuizStartActivity options = allOptions(0);
        click(options, R.id.btn_option_mode_challenge);
        click(options, R.id.btn_start_quiz);
        QuizChallengeActivity quiz = next(QuizChallengeActivity.class);
        idle(100);

        Set<String> choices = new HashSet<>();
        // All eight labels must be distinct; a repeated definition would make the question
        // ambiguous.
        for (int slot = 0; slot < 8; slot++) {
            choices.add(text(quiz, BUTTONS[slot]));
        }
        assertEquals(8, choices.size());
        int right = qm.getAnswerIndex();
        assertEquals(current().getTrimmedDefinition(), answer(quiz, right).getText().toString());
        answer(quiz, right).performClick();
        // Checked before any idle, so current still returns the answered word and the correct list
        // holds it alone.
        assertEquals(Arrays.asList(current()), qm.getCorrectWords());
        assertTrue(sounds(quiz.soundPlayer).getResourcePlaybacks(R.raw.se_correct).isEmpty());
    }

    @Test
    public void theCountdownTicksTimesOutAndHoldsWhileTheScreenIsOff() throws Exception {
        QuizStartActivity options = allOptions(0);
        // A five second limit per question; the timer text starts at 5.
        click(options, R.id.btn_delay_5sec);
        click(options, R.id.btn_start_quiz);
        QuizRunningActivity quiz = next(QuizRunningActivity.class);
        idle(100);
        Word word = current();
        assertEquals("5", quiz.timerText.getText().toString());

        // While the screen is off, twenty seconds pass and the quiz stays on question 1 with no
        // wrong word recorded, so the countdown is held.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(20000);
        assertEquals("1/10", text(quiz, R.id.progressText));
        assertTrue(qm.getWrongWords().isEmpty());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // After screen on, 5200 ms covers the five seconds of countdown plus some margin, so the
        // question times out and counts as wrong.
        idle(5200);
        assertEquals(Arrays.asList(word), qm.getWrongWords());
        assertEquals(1, stored(word).getWrangTimes());
        // On a timeout the right answer is still shown in red.
        assertEquals(Color.RED, answer(quiz, qm.getAnswerIndex()).getCurrentTextColor());
        ShadowSoundPool sounds = sounds(quiz.soundPlayer);
        // Tick sounds play only for the last three seconds.
        assertEquals(3, sounds.getResourcePlaybacks(R.raw.se_tick).size()); // at 3, 2 and 1
        assertTrue(sounds.wasResourcePlayed(R.raw.se_wrong));
    }

}
