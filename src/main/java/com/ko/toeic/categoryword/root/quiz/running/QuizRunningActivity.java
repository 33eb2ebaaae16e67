/*
 * Runs a timed multiple-choice word quiz screen built on the QuizManager singleton.
 * NextQuestionTask calls showQuestion and then startTimer, which arms countdownTimer with
 * TimerTickTask; each tick redraws the ring graph and seconds label and treats a count of zero as
 * an unanswered choice (-1). A tap on one of four answer buttons, or the timeout, goes through
 * checkAnswer, which stops both timers, grades and records the word, and calls moveToNext to
 * schedule on uiHandler either the next question or the result screen. The pause overlay,
 * screen-off notifications and onStop all halt countdownTimer and uiHandler, and onStart resets
 * the quiz and schedules the first question.
 */
package com.ko.toeic.categoryword.root.quiz.running;

import pager.QuestionPager;

import app.core.NotificationCenter;
import app.util2.MemberState;
import app.util2.SoundPlayer;
import app.userdb.QuizManager;
import app.userdb.QuizManager.QuestionMode;
import app.userdb.WordData.Word;
import app.util.Analytics;
import app.util.ColorUtils;
import app.util.DelayedCounter;
import app.util.RepeatingTask;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.android.customui.CircleGraphView;
import com.ko.android.customui.FavoriteStarButton;
import com.ko.android.debug.DebugLog;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.ActivityCounter;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.ScreenReceiver;
import com.ko.toeic.categoryword.root.quiz.result.QuizResultActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuizRunningActivity extends TEActivity implements NotificationCenter.Observer
{
    /**
     * Scheduled on uiHandler to advance the quiz: loads the next question and only then arms the
     * countdown, so the ring total for the new question is set before the first tick.
     */
    private class NextQuestionTask implements Runnable
    {
        public void run()
        {
            showQuestion();
            startTimer();
        }
    }

    /**
     * Passed to countdownTimer.start; each run reads the remaining count, sets the ring part to
     * the elapsed amount, and either times out the question at zero or updates the seconds label.
     */
    private class TimerTickTask implements Runnable
    {
        public void run()
        {
            int count = countdownTimer.getCount();
            // The part value is the elapsed amount, base minus count: base 10000 with count 7000
            // gives 3000, measured against the total set by setAllCount in showQuestion.
            timerView.updatePart(
                    "Timer_Running_Part",
                    countdownTimer.getBase() - count
            );
            timerView.invalidate();

            // A count of zero is handled as a timeout: index -1 goes to checkAnswer, so it is
            // graded with no button chosen. A negative count matches neither branch and changes
            // nothing.
            if (count == 0) {
                checkAnswer(-1);
                timerText.setText(String.valueOf(0));
            } else if (count > 0) {
                DebugLog.info("running..remain:" + countdownTimer.getCount());
                int sec = count / countdownTimer.getDelay();

                // Refresh the seconds label once per full second and tick for the last three
                if (sec  % (1000 / countdownTimer.getDelay()) == 0) {
                    // If getDelay() returned 100, there are 1000/100 = 10 steps per second. A
                    // count of 3000 gives sec 30, and 30 % 10 is 0, so i is 3: the label shows "3"
                    // and sound 3 plays. A count of 2900 gives sec 29 and leaves the label alone.
                    int i = sec / (1000 / countdownTimer.getDelay());
                    timerText.setText(String.valueOf(i));

                    if (i <= 3 && i > 0)
                    {
                        soundPlayer.playIfEnabled(3);
                    }
                }
            }
        }
    }

    /**
     * View references looked up in onCreate from the inflated layout. onDestroy sets them to null,
     * so nothing may touch them after it.
     */
    ImageButton pauseButton;
    TextView progressText;
    TextView questionText;
    FavoriteStarButton favoriteButton;
    Button listenButton;
    Button answerButton1;
    Button answerButton2;
    Button answerButton3;
    Button answerButton4;
    ImageView resultIcon;

    /**
     * Word shown for the current question. showQuestion sets it, and navigationTitle, the correct
     * and wrong lists in checkAnswer, and analytics all read it.
     */
    Word currentWord;
    /**
     * The four answer buttons in choice order. A button's position here is also its tag, which
     * answerClickListener passes to checkAnswer as the choice index.
     */
    List<Button> answerButtons = new ArrayList<Button>();
    AlphaAnimation fadeInAnim;
    AlphaAnimation fadeOutAnim;
    SoundPlayer soundPlayer;

    /**
     * timerTask runs on every countdown tick, while uiHandler runs the delayed one-off steps (next
     * question, results). pauseTimer, resumeTimer and stopTimer always act on countdownTimer and
     * uiHandler together.
     */
    TimerTickTask timerTask = new TimerTickTask();
    NextQuestionTask nextTask = new NextQuestionTask();
    DelayedCounter countdownTimer = new DelayedCounter();
    RepeatingTask uiHandler = new RepeatingTask();

    /**
     * Ring graph of elapsed question time. onCreate creates it only while it is null.
     */
    CircleGraphView timerView = null;
    TextView timerText = null;
    QuestionPager questionPager;

    /**
     * Sets the inherited view field. onCreate calls it first, ahead of super.onCreate, and every
     * later lookup in onCreate goes through this view.
     */
    protected void inflateViews() {
        view = View.inflate(getApplicationContext(), R.layout.frm_quiz_running, null);
    }

    /**
     * Once a question is loaded, the title shows the current word's number. Before that it falls
     * back to the base title.
     */
    @Override
    protected String navigationTitle()
    {
        if (currentWord != null)
            return getString(R.string.appNaviTitleRunning, String.valueOf(currentWord.getNumber()));

        return super.navigationTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstance)
    {
        inflateViews();
        super.onCreate(savedInstance);

        pauseButton = view.findViewById(R.id.pauseButton);
        progressText = view.findViewById(R.id.progressText);
        questionText = view.findViewById(R.id.questionText);
        favoriteButton = view.findViewById(R.id.favoriteButton);
        listenButton = view.findViewById(R.id.skipButton);
        answerButton1 = view.findViewById(R.id.answerButton1);
        answerButton2 = view.findViewById(R.id.answerButton2);
        answerButton3 = view.findViewById(R.id.answerButton3);
        answerButton4 = view.findViewById(R.id.answerButton4);
        resultIcon = view.findViewById(R.id.resultIcon);

        answerButtons.add(answerButton1);
        answerButtons.add(answerButton2);
        answerButtons.add(answerButton3);
        answerButtons.add(answerButton4);

        // Tags 0 to 3 follow list order, so tapping answerButton3 reports index 2 to checkAnswer.
        for (int i = 0; i < answerButtons.size(); i++)
        {
            answerButtons.get(i).setTag(i);
            answerButtons.get(i).setOnClickListener(answerClickListener);
        }
        listenButton.setOnClickListener(listenClickListener);

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPauseMenu();
            }
        });

        // TIMER_SIZE is scaled by screen density into pixels. At density 2.0 it gives an 80-pixel
        // square, used for both the ring and the label laid over it.
        float density = getResources().getDisplayMetrics().density;
        int timerSize = (int) (TIMER_SIZE * density);

        if (timerView == null)
        {
            timerView = new CircleGraphView(getApplicationContext());
            timerView.setBgColor(ColorUtils.getColor2(getApplicationContext(), R.color.color1F3750));
            // The single part starts at 0. Its name is the key TimerTickTask later passes to
            // updatePart, so both strings must match.
            timerView.addPart(
                    "Timer_Running_Part",
                    0,
                    ColorUtils.getColor2(getApplicationContext(), R.color.colorF39800)
            );
            timerView.setCircleViewStyle(CircleGraphView.CircleStyle.CircleViewStyleRing);
            timerView.setRingWidth(density * 3f);
            timerView.setBgColorShow(true);
            timerView.setBackgroundColor(getResources().getColor(R.color.color179394));
        }

        RelativeLayout relativeLayout = view.findViewById(R.id.timerLayout);
        relativeLayout.addView(timerView, timerSize, timerSize);

        // Added to the same RelativeLayout after the ring and at the same size, so the centred
        // number sits on top of the ring.
        timerText = new TextView(getApplicationContext());
        timerText.setTextColor(ColorUtils.getColor2(getApplicationContext(), R.color.colorE0E0E0));
        timerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        timerText.setGravity(Gravity.CENTER);
        timerText.setBackgroundColor(ColorUtils.getColor2(getApplicationContext(), R.color.color179394));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(timerSize, timerSize);
        relativeLayout.addView(timerText, params);

        initFadeAnimations();

        if (soundPlayer == null)
            soundPlayer = new SoundPlayer(getApplicationContext());

        // Registers for screen on, screen off and unlock notifications, which arrive in
        // onNotified. onDestroy removes them through removeObserverFromAll.
        NotificationCenter.getInstance().addObserver(Intent.ACTION_SCREEN_ON, this);
        NotificationCenter.getInstance().addObserver(Intent.ACTION_SCREEN_OFF, this);
        NotificationCenter.getInstance().addObserver(Intent.ACTION_USER_PRESENT, this);

        // The pager is sized to the quiz list as it is at creation time. Its listener maps page
        // indexes to word ids through getWordIdAt.
        if (questionPager == null)
        {
            questionPager = new QuestionPager(
                    getApplicationContext(),
                    QuizManager.getInstance().getQuizList().size()
            );
            questionPager.setListener(pagerListener);
        }

        ViewGroup frameLayout = view.findViewById(R.id.appContentFrame);
        autoResize(frameLayout);
    }

    /**
     * Stops whichever timers are running before dropping them, releases the pager, and unregisters
     * from NotificationCenter before the base class teardown.
     */
    @Override
    protected void onDestroy() {
        pauseButton = null;
        progressText = null;
        questionText = null;
        favoriteButton = null;
        listenButton = null;
        answerButton1 = null;
        answerButton2 = null;
        answerButton3 = null;
        answerButton4 = null;
        resultIcon = null;
        answerButtons = null;
        currentWord = null;
        timerText = null;

        if (countdownTimer != null && countdownTimer.isRunning())
            countdownTimer.stop();

        countdownTimer = null;
        timerTask = null;
        nextTask = null;

        if (uiHandler != null && uiHandler.isRunning())
            uiHandler.stop();

        uiHandler = null;
        timerView = null;

        if (questionPager != null)
        {
            questionPager.release();
            questionPager = null;
        }
        pagerListener = null;

        fadeInAnim = null;
        fadeOutAnim = null;
        resultIcon = null;
        soundPlayer = null;
        pauseView = null;
        pauseFadeIn = null;
        pauseFadeOut = null;
        answerClickListener = null;
        listenClickListener = null;

        NotificationCenter.getInstance().removeObserverFromAll(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While not paused, Back opens the pause menu and consumes the key. When already paused,
        // the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !paused)
        {
            showPauseMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Chooses by comparing sender with the screen intent actions. Screen off pauses both timers,
     * screen on resumes them, and user-present resumes only while ScreenReceiver.screenOn is set.
     * These resumes do not consult the paused flag used by the pause overlay.
     */
    @Override
    public void onNotified(String name, Object sender)
    {
        if (Intent.ACTION_SCREEN_OFF.equals(sender))
        {
            pauseTimer();
        }
        else if (Intent.ACTION_SCREEN_ON.equals(sender))
        {
            resumeTimer();
        }
        else if (Intent.ACTION_USER_PRESENT.equals(sender))
        {
            if (ScreenReceiver.screenOn)
            {
                resumeTimer();
            }
        }
    }

    /**
     * Pauses both together, so neither the countdown nor a scheduled next-question or result step
     * advances while paused.
     */
    private void pauseTimer()
    {
        countdownTimer.pause();
        uiHandler.pause();
    }

    private void resumeTimer()
    {
        countdownTimer.resume();
        uiHandler.resume();
    }

    /**
     * Fades the icon in. The fade-in listener then starts fadeOutAnim, whose fill-after leaves the
     * icon invisible.
     */
    private void showFeedbackIcon(boolean correct)
    {
        int resourceId = correct ? R.drawable.icon_correct4 : R.drawable.icon_wrong4;
        resultIcon.setImageResource(resourceId);
        resultIcon.setVisibility(View.VISIBLE);
        resultIcon.startAnimation(fadeInAnim);
    }

    /**
     * Pulls the next word from QuizManager and returns early if there is none. Otherwise it
     * re-enables the buttons, resets the colours checkAnswer applied, and shows progress as
     * showingIndex+1 over quiz size (index 4 of 20 shows "5/20"). It then fills the question and
     * choices and may play pronunciation.
     */
    private void showQuestion()
    {
        currentWord = QuizManager.getInstance().nextQuestion();

        if (currentWord == null)
            return ;

        pauseButton.setEnabled(true);

        for (Button button : answerButtons)
        {
            button.setEnabled(true);
            button.setTextColor(getResources().getColor(R.color.answerButtonText));
        }

        // eiwa picks which side is asked: the word itself when true, its meaning otherwise. It
        // also decides whether the listen button is made visible.
        boolean eiwa = (QuizManager.getInstance().getQuestionType() == QuizManager.QuestionType.QuestionTypeEiwa);

        // The ring total is the question speed, the same value startTimer uses as the countdown
        // base, so the ring fills fully as the count reaches zero.
        timerView.setAllCount(QuizManager.getInstance().getQuestionSpeed());
        int quizSize = QuizManager.getInstance().getQuizList().size();
        int showingIndex = QuizManager.getInstance().getShowingIndex();
        progressText.setText((showingIndex + 1) + "/" + quizSize);

        favoriteButton.setWord(currentWord);
        questionText.setText(eiwa ? currentWord.getWord() : currentWord.getMeaning());
        // The current index is stored in the listen button's tag so listenClickListener can open the
        // matching page.
        listenButton.setTag(QuizManager.getInstance().getShowingIndex());
        // The first label is the speed divided by 1000 using integer division, so 10000 shows "10"
        // and 10500 also shows "10".
        timerText.setText(String.valueOf(QuizManager.getInstance().getQuestionSpeed() / 1000));

        // Choices fill buttons by position, one per choice, so a button past choices.length keeps
        // the text it had before.
        String[] choices = QuizManager.getInstance().buildChoices();

        for (int i = 0; i < choices.length; i++) {
            answerButtons.get(i).setText(choices[i]);
        }

        TextView textView = view.findViewById(R.id.appNaviTitle);
        textView.setText(navigationTitle());

        // The listen button is only ever made visible here; nothing in this class hides it again.
        if (eiwa)
        {
            listenButton.setVisibility(View.VISIBLE);
        }

        if (QuizManager.getInstance().isPronunciationOn())
        {
            questionPager.playAt(QuizManager.getInstance().getShowingIndex());
        }

        QuestionMode questionMode = QuizManager.getInstance().getQuestionMode();

        if (questionMode == QuestionMode.QuestionModeNormal)
        {
            // No extra handling for the normal mode
        }

        Analytics.trackWord("test_running_showing", currentWord.getWord());
    }

    private void showPauseMenu()
    {
        showPause(true);
    }

    /**
     * Returns at once if already paused, so repeated taps or Back presses do not stack overlays.
     * The overlay and its listeners are built once and reused, and a touch anywhere on the overlay
     * acts like Continue.
     */
    private void showPause(boolean animated)
    {
        if (paused)
            return;

        pauseTimer();

        if (pauseView == null)
        {
            pauseView = View.inflate(getApplicationContext(), R.layout.dlg_running_pause, null);

            Button continueButton = pauseView.findViewById(R.id.continueButton);
            Button retryButton = pauseView.findViewById(R.id.retryButton);
            Button backButton = pauseView.findViewById(R.id.backButton);
            Button backTopButton = pauseView.findViewById(R.id.backTopButton);

            // Retry resets QuizManager and shows a question immediately, without the uiHandler
            // delay that restartQuiz uses.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dismissPause();
                    stopTimer();
                    QuizManager.getInstance().reset();
                    showQuestion();
                    startTimer();
                    Analytics.trackAction("test_running_pausing", "test_running_pausing_retry");
                }
            });

            // Back stops the timers and finishes this activity. Back-to-top, below, stops them and
            // pops to RootActivity instead.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopTimer();
                    finish();
                    Analytics.trackAction("test_running_pausing", "test_running_pausing_back");
                }
            });

            backTopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopTimer();
                    popToActivity(RootActivity.class, false);
                    Analytics.trackAction("test_running_pausing", "test_running_pausing_back_top");
                }
            });

            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPause();
                    Analytics.trackAction("test_running_pausing", "test_running_pausing_continue");
                }
            });

            pauseView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismissPause();
                    Analytics.trackAction("test_running_pausing", "test_running_pausing_continue");
                    return true;
                }
            });
        }

        // paused must be true before the overlay is shown so that dismissPause will accept it.
        // pauseAnimated records whether dismissing should also fade out.
        paused = true;
        pauseAnimated = animated;

        if (animated)
        {
            if (pauseFadeIn == null)
            {
                pauseFadeIn = new AlphaAnimation(0.0f, 1.0f);
                pauseFadeIn.setDuration(300);
                pauseFadeIn.setFillAfter(true);
            }
            pauseView.startAnimation(pauseFadeIn);
        }

        // The overlay is added to the activity's content root at full size, covering the quiz
        // screen and taking its touches.
        ViewGroup contentView = findViewById(android.R.id.content);
        contentView.addView(pauseView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        Analytics.trackScreen("test_running_pause");
    }

    /**
     * Returns false when not paused or when the overlay was never built. Otherwise it removes the
     * overlay, resumes both timers and returns true.
     */
    private boolean dismissPause()
    {
        if (!paused)
            return false;

        // Cleared before the null check, so a call with no overlay still leaves the activity
        // unpaused but does not resume the timers.
        paused = false;

        if (pauseView == null)
            return false;

        if (pauseAnimated)
        {
            if (pauseFadeOut == null)
            {
                pauseFadeOut = new AlphaAnimation(1.0f, 0.0f);
                pauseFadeOut.setDuration(300);
                pauseFadeOut.setFillAfter(true);
            }
            pauseView.startAnimation(pauseFadeOut);
        }

        ViewGroup contentView = findViewById(android.R.id.content);
        contentView.removeView(pauseView);
        resumeTimer();
        return true;
    }

    /**
     * Builds the feedback icon animations: a 250 ms fade-in, chained by its end listener to a 250
     * ms fade-out.
     */
    private void initFadeAnimations()
    {
        fadeInAnim = new AlphaAnimation(0.f, 1.f);
        fadeInAnim.setDuration(250);
        fadeOutAnim = new AlphaAnimation(1.f, 0.f);
        fadeOutAnim.setDuration(250);
        fadeOutAnim.setFillAfter(true);

        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resultIcon.startAnimation(fadeOutAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Runs on every start, including a return to this activity: it stops the timers, resets
     * QuizManager and schedules the first question. onStop stops the timers.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        restartQuiz();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        stopTimer();
    }

    /**
     * The base comes from the quiz speed, so each question gets the full time again. TimerTickTask
     * measures elapsed time from this base.
     */
    private void startTimer()
    {
        DebugLog.debug("start Test interval : .................." + QuizManager.getInstance().getQuestionSpeed());
        countdownTimer.setBase(QuizManager.getInstance().getQuestionSpeed());
        countdownTimer.start(timerTask);
    }

    private void stopTimer()
    {
        countdownTimer.stop();
        uiHandler.stop();
    }

    /**
     * Schedules the first question through uiHandler with an interval of 100 rather than calling
     * showQuestion directly.
     */
    private void restartQuiz()
    {
        stopTimer();
        QuizManager.getInstance().reset();
        uiHandler.setInterval(100);
        uiHandler.startTaskWithFlag(nextTask, true);
    }

    /**
     * Shared path for taps and timeouts. It stops both timers first so the countdown does not keep
     * ticking during feedback, then locks the buttons and grades through checkChoice. It records
     * the word as correct or wrong, flags a reload for ActivityCounter, and schedules the next
     * step.
     */
    private void checkAnswer(int checkIndex)
    {
        stopTimer();

        questionText.setVisibility(View.VISIBLE);

        pauseButton.setEnabled(false);

        for (Button ab : answerButtons)
        {
            ab.setEnabled(false);
        }

        DebugLog.info("checkAnswer..remain:" + countdownTimer.getCount());

        boolean correct = QuizManager.getInstance().checkChoice(checkIndex);

        showFeedbackIcon(correct);

        // A correct pick turns the chosen button red. A wrong pick turns the chosen button blue
        // and the right answer red.
        if (correct)
        {
            answerButtons.get(checkIndex).setTextColor(Color.RED);
            soundPlayer.playIfEnabled(1);
            QuizManager.getInstance().addCorrectWord(currentWord);
        }
        else
        {
            // -1 means time ran out, so there is no chosen button to colour and only the correct
            // answer is highlighted.
            if (checkIndex != -1)
            {
                answerButtons.get(checkIndex).setTextColor(Color.BLUE);
            }
            int answerIndex = QuizManager.getInstance().getAnswerIndex();
            answerButtons.get(answerIndex).setTextColor(Color.RED);
            soundPlayer.playIfEnabled(2);
            QuizManager.getInstance().addWrongWord(currentWord);
        }

        ActivityCounter.getInstance().setReloadPending(true);

        moveToNext();

        Map<String, String> params = new HashMap<String, String>();
        params.put("word", currentWord.getWord());
        params.put("answer_result", correct ? "correct" : "wrong");
        Analytics.trackWithParams("test_running_answered", params);
    }

    /**
     * On the last index (19 in a 20-word list), schedules a one-off task that opens
     * QuizResultActivity and plays sound 4; otherwise it schedules nextTask. Both branches use the
     * same interval, taken from getMaxScore cast to int.
     */
    private void moveToNext()
    {
        if (QuizManager.getInstance().getShowingIndex() == QuizManager.getInstance().getQuizList().size() - 1)
        {
            uiHandler.setInterval((int) QuizManager.getInstance().getMaxScore());
            uiHandler.startTaskWithFlag(new Runnable() {
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), QuizResultActivity.class);
                    startActivity(intent);
                    soundPlayer.playSound(4);
                }
            }, true);
        }
        else
        {
            uiHandler.setInterval((int) QuizManager.getInstance().getMaxScore());
            uiHandler.startTaskWithFlag(nextTask, true);
        }
    }

    /**
     * Parses the string form of the tag set in onCreate back into the 0 to 3 choice index.
     */
    protected View.OnClickListener answerClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            checkAnswer(Integer.parseInt(v.getTag().toString()));
        }
    };

    /**
     * Replays pronunciation for the index showQuestion stored in the tag, but only when
     * MemberState's requireFeature6 check passes.
     */
    private View.OnClickListener listenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            if (!MemberState.Companion.getInstance().requireFeature6(true, null)) {
                return;
            }
            int index = Integer.parseInt(v.getTag().toString());
            questionPager.playAt(index);
        }
    };

    /**
     * The playback start and end callbacks do nothing; only the id lookup carries logic.
     */
    private QuestionPager.QuestionPagerListener pagerListener = new QuestionPager.QuestionPagerListener()
    {
        @Override
        public void onPlayStart(int page) {}

        @Override
        public void onPlayEnd(int page) {}

        // Maps a page index to the id of the word at that position in the quiz
        @Override
        public int getWordIdAt(int index)
        {
            // Rebuilds an id array from the current quiz list on every call and returns the entry
            // at index, so index must lie between 0 and list size minus 1.
            List<Word> list = QuizManager.getInstance().getQuizList();
            int[] pages = new int[list.size()];

            int loopIndex = 0;
            for (Word w : list)
            {
                pages[loopIndex] = w.getId();
                ++loopIndex;
            }
            return pages[index];
        }
    };

    /**
     * Edge length of the timer ring and label before scaling by screen density.
     */
    private final static int TIMER_SIZE = 40;

    private AlphaAnimation pauseFadeIn;
    private AlphaAnimation pauseFadeOut;
    private View pauseView;
    /**
     * Set in showPause and cleared in dismissPause. It guards both against double entry and
     * decides whether Back opens the menu or goes to default handling.
     */
    private boolean paused;
    private boolean pauseAnimated;
}
