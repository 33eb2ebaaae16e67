/*
 * Shows quiz options before a quiz starts and sends the user to the running screen that matches
 * the chosen mode. Each option button writes one setting into the QuizManager singleton, then
 * updateButtonStates reads every setting back and sets which buttons are selected and enabled. On
 * the way it corrects settings that conflict: a count outside 10, 20, 50 and 100, a count larger
 * than the words in scope, a question type fixed by the mode, and pronunciation forced off.
 * onStart loads the scope words before the buttons are refreshed, because the count and start
 * buttons depend on how many there are. The start button builds the quiz list and opens the spell,
 * challenge or normal screen.
 */
package com.ko.toeic.categoryword.root.quiz.start;

import app.userdb.QuizManager;
import app.util.ColorUtils;
import app.util2.MemberState;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.android.debug.DebugLog;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.quiz.running.QuizChallengeActivity;
import com.ko.toeic.categoryword.root.quiz.running.QuizRunningActivity;
import com.ko.toeic.categoryword.root.quiz.spell.SpellRunningActivity;

public class QuizStartActivity extends TEActivity {

    // --- Attributes --------------------------------------------------------------------------------------------------

    private RelativeLayout modeLayout;
    /**
     * Section containers whose visibility updateSectionVisibility sets once in onCreate.
     */
    private RelativeLayout typeLayout;
    private RelativeLayout extraLayout;
    private RelativeLayout spellModeLayout;
    private RelativeLayout countSectionLayout;
    private RelativeLayout timeSectionLayout;

    private Button normalModeButton;
    private Button challengeModeButton;
    private Button count10Button;
    private Button count20Button;
    private Button count50Button;
    private Button count100Button;
    private Button eiwaButton;
    private Button waeiButton;
    private Button time10sButton;
    private Button time8sButton;
    private Button time5sButton;
    private Button serialOrderButton;
    private Button randomOrderButton;
    private Button pronunciationOnButton;
    private Button pronunciationOffButton;

    private Button startButton;

