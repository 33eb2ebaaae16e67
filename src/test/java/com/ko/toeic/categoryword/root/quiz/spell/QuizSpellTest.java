/*
 * Runs the spell quiz end to end through Robolectric: QuizManager is loaded as the word card's
 * quiz panel would load it, the options screen opens, and start leads to the spell screen. A
 * helper types an answer into the field and submits it with the keyboard's done action, so each
 * step goes through the screen's own editor listener. The test checks that blank input is not
 * graded, that wrong and right answers show their message, sound and saved count, that the hint
 * types out the answer without grading it, and that the result screen opens exactly once after the
 * third word.
 */
package com.ko.toeic.categoryword.root.quiz.spell;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.userdb.QuizManager;
import app.userdb.WordBank;
import app.userdb.WordData.Word;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.quiz.QuizScreens;
import com.ko.toeic.categoryword.root.quiz.result.QuizResultActivity;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

/** Job 4: the spell quiz. */
public class QuizSpellTest extends QuizScreens {
    /**
     * Set once the spell screen opens; type reads its answer field, so it can only be called after
     * that.
     */
    private SpellRunningActivity spell;

    /**
     * Submits with the done action rather than a click, as a keyboard would, then runs queued
     * main-thread work so the grading is visible at once.
     */
    private void type(String answer) {
        EditText input = spell.findViewById(R.id.e_answer);
        input.setText(answer);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(0);
    }

    @Test
    public void typedWordsAreGradedAndSavedAndTheHintTypesTheAnswer() throws Exception {
        // What the word card's quiz panel hands over on "spell" (WordCardActivity.startQuiz).
        QuizManager qm = QuizManager.getInstance();
        // A custom quiz over the words filterWords returns for ids 1, 2 and 3, in spell mode, so
        // the quiz has three questions.
        qm.setQuizType(QuizManager.QuizType.QuizTypeCustom);
        qm.setCustomList(WordBank.getInstance().filterWords(Arrays.asList(1, 2, 3)));
        qm.setQuestionMode(QuizManager.QuestionMode.QuestionModeSpell);
        QuizStartActivity options = open(new Intent(RuntimeEnvironment.getApplication(), QuizStartActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The mode choice is hidden because spell mode is already set.
        assertEquals(View.GONE, options.findViewById(R.id.layout_option_mode).getVisibility());
        click(options, R.id.btn_start_quiz);
        spell = next(SpellRunningActivity.class);
        ShadowSoundPool sounds = sounds(spell.soundPlayer);

        Word first = current();
        assertEquals("1/3", text(spell, R.id.progressText));
        assertEquals(first.getTrimmedDefinition(), text(spell, R.id.m_meaning));
        // Blank input is not graded: the message takes the wrong colour but no mistake is stored.
        type("  ");
        assertEquals("empty: the message shakes in the wrong colour", spell.getColor(R.color.q_running_text_wrong), ((TextView) spell.findViewById(R.id.quizMessage)).getCurrentTextColor());
        assertEquals(0, stored(first).getWrangTimes());
        // A wrong spelling shows the wrong message, reveals the answer, plays the wrong sound and
        // stores one mistake.
        type("xyz");
        assertEquals(spell.getString(R.string.q_running_wrong), text(spell, R.id.quizMessage));
        assertEquals(View.VISIBLE, spell.findViewById(R.id.m_answer).getVisibility());
        assertEquals(first.getAnswer(), text(spell, R.id.m_answer));
        assertTrue(sounds.wasResourcePlayed(R.raw.se_wrong));
        assertEquals(1, stored(first).getWrangTimes());
        // Three seconds let the screen move to the second word after a wrong answer.
        idle(3000);

        Word second = current();
        assertEquals("2/3", text(spell, R.id.progressText));
        click(spell, R.id.btn_auto123);
        // The hint types one letter about every 150 ms, so a seven-letter answer needs 1050 ms to
        // appear in full.
        idle(150L * second.getAnswer().length());
        assertEquals(second.getAnswer(), text(spell, R.id.e_answer));
        ((EditText) spell.findViewById(R.id.e_answer)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Submitting the answer the hint typed is not counted as right.
        assertEquals(0, stored(second).getCorrectedTimes()); // not while the hint is shown
        idle(3000);
        // After the hint's three seconds the field is emptied and its input hint restored, so the
        // word can still be answered.
        assertEquals("", text(spell, R.id.e_answer));
        assertEquals(spell.getString(R.string.q_question_input_hint), ((EditText) spell.findViewById(R.id.e_answer)).getHint().toString());
        // Surrounding spaces and upper case are accepted, so the typed text is compared trimmed
        // and without regard to case.
        type(" " + second.getSpelling().toUpperCase() + " ");
        assertEquals(spell.getString(R.string.q_running_correct), text(spell, R.id.quizMessage));
        assertTrue(sounds.wasResourcePlayed(R.raw.se_correct));
        assertEquals(1, stored(second).getCorrectedTimes());
        idle(1000);

        assertEquals("3/3", text(spell, R.id.progressText));
        type(current().getSpelling());
        // The last right answer leads, after a second, to the result screen, started only once.
        idle(1000);
        assertEquals(QuizResultActivity.class.getName(), started().getComponent().getClassName());
        assertNull("the result opens once", started());
    }
}
