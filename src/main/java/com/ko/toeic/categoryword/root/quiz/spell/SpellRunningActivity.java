/*
 * Runs a spelling quiz in which each question shows a word's definition and the user types the
 * word itself. On every start, setupQuiz resets QuizManager, builds a QuestionPager for
 * pronunciation sized to the quiz list, and shows the first question through showCurrentWord.
 * submitAnswer asks QuizManager whether the typed text is right, records the word as correct or
 * wrong, and plays a sound. scheduleNext then waits 1 or 3 seconds on delayScheduler and either
 * loads the next word through WeakReloadTask or opens the result screen after the last item. The
 * animating and answered flags are shared by the submit and hint paths, so neither one acts during
 * the hint animation or after an answer.
 */
package com.ko.toeic.categoryword.root.quiz.spell;

import app.userdb.QuizManager;
import app.userdb.WordData;
import pager.QuestionPager;
import app.util.ColorUtils;
import app.util.RepeatingTask;
import app.util.TextAnimUtils;
import app.util.ThreadUtils;
import app.util2.MemberState;
import app.util2.SoundPlayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.ActivityCounter;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.quiz.result.QuizResultActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class SpellRunningActivity extends TEActivity {

    TextView titleView;
    ViewGroup container;
    TextView progressView;
    TextView meaningView;
    TextView answerView;
    TextView messageView;
    EditText answerInput;
    Button listenButton;
    Button hintButton;  // auto typing text
    /**
     * Plays the pronunciation for a question index and asks pageCallback for the word id at that
     * index; setupQuiz releases any earlier pager before it builds a new one.
     */
    QuestionPager questionPager;
    /**
     * Set only by showCurrentWord from QuizManager.nextQuestion(); the title, the submit path and
     * the hint path all read it.
     */
    WordData.Word currentWord;
    SoundPlayer soundPlayer;
    /**
     * Holds the activity through a WeakReference, so a delayed reload that fires after the
     * activity has been collected does nothing.
     */
    SpellRunningActivity.WeakReloadTask reloadTask = new SpellRunningActivity.WeakReloadTask();
    /**
     * Runs the pause after each answer; onDestroy stops it so no reload or result screen starts
     * after the activity is gone.
     */
    RepeatingTask delayScheduler = new RepeatingTask();

    /**
     * True only while the hint typewriter animation runs; submit and hint both return early while
     * it is set.
     */
    boolean animating = false;
    /**
     * Set by an accepted submission and cleared when the next word is shown, so one question is
     * recorded at most once.
     */
    boolean answered = false;
    boolean locked = false;

    @Override
    protected String navigationTitle() {
        // Before the first word is loaded there is no index to show, so the base title is used.
        if (currentWord != null) {
            return getString(R.string.q_spell_running_title, String.valueOf(currentWord.getIndex()));
        }
        return super.navigationTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.activity_quiz_spell, null);
        super.onCreate(savedInstanceState);

        titleView = view.findViewById(R.id.navigation_title);
        container = findViewById(R.id.runningContainer);
        progressView = findViewById(R.id.progressText);
        meaningView = findViewById(R.id.m_meaning);
        messageView = findViewById(R.id.quizMessage);
        answerView = findViewById(R.id.m_answer);
        answerInput = findViewById(R.id.e_answer);
        listenButton = findViewById(R.id.btn_prev);
        hintButton = findViewById(R.id.btn_auto123);


        listenButton.setOnClickListener(listenClickListener);
        hintButton.setOnClickListener(hintClickListener);

        // Every editor action submits, whatever its actionId, and returning true marks the event
        // as handled.
        answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onSubmitAction(SpellRunningActivity.this);
                return true;
            }
        });

        // The reload task must point at this activity before the first scheduleNext can post it.
        reloadTask.setActivity(this);
        if (soundPlayer == null)
            soundPlayer = new SoundPlayer(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs on every onStart, coming back to this screen resets QuizManager and
        // restarts the quiz from a new pager.
        setupQuiz();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (delayScheduler != null)
            delayScheduler.stop();
        if (questionPager != null)
            questionPager.release();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Static entry points let the editor listener and WeakReloadTask reach instance methods
     * through an explicit reference.
     */
    static void onSubmitAction(SpellRunningActivity aSelf) {
        aSelf.submitAnswer();
    }

    static void refreshWordFrom(SpellRunningActivity aSelf) {
        aSelf.showCurrentWord();
    }

    private QuestionPager.QuestionPagerListener pageCallback = new QuestionPager.QuestionPagerListener() {
        @Override
        public void onPlayStart(int index) {

        }

        @Override
        public void onPlayEnd(int index) {

        }

        @Override
        public int getWordIdAt(int index) {
            // Builds an id array from the whole quiz list on every call, then indexes it; for a
            // 10-word list, index 3 returns the id of the fourth word, and an index outside 0..9
            // throws ArrayIndexOutOfBoundsException.
            final QuizManager qm = QuizManager.getInstance();

            // get question ids
            List<WordData.Word> words = qm.getQuizList();
            int[] ids = new int[words.size()];
            int i = 0;
            for (WordData.Word word : words)
                ids[i++] = word.getId();

            return ids[index];
        }
    };

    private void setupQuiz() {
        toggleKeyboard(true);

        // The reset comes before the pager is built because the pager's size is taken from the
        // quiz list.
        QuizManager.getInstance().reset();

        if (questionPager != null)
            questionPager.release();

        questionPager = new QuestionPager(getApplicationContext(),
                QuizManager.getInstance().getQuizList().size());
        questionPager.setListener(pageCallback);

        // A single-line text field with the Done action makes the keyboard's action key raise the
        // editor action that submits.
        answerInput.setInputType(InputType.TYPE_CLASS_TEXT);
        answerInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        answerInput.setSingleLine(true);
        answerInput.setLines(1);

        progressView.setTextColor(ColorUtils.getColor2(getApplicationContext(), ColorRes.progressColor));
        meaningView.setTextColor(ColorUtils.getColor2(getApplicationContext(), ColorRes.meaningColor));
        answerView.setTextColor(ColorUtils.getColor2(getApplicationContext(), ColorRes.correctColor));
        answerInput.setTextColor(ColorUtils.getColor2(getApplicationContext(), ColorRes.defaultColor));
        messageView.setTextColor(ColorUtils.getColor2(getApplicationContext(), ColorRes.defaultColor));

        // show the first question
        showCurrentWord();
    }

    private void autoPlayPronunciation() {
        // Auto-play happens only when pronunciation is on and the listen button is visible. The
        // index is read when the delayed runnable runs, not when it is posted.
        if (QuizManager.getInstance().isPronunciationOn() && listenButton.getVisibility() == View.VISIBLE) {
            ThreadUtils.postDelayed(0.5f, new Runnable() {
                @Override
                public void run() {
                    questionPager.playAt(QuizManager.getInstance().getShowingIndex());
                }
            });
        }
    }

    private void submitAnswer() {
        // A second Enter press after answering, or a press during the hint animation, is ignored,
        // so the same word is never recorded twice.
        if (animating || answered)
            return;

        if (answerView.getText() == null)
            return;

        String aInput = answerInput.getText().toString().trim();

        // Input that is empty or only whitespace after trimming is not graded; the message turns
        // the wrong color and shakes instead.
        if (aInput.length() == 0) {
            messageView.setTextColor(ColorUtils.getColor2(getApplicationContext(), ColorRes.wrongColor));
            TextAnimUtils.rotateShake(messageView, 5f, 0.5f, 5);
            return;
        }

        // The flag is set before grading, so any later submit for this word is blocked.
        answered = true;

        meaningView.setVisibility(View.VISIBLE);

        // Only the trimmed text is passed; the word it is compared with is held by QuizManager.
        final boolean answerRight = QuizManager.getInstance().checkAnswer(aInput);
        if (answerRight) {

            QuizManager.getInstance().addCorrectWord(currentWord);
            soundPlayer.playSound(1);

            answerView.setVisibility(View.GONE);

            // set the text color
            answerInput.setTextColor(ColorUtils.getColor2(getApplicationContext(), ColorRes.correctColor));

            messageView.setTextColor(ColorUtils.getColor2(getApplicationContext(), ColorRes.correctColor));
            messageView.setText(getString(R.string.q_running_correct));
        } else {

            QuizManager.getInstance().addWrongWord(currentWord);
            soundPlayer.playSound(2);

            // answerView already holds the correct spelling from showCurrentWord, so showing it
            // reveals the answer after a miss.
            answerView.setVisibility(View.VISIBLE);

            // set the text color
            answerInput.setTextColor(ColorUtils.getColor2(getApplicationContext(), ColorRes.wrongColor));

            messageView.setTextColor(ColorUtils.getColor2(getApplicationContext(), ColorRes.wrongColor));
            messageView.setText(getString(R.string.q_running_wrong));
        }

        // Every graded answer, right or wrong, marks a reload as pending in ActivityCounter.
        ActivityCounter.getInstance().setReloadPending(true);

        // A wrong answer waits 3000 ms instead of 1000 ms, leaving time to read the revealed
        // spelling.
        scheduleNext(answerRight ? 1000 : 3000);
    }

    private void scheduleNext(final int aDelayMilis) {
        // The index is zero-based; with 10 questions, showingIndex 9 equals lastItem 9 and opens
        // the result screen, while any lower index reloads the next word.
        final int showingIndex = QuizManager.getInstance().getShowingIndex();
        final int lastItem = QuizManager.getInstance().getQuizList().size() - 1;

        if (showingIndex == lastItem) {
            delayScheduler.setInterval(aDelayMilis);
            delayScheduler.startTaskWithFlag(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(
                            getApplicationContext(), QuizResultActivity.class);
                    startActivity(intent);

                    soundPlayer.playSound(4);
                }
            }, true);
        } else {
            delayScheduler.setInterval(aDelayMilis);
            delayScheduler.startTaskWithFlag(reloadTask, true);
        }
    }

    /**
     * click auto123 button   *
     */
    protected View.OnClickListener hintClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The hint cannot run after an answer or while one is already typing; it only fills
            // the field, and the user still has to submit.
            if (animating || answered) {
                return;
            }
            answerInput.setCursorVisible(false);
            //show the answer
            animating = true;
            String answer = currentWord.getAnswer();
            TextAnimUtils.typeWriteDelayed(answerInput, answer, 2.00f,
                    new Runnable() {
                        @Override
                        public void run() {
                            answerInput.setCursorVisible(true);
                            answerInput.setHint(getString(R.string.q_question_input_hint));
                            animating = false;
                        }
                    });
        }
    };

    /**
     * option click action *
     */
    private View.OnClickListener listenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Access control
            if (!MemberState.Companion.getInstance().requireFeature6(true, null)) {
                return;
            }
            // showCurrentWord stores the index as an Integer tag, so toString() and parseInt give
            // back the same number.
            int index = Integer.parseInt(v.getTag().toString());
            questionPager.playAt(index);
        }
    };


    private void showCurrentWord() {
        final QuizManager qm = QuizManager.getInstance();
        // When nextQuestion returns null the screen is left as it was, and answered stays true
        // from the last submission.
        currentWord = qm.nextQuestion();
        if (currentWord == null)
            return;
        answered = false;
        // Set title
        TextView title = view.findViewById(R.id.navigation_title);
        title.setText(navigationTitle());
        int max = QuizManager.getInstance().getQuizList().size();
        // The index is zero-based, so index 0 of a 10-word quiz reads "1/10".
        int i = QuizManager.getInstance().getShowingIndex() + 1;
        progressView.setText(i + "/" + max);
        meaningView.setText(currentWord.getTrimmedDefinition());
        // The spelling is loaded here but kept hidden; only a wrong answer makes it visible.
        answerView.setText(currentWord.getAnswer());
        answerView.setVisibility(View.GONE);
        answerInput.setTextColor(ColorUtils.getColor2(getApplicationContext(), ColorRes.defaultColor));
        // Clearing the text and the hint removes the previous answer and any hint text left by the
        // hint animation.
        answerInput.setText(null);
        answerInput.setHint(null);

        messageView.setText(getString(R.string.q_spell_message));
        messageView.setTextColor(ColorUtils.getColor2(getApplicationContext(), ColorRes.defaultColor));

        // listenClickListener reads this index back from the tag as a string.
        listenButton.setTag(QuizManager.getInstance().getShowingIndex());
        listenButton.setVisibility(View.VISIBLE);

        autoPlayPronunciation();
    }

    /**
     * Opens the keyboard by focusing the field and showing soft input, or closes it by clearing
     * focus and hiding it from the field's window.
     */
    private void toggleKeyboard(boolean aOpen) {
        final InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        if (aOpen) {
            answerInput.requestFocus();
            imm.showSoftInput(answerInput, 0);
        } else {
            answerInput.clearFocus();
            imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
        }
    }

    /**
     * Color resource ids, turned into actual colors through ColorUtils.getColor2 wherever the
     * screen sets a text color.
     */
    private abstract static class ColorRes {
        static int meaningColor = R.color.q_running_text_meaning;
        static int defaultColor = R.color.q_running_text_default;
        static int correctColor = R.color.q_running_text_correct;
        static int wrongColor = R.color.q_running_text_wrong;
        static int progressColor = R.color.quiz_tab_progress_on;
    }

    /**
     * Posted by scheduleNext after a non-final answer; run() shows the next word only if the
     * activity is still reachable.
     */
    private static class WeakReloadTask implements Runnable {

        private WeakReference activityRef;

        public void setActivity(SpellRunningActivity aParent) {
            activityRef = new WeakReference(aParent);
        }

        @Override
        public void run() {
            SpellRunningActivity that = (SpellRunningActivity) activityRef.get();
            if (that != null) {
                SpellRunningActivity.refreshWordFrom(that);
            }
        }
    }
}