    // --- Controls ----------------------------------------------------------------------------------------------------

    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        // All option buttons share this listener, which tells them apart by view id; clicks are
        // ignored while the activity lock is held.
        @Override
        public void onClick(View v) {
            // membership only
            if (v.getId() == R.id.btn_option_learned_on) {
                if (!MemberState.Companion.getInstance().requireFeature1(true, null)) {
                    return;
                }
            }
            if (isLockActivity()) {
                return;
            }

            // The lock is held from the setting change until the refresh ends, and start clicks
            // also check it.
            lockIncrement();

            final QuizManager qm = QuizManager.getInstance();

            // Each id maps to exactly one QuizManager setting; an unknown id changes nothing but
            // still triggers the refresh.
            switch (v.getId()) {
                case R.id.btn_option_type_eiwa:
                    qm.setQuestionType(QuizManager.QuestionType.QuestionTypeEiwa);
                    break;

                case R.id.btn_option_type_waei:
                    qm.setQuestionType(QuizManager.QuestionType.QuestionTypeWaei);
                    break;

                case R.id.btn_option_learned_on:
                    qm.setPronunciation(true);
                    break;

                case R.id.btn_option_learned_off:
                    qm.setPronunciation(false);
                    break;

                case R.id.btn_count_10words:
                    qm.setQuestionCount(10);
                    break;

                case R.id.btn_count_20words:
                    qm.setQuestionCount(20);
                    break;

                case R.id.btn_count_50words:
                    qm.setQuestionCount(50);
                    break;

                case R.id.btn_count_100words:
                    qm.setQuestionCount(100);
                    break;

                case R.id.btn_option_mode_normal:
                    qm.setQuestionMode(QuizManager.QuestionMode.QuestionModeNormal);
                    break;

                case R.id.btn_option_mode_challenge:
                    qm.setQuestionMode(QuizManager.QuestionMode.QuestionModeChallenge);
                    break;

                // Speeds are in milliseconds, and the buttons are not in numeric order, but each
                // id sets its own value.
                case R.id.btn_delay_5sec:
                    qm.setQuestionSpeed(5000);
                    break;

                case R.id.btn_delay_10sec:
                    qm.setQuestionSpeed(10000);
                    break;

                case R.id.btn_delay_8sec:
                    qm.setQuestionSpeed(8000);
                    break;

                case R.id.btn_order_serial:
                    qm.setQuestionOrder(QuizManager.QuestionOrder.QuestionOrderSerialNo);
                    break;

                case R.id.btn_order_random:
                    qm.setQuestionOrder(QuizManager.QuestionOrder.QuestionOrderRandom);
                    break;

                default:
                    break;
            }

            // A full refresh follows every change because one setting can rewrite others; for
            // example, choosing challenge mode forces the Eiwa type.
            refreshFromClick(QuizStartActivity.this);

            lockDecrement();
        }
    };

    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isLockActivity())
                return;

            Intent intent;
            final QuizManager qm = QuizManager.getInstance();

            // create quiz list
            qm.createNewQuiz();

            // ----------------------------
            // make an intent
            // ----------------------------

            if (qm.getQuestionMode() == QuizManager.QuestionMode.QuestionModeSpell) {
                intent = new Intent(
                        getApplicationContext(), SpellRunningActivity.class);
            } else if (qm.getQuestionMode() == QuizManager.QuestionMode.QuestionModeChallenge) {
                intent = new Intent(
                        getApplicationContext(), QuizChallengeActivity.class);
            } else {
                // normal mode
                intent = new Intent(
                        getApplicationContext(), QuizRunningActivity.class);
            }

            // go to next activity
            startActivity(intent);
        }
    };

    // --- Override methods --------------------------------------------------------------------------------------------

    @Override
    protected String navigationTitle() {
        return getString(R.string.q_start_title);
    }

    @Override
    protected int getBottomNavigationBgColor() {
        return ColorUtils.getColor2(getApplicationContext(), R.color.type_tab_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        view = View.inflate(getApplicationContext(), R.layout.activity_quiz_start, null);
        super.onCreate(savedInstanceState);

        modeLayout = view.findViewById(R.id.layout_option_mode);
        typeLayout = view.findViewById(R.id.layout_option_type);
        extraLayout = view.findViewById(R.id.layout_option_extra);
        spellModeLayout = view.findViewById(R.id.layout_option_spell_mode);
        countSectionLayout = view.findViewById(R.id.layout_count_section);
        timeSectionLayout = view.findViewById(R.id.layout_delay_section);

        normalModeButton = view.findViewById(R.id.btn_option_mode_normal);
        challengeModeButton = view.findViewById(R.id.btn_option_mode_challenge);
        count10Button = view.findViewById(R.id.btn_count_10words);
        count20Button = view.findViewById(R.id.btn_count_20words);
        count50Button = view.findViewById(R.id.btn_count_50words);
        count100Button = view.findViewById(R.id.btn_count_100words);
        eiwaButton = view.findViewById(R.id.btn_option_type_eiwa);
        waeiButton = view.findViewById(R.id.btn_option_type_waei);
        time10sButton = view.findViewById(R.id.btn_delay_10sec);
        time8sButton = view.findViewById(R.id.btn_delay_8sec);
        time5sButton = view.findViewById(R.id.btn_delay_5sec);
        serialOrderButton = view.findViewById(R.id.btn_order_serial);
        randomOrderButton = view.findViewById(R.id.btn_order_random);
        pronunciationOnButton = view.findViewById(R.id.btn_option_learned_on);
        pronunciationOffButton = view.findViewById(R.id.btn_option_learned_off);

        startButton = view.findViewById(R.id.btn_start_quiz);

        // Every option button shares one listener, which keeps the setting change and the refresh
        // on a single path.
        normalModeButton.setOnClickListener(optionClickListener);
        challengeModeButton.setOnClickListener(optionClickListener);
        count10Button.setOnClickListener(optionClickListener);
        count20Button.setOnClickListener(optionClickListener);
        count50Button.setOnClickListener(optionClickListener);
        count100Button.setOnClickListener(optionClickListener);
        eiwaButton.setOnClickListener(optionClickListener);
        waeiButton.setOnClickListener(optionClickListener);
        time10sButton.setOnClickListener(optionClickListener);
        time8sButton.setOnClickListener(optionClickListener);
        time5sButton.setOnClickListener(optionClickListener);
        serialOrderButton.setOnClickListener(optionClickListener);
        randomOrderButton.setOnClickListener(optionClickListener);
        pronunciationOnButton.setOnClickListener(optionClickListener);
        pronunciationOffButton.setOnClickListener(optionClickListener);

        startButton.setOnClickListener(startClickListener);

        TextView premium = view.findViewById(R.id.Premiunname);
        premium.setText(getString(R.string.use_premium_feature) + "\uD83D\uDC51");

        // Section visibility is computed only here, so option clicks never show or hide sections.
        updateSectionVisibility();

        ViewGroup root = view.findViewById(R.id.scrollView);
        autoResize(root);
    }

    @Override
    protected void onDestroy() {
        // View references are cleared before super.onDestroy, so this activity no longer holds
        // them after destruction.
        modeLayout = null;
        typeLayout = null;
        extraLayout = null;
        spellModeLayout = null;
        countSectionLayout = null;
        timeSectionLayout = null;

        normalModeButton = null;
        challengeModeButton = null;
        count10Button = null;
        count20Button = null;
        count50Button = null;
        count100Button = null;
        eiwaButton = null;
        waeiButton = null;
        time10sButton = null;
        time8sButton = null;
        time5sButton = null;
        serialOrderButton = null;
        randomOrderButton = null;
        pronunciationOnButton = null;
        pronunciationOffButton = null;
        startButton = null;

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // load words
        QuizManager.getInstance().loadScopeWords();

        updateButtonStates();
    }

    // --- Private methods ---------------------------------------------------------------------------------------------

    /** control on / off  for showing to the question type   **/
    private void updateSectionVisibility() {
        // Unit and Custom quiz types hide the type section, and spell mode hides both the mode
        // section and the spell-mode section.
        final QuizManager qm = QuizManager.getInstance();

        switch (qm.getQuizType()) {
            case QuizTypeUnit:
            case QuizTypeCustom: {
                typeLayout.setVisibility(View.GONE);
            }
            break;
            default:

                break;
        }

        if (qm.getQuestionMode() == QuizManager.QuestionMode.QuestionModeSpell) {
            modeLayout.setVisibility(View.GONE);
            spellModeLayout.setVisibility(View.GONE);
        }
    }

    // set the selection state of buttons   *
    private void updateButtonStates() {
        final QuizManager qm = QuizManager.getInstance();

        final QuizManager.QuestionMode qmode = qm.getQuestionMode();
        final QuizManager.QuestionType qtype = qm.getQuestionType();
        final int qCount = qm.getQuestionCount();
        final int qSpeed = qm.getQuestionSpeed();
        final QuizManager.QuestionOrder qOrder = qm.getQuestionOrder();
        boolean qPronunciation = qm.isPronunciationOn();

        // get the count of quiz word
        int scopeWords = qm.getScopeWords().size();

        // A local copy of the type, which the mode switch may replace for display without always
        // storing it.
        QuizManager.QuestionType customQType = qtype;

        // set default question count
        int selectedCount = qCount;
        // A stored count that is not one of the four presets is reset to 10; for example, 30
        // becomes 10.
        if (selectedCount != 10 && selectedCount != 20 &&
                selectedCount != 50 && selectedCount != 100) {
            qm.setQuestionCount(10);
            selectedCount = qm.getQuestionCount();
        }

        //---------------------------------------------------------------------
        // selection which button?
        //---------------------------------------------------------------------

        // 1. QuestionMode
        switch (qmode) {
            default:
            case QuestionModeNormal: {
                normalModeButton.setSelected(true);
                challengeModeButton.setSelected(false);

                eiwaButton.setEnabled(true);
                waeiButton.setEnabled(true);

                pronunciationOnButton.setEnabled(true);
                pronunciationOffButton.setEnabled(true);
            }
            break;

            case QuestionModeChallenge: {
                normalModeButton.setSelected(false);
                challengeModeButton.setSelected(true);

                customQType = QuizManager.QuestionType.QuestionTypeEiwa;
                qm.setQuestionType(QuizManager.QuestionType.QuestionTypeEiwa);

                eiwaButton.setEnabled(false);
                waeiButton.setEnabled(false);

                // overwrite on/off
                pronunciationOnButton.setEnabled(true);
                pronunciationOffButton.setEnabled(true);
            }
            break;

            case QuestionModeSpell: {
                customQType = QuizManager.QuestionType.QuestionTypeWaei;

                eiwaButton.setEnabled(false);
                waeiButton.setEnabled(false);

                // overwrite on/off
                pronunciationOnButton.setEnabled(true);
                pronunciationOffButton.setEnabled(true);
            }
            break;
        }

        // 2. QuestionCount
        // Status of all buttons that exceed the wordcount of plan are set to disabled.
        count10Button.setEnabled(scopeWords >= 10);
        count20Button.setEnabled(scopeWords >= 20);
        count50Button.setEnabled(scopeWords >= 50);
        count100Button.setEnabled(scopeWords >= 100);

        // correct the question count
        if (scopeWords < selectedCount) {
            // set minimum question count
            if (scopeWords >= 10)
                qm.setQuestionCount(10);
            else if (scopeWords <= 0) // failed case must not exist
                qm.setQuestionCount(10);
            else if (scopeWords < 10) // finally, use it as count
                qm.setQuestionCount(scopeWords);

            // update count
            selectedCount = qm.getQuestionCount();
        }

        // button-set: altenative
        // overwrite if exist wordcount by original plan
        switch (selectedCount) {
            default:
            case 10: {
                count10Button.setSelected(true);
                count20Button.setSelected(false);
                count50Button.setSelected(false);
                count100Button.setSelected(false);
            }
            break;

            case 20: {
                count10Button.setSelected(false);
                count20Button.setSelected(true);
                count50Button.setSelected(false);
                count100Button.setSelected(false);
            }
            break;

            case 50: {
                count10Button.setSelected(false);
                count20Button.setSelected(false);
                count50Button.setSelected(true);
                count100Button.setSelected(false);
            }
            break;

            case 100: {
                count10Button.setSelected(false);
                count20Button.setSelected(false);
                count50Button.setSelected(false);
                count100Button.setSelected(true);
            }
            break;
        }

        // 3. QuestionType
        switch (customQType) {
            default:
            case QuestionTypeEiwa: {
                eiwaButton.setSelected(true);
                waeiButton.setSelected(false);

                if (qmode == QuizManager.QuestionMode.QuestionModeNormal) {
                    pronunciationOnButton.setEnabled(true);
                    pronunciationOffButton.setEnabled(true);
                }
            }
            break;

            case QuestionTypeWaei: {
                eiwaButton.setSelected(false);
                waeiButton.setSelected(true);

                if (qmode == QuizManager.QuestionMode.QuestionModeSpell) {
                    pronunciationOnButton.setEnabled(true);
                    pronunciationOffButton.setEnabled(true);
                } else {
                    // disable setting of pronounciation
                    pronunciationOnButton.setEnabled(false);
                    pronunciationOffButton.setEnabled(false);

                    // overwrite onoff  off(if need)
                    qm.setPronunciation(false);
                    qPronunciation = false;
                }
            }
            break;
        }

        // 4. QuestionSpeed
        switch (qSpeed) {
            case 10000: {
                time10sButton.setSelected(true);
                time8sButton.setSelected(false);
                time5sButton.setSelected(false);
            }
            break;

            default:
            case 8000: {
                time10sButton.setSelected(false);
                time8sButton.setSelected(true);
                time5sButton.setSelected(false);
            }
            break;

            case 5000: {
                time10sButton.setSelected(false);
                time8sButton.setSelected(false);
                time5sButton.setSelected(true);
            }
            break;
        }

        // 5. QuestionOrder
        switch (qOrder) {
            case QuestionOrderRandom: {
                serialOrderButton.setSelected(false);
                randomOrderButton.setSelected(true);
            }
            break;

            case QuestionOrderSerialNo:
            default: {
                serialOrderButton.setSelected(true);
                randomOrderButton.setSelected(false);
            }
            break;
        }

        // 6. QuestionLearned
        if (qPronunciation) {
            pronunciationOnButton.setSelected(true);
            pronunciationOffButton.setSelected(false);
        } else {
            pronunciationOnButton.setSelected(false);
            pronunciationOffButton.setSelected(true);
        }

        // 7. StartButton
        // start button is disabled when quiz-word is 0
        startButton.setEnabled(scopeWords > 0 ? true : false);

        DebugLog.debug("scopeWord:" + scopeWords + "  selectedCount:" + selectedCount);
    }

    /**
     * Static hook that optionClickListener uses to run the full button refresh after each option
     * change.
     */
    static void refreshFromClick(QuizStartActivity self) {
        self.updateButtonStates();
    }
}
