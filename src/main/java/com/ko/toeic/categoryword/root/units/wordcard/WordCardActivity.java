/*
 * Shows a swipeable deck of word cards for the word IDs passed in the launching intent, and loads
 * each word from WordBank the first time its page is bound. A repeating "roll" timer can advance
 * the cards by itself. That timer is paused and resumed around word and example pronunciation,
 * voice recording and playback, the options overlay, the dictionary slide and the detail alert
 * panel. The shared flags rolling, wordPlaying, examplePlaying and optionsShowing, together with
 * the recorder and player states, decide whether the roll may go on, and maybeResumeRoll checks
 * them all. onCreate must build the players, recorder and pager before any page callback arrives,
 * and onDestroy releases them and drops every reference.
 */
package com.ko.toeic.categoryword.root.units.wordcard;

import app.core.VersionManager;
import pager.QuestionPager;
import app.sound.SoundPlayer;
import app.sound.SoundRecorder;
import tip.TipGuide;
import app.userdb.QuizManager;
import app.userdb.WordBank;
import app.userdb.WordData;
import app.util.Analytics;
import app.util.ColorUtils;
import app.util.RepeatingTask;
import app.util.TextAnimUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.util.VolumeUtils;
import app.util2.MemberState;
import app.util2.Settings;

import edge.window.EdgeToEdgeManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ko.android.common.AutoPagingScrollView;
import com.ko.android.customui.AlertView;
import com.ko.android.customui.FavoriteStarButton;
import com.ko.android.customui.slide.SlideOverlayManager;
import com.ko.android.debug.DebugLog;
import com.ko.android.debug.DebugSwitch;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;
import com.ko.toeic.categoryword.root.units.wordcard.dict.DictView;
import com.ko.toeic.categoryword.root.units.wordcard.sharememo.ComposeMemoActivity;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so EasyPermissions can report the result of the microphone
 * permission request back to this activity.
 */
public class WordCardActivity extends TEActivity implements EasyPermissions.PermissionCallbacks {
    private final int REQUEST_CODE_RECORD_AND_STORAGE_PERM = 0;

    /**
     * Index of the page last reported by didShowPage. It starts at 0, and the players, the memo
     * screen and the auto-advance task all read it.
     */
    private int currentIndex;
    /**
     * Cache that runs parallel to wordIds and is filled one entry at a time in updatePage. It is
     * null until the first page is bound and again after onDestroy, and didShowPage returns early
     * while it is null.
     */
    private WordData.Word[] words;
    /**
     * Word IDs from the intent extra. Their count is the pager's page count and the size given to
     * both pronunciation players.
     */
    private int[] wordIds;

    private TextView correctCountView;
    private TextView wrongCountView;

    private FavoriteStarButton favoriteButton;
    private ImageButton quizButton;

    private Button rollButton;
    private Button detailButton;
    private Button contrastButton;
    private Button spareButton;
    private Button recordButton;

    /**
     * True from startRoll until stopRoll. A paused timer leaves it true, which lets didShowPage
     * pause and later code resume.
     */
    private boolean rolling;
    /**
     * Set by the speech listeners' start and end callbacks; while either is true, maybeResumeRoll
     * will not resume the roll.
     */
    private boolean wordPlaying;
    private boolean examplePlaying;

    private AutoPagingScrollView pager;
    /**
     * Runnable that rollTimer fires once per interval to move to the next card.
     */
    AutoNextTask autoNextTask = new AutoNextTask();
    QuestionPager wordPlayer;
    QuestionPager examplePlayer;
    SoundRecorder audioRecorder;
    SoundPlayer recordPlayer;

    /**
     * Drives the roll. It is stopped by stopRoll, paused and resumed around audio and overlays,
     * and restarted when the interval changes.
     */
    RepeatingTask rollTimer = new RepeatingTask();
    /**
     * Counts how many times the delayed detail-panel task has actually run.
     */
    private int detailPanelCount;

    /**
     * Page to open first. It comes from the intent, but a saved instance state overrides it.
     */
    private int initialIndex;

    private boolean optionsShowing;
    private boolean autoWordPron;
    private boolean autoExamplePron;
    private boolean loopMode;
    /**
     * Set when an automatic example playback had to wait because the word pronunciation was still
     * playing. The word listener's onPlayEnd then plays the example and clears the flag.
     */
    private boolean autoPlayingExample;
    private boolean translationHidden;
    /**
     * Roll interval in milliseconds. The options seek bar keeps it between 1000 and 60000 in whole
     * seconds.
     */
    private int rollInterval;
    private WordData.Word currentWord;

    private DictView dictView;
    private SlideOverlayManager dictSlider;
    private View optionsView;
    /**
     * Remembers whether showOptions faded the panel in, so that hideOptions fades it out the same
     * way.
     */
    private boolean optionsFade;
    private AlertView alertView;
    private SlideOverlayManager alertSlider;

    /**
     * Created when the activity is constructed, so it posts to the looper of the thread that
     * builds the activity. Used only for the delayed detail panel.
     */
    private Handler handler = new Handler();
    private Runnable detailPanelTask;

    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;

    /**
     * Feeds the pager. Pages are created empty and then bound to the word at their position on
     * demand.
     */
    private AutoPagingScrollView.DataSource dataSource = new AutoPagingScrollView.DataSource() {
        public void updatePage(View view, int position) {
            WordData.Word word;
            // The cache is allocated on first bind with one slot per word ID.
            if (words == null) {
                words = new WordData.Word[wordIds.length];
            }
            // Each word is looked up in WordBank only once; later binds of the same position reuse
            // the cached object.
            if (words[position] == null) {
                words[position] = WordBank.getInstance().findWord(wordIds[position]);
            }
            // The wrapper gets the word together with its position and the total count, plus the
            // two listeners that route taps and data changes back to this activity.
            word = words[position];

            ((WordCardViewWrapper) view).bind(word, position, wordIds.length, viewListener, wrapperListener);
        }

        // Every page view is a new wrapper built on the application context; its content is only
        // set later by updatePage.
        public View createPage() { return new WordCardViewWrapper(getApplicationContext()); }
    };

    private AutoPagingScrollView.PageListener pageListener = new AutoPagingScrollView.PageListener() {
        // Runs each time a page settles. It stops audio that belongs to the old card, updates the
        // header, sets the recording file names, starts automatic pronunciation, records learning,
        // and sets the roll button and the detail-panel timer.
        public void didShowPage(int newIndex) {

            DebugLog.debug("didShowPage:" + newIndex);
            // A page can be reported before any bind has filled the cache, or after onDestroy has
            // cleared it; nothing can be looked up then.
            if (words == null) {
                return;
            }

            // Audio is stopped only when the page really changed, so a repeated report for the
            // same page does not cut off playback that is already running.
            if (currentIndex != newIndex) {
                recordPlayer.stopPlaying();
                audioRecorder.stopPlaying();
                audioRecorder.stopRecording();

                wordPlayer.stop();
                examplePlayer.stop();
            }

            currentIndex =newIndex;
            currentWord = words[newIndex];
            showWord(currentWord);

            // The two audio objects use different file names built from the headword. For the
            // headword "apple", the recorder uses "apple.aac", and the player uses the fileFormat
            // string applied to "apple.amr".
            recordPlayer.setSoundName(
                            getResources().getString( R.string.fileFormat, currentWord.getHeadword() + ".amr"));

            audioRecorder.setSoundName(currentWord.getHeadword().toString() + ".aac" );

            // Contrast playback makes sense only when either object already has a sound for this
            // word.
            contrastButton.setEnabled( audioRecorder.hasSound() || recordPlayer.hasSound() );

            // Automatic pronunciation runs only when requireFeature6 passes with false and no
            // activity. The manual play button calls the same check with true and this activity.
            if (MemberState.Companion.getInstance().requireFeature6( false, null )) {
                if (autoWordPron) {
                    wordPlayer.playAt(currentIndex);
                    Analytics.trackWord("card_pron_word_auto", currentWord.getWord());
                }
                if (autoExamplePron) {
                    // If the word is already playing, the example is deferred by setting the flag;
                    // wordSpeechListener.onPlayEnd plays it when the word finishes.
                    if (wordPlaying) {
                        autoPlayingExample = true;
                    }
                    else {
                        examplePlayer.playAt(currentIndex);
                        autoPlayingExample = false;
                        Analytics.trackWord("card_pron_example_auto", currentWord.getWord());
                    }
                }
            }

            // the roll resumes once the pronunciation has finished
            if (rolling &&  (wordPlaying || examplePlaying)) {
                // Only a paused timer, not a stopped one, can be picked up again by
                // maybeResumeRoll from the speech end callbacks.
                pauseRoll();
            }

            // Learning is recorded every time a page is shown, revisits included.
            WordBank.getInstance().learnWord(words[newIndex]);

            // Without loop mode the last card ends the roll. For example, with 5 IDs the roll
            // stops when index 4 is shown.
            if (!loopMode && currentIndex == wordIds.length - 1) {
                rollButton.setEnabled(false);
                stopRoll();
            }
            else {
                // Otherwise the roll button is enabled only when there is more than one card and
                // nothing is being recorded or played by the recorder or the player.
                if ( (wordIds.length > 1) && ( !audioRecorder.isRecording() && !audioRecorder.isPlaying() && !recordPlayer.isPlaying() ) )
                {
                    rollButton.setEnabled(true);
                }
                else {
                    rollButton.setEnabled(false);
                }
            }

            if (!loopMode) {
                // On the last card of a multi-card set, the detail panel is scheduled to open
                // after 2000 ms. detailPanelCount goes up when that task runs and is never reset here, so
                // this happens at most once per activity. Leaving the last card cancels the
                // pending task. In loop mode neither branch runs.
                if (wordIds.length > 1 && newIndex == wordIds.length - 1 && detailPanelCount == 0) {
                    scheduleDetailPanel();
                }
                else {
                    cancelDetailPanelTask();
                }
            }

            // Tracked for every page shown, whether the user swiped or the roll advanced it.
            Analytics.trackWord("learn_word", currentWord.getWord());
        }

        // A manual scroll restarts a running timer, so a full interval passes before the next
        // automatic step; resumeRoll does nothing when the timer is not running.
        public void didScroll() {
            resumeRoll();
        }
    };

    private WordCardViewWrapper.Callback wrapperListener = new WordCardViewWrapper.Callback() {
        // Lets a card ask for every page to be rebound after its data changed. The null check
        // covers callbacks that arrive after onDestroy.
        public void onDataChanged() {
            if (pager != null) {
                pager.reloadData();
            }
        }

        // A selection inside a card opens the memo editor for the current word.
        public void onItemSelected() {
            openMemo();
        }
    };


    private WordCardView.Listener viewListener = new WordCardView.Listener() {
        // Text tapped on a card is looked up in the dictionary slide.
        public void onTextClick(String word) {
            showDictionary(word);
        }

        // This callback plays the word pronunciation. It first passes the
        // requireFeature6 check with this activity.
        public void onPlayWord(int position) {
            if (!MemberState.Companion.getInstance().requireFeature6( true, WordCardActivity.this ))
            {
                return;
            }
            // Plays the current index, not the position argument; the two are expected to be the
            // same for the visible card.
            wordPlayer.playAt(currentIndex);
            Analytics.trackWord("card_pron_word", currentWord.getWord());
            VolumeUtils.warnIfVolumeLow();
        }

        // This callback plays the example sentence. It first passes the
        // requireFeature2 check.
        public void onPlayExample(int position) {
            if (!MemberState.Companion.getInstance().requireFeature2( true, WordCardActivity.this ))
            {
                return;
            }
            examplePlayer.playAt(currentIndex);
            Analytics.trackWord("card_pron_example", currentWord.getWord());
            VolumeUtils.warnIfVolumeLow();
        }
    };


    private QuestionPager.QuestionPagerListener wordSpeechListener = new QuestionPager.QuestionPagerListener() {
        // Maps a player position to a word ID, so both players follow the same order as the pager.
        public int getWordIdAt(int position) {
            return wordIds[position];
        }

        public void onPlayStart(int position) {
            wordPlaying = true;
        }

        // When the word finishes, a deferred example is played first; the roll is only considered
        // for resumption when there is no example waiting.
        public void onPlayEnd(int position) {
            wordPlaying = false;

            // resume example if need
            if (autoPlayingExample) {
                examplePlayer.playAt(currentIndex);
                Analytics.trackScreen("card_pron_example_auto");
                autoPlayingExample = false;

            }
            else {
                maybeResumeRoll();
            }
        }
    };

    private QuestionPager.QuestionPagerListener exampleSpeechListener = new QuestionPager.QuestionPagerListener() {
        public int getWordIdAt(int position) {
            return wordIds[position];
        }

        public void onPlayStart(int position) {
            examplePlaying = true;
        }

        // When the example ends, the roll may resume, unless something else still blocks it.
        public void onPlayEnd(int position) {
            examplePlaying = false;
            maybeResumeRoll();
        }
    };


    /**
     * Toggles between starting and stopping the roll; only a start is tracked.
     */
    private View.OnClickListener rollClick = new View.OnClickListener() {
        public void onClick(View view) {
            if (rolling) {
                stopRoll();
            }
            else {
                startRoll();
                Analytics.trackScreen("card_roll");
            }
        }
    };


    /**
     * Opens the options overlay with the fade-in animation.
     */
    private View.OnClickListener detailClick = new View.OnClickListener() {
        public void onClick(View v) {
            showOptionsDefault();
            Analytics.trackScreen("card_info_show");
        }
    };

    /**
     * Gated by requireFeature4. A second press while recording only stops the recording, and that
     * press is not tracked.
     */
    private View.OnClickListener recordClick =  new View.OnClickListener() {
        public void onClick(View view) {
            if ( !MemberState.Companion.getInstance().requireFeature4( true, null )  ) {
                return;
            }
            // pressing the record button while recording stops the recording
            if (audioRecorder.isRecording()) {
                audioRecorder.stopRecording();
                return;
            }
            // Starting a new recording deletes the player's sound, so contrast playback afterwards
            // falls back to the new recording.
            if (audioRecorder.isMicAvailable()) {
                audioRecorder.startRecording();
                recordPlayer.deleteSound();
            }
            else {
                // Without the microphone, the user sees a toast and the permission flow starts.
                // That flow begins recording at once if the permission is already held, or after
                // it is granted.
                ToastUtils.showToastById(R.string.need_mic_permission );
                startRecordAndCheckPermissionsIfNeeds();
            }
            // Tracked whether or not recording actually started.
            Analytics.trackWord("card_record", currentWord.getWord());
        }
    };

    /**
     * Toggles playback of the recorder's sound. In the same click, when the recorder holds no
     * sound, it also toggles the player's sound, so the player serves as a fallback.
     */
    private View.OnClickListener contrastClick =  new View.OnClickListener() {
        public void onClick(View view) {
            if (audioRecorder.isPlaying()) {
                audioRecorder.stopPlaying();
            }
            else {
                audioRecorder.startPlaying();
                Analytics.trackWord("card_contrast", currentWord.getWord());
            }

            if (!audioRecorder.hasSound()) {
                if (recordPlayer.isPlaying()) {
                    recordPlayer.stopPlaying();
                }
                else {
                    recordPlayer.startPlaying();
                }
            }

        }
    };

    /**
     * Attached to the spare button so it has a click handler; it does nothing.
     */
    private View.OnClickListener emptyClick = new View.OnClickListener() {
        public void onClick(View view) {  /* this is Spare Button */  }
    };


    /**
     * The recorder and the player both register this one listener, so start and stop events from
     * either update the same buttons and roll state.
     */
    private SoundRecorder.Callback recordListener  = new SoundRecorder.Callback() {
        // While recording, the roll is paused and every other control and page scrolling is locked
        // so the card cannot change under the recording.
        public void onRecordStart(String viewTag) {
            pauseRoll();
            recordButton.setBackgroundResource( R.drawable.sound_1 );
            rollButton.setEnabled(false);
            detailButton.setEnabled( false );
            spareButton.setEnabled( false );
            contrastButton.setEnabled(false );
            // don't allow page turning when recording
            pager.setEnableScrolling(false);
        }

        // When recording stops, the controls are restored. The roll button is enabled for a
        // non-loop deck with cards still ahead, or for any looping deck of more than one card.
        public void onRecordStop(String viewTag) {
            maybeResumeRoll();
            recordButton.setBackgroundResource( R.drawable.wordcard_record_button );
            // Example: a 3-card deck at index 2 gets false without loop mode and true with loop
            // mode; a 1-card deck always gets false.
            rollButton.setEnabled( !loopMode &&  currentIndex < wordIds.length - 1  ||  loopMode && wordIds.length > 1 );
            detailButton.setEnabled(true);
            spareButton.setEnabled(true);
            contrastButton.setEnabled( true );
            // enable the page sliding after finish recording
            pager.setEnableScrolling(true);
        }

        // During playback the roll is paused and the other buttons are disabled, but page
        // scrolling stays enabled.
        public void onPlayStart(String viewTag) {
            pauseRoll();
            contrastButton.setBackgroundResource( R.drawable.sound_1 );
            rollButton.setEnabled(false);
            detailButton.setEnabled( false );
            spareButton.setEnabled( false );
            recordButton.setEnabled(false);
        }

        // Uses the same roll-button rule as onRecordStop.
        public void onPlayStop(String viewTag) {
            maybeResumeRoll();
            contrastButton.setBackgroundResource( R.drawable.sound_2 );
            rollButton.setEnabled(  !loopMode &&  currentIndex < wordIds.length - 1  ||  loopMode && wordIds.length > 1);
            detailButton.setEnabled( true );
            spareButton.setEnabled( true );
            recordButton.setEnabled( true);
        }
    };


    /**
     * Closes the options overlay and applies the settings changed in it. Returns true only when
     * the panel was showing and has a view.
     */
    private boolean hideOptions() {
        if (!optionsShowing) {
            return false;
        }

        // The flag is cleared before maybeResumeRoll runs below, because a set flag would block
        // the resume.
        optionsShowing = false;
        if (optionsView == null) {
            return false;
        }

        // The fade-out animation is built once and then reused for each close.
        if (optionsFade) {
            if (fadeOutAnimation == null) {
                fadeOutAnimation = new AlphaAnimation(1f, 0f);
                fadeOutAnimation.setDuration(300);
                fadeOutAnimation.setFillAfter(true);
            }
            optionsView.startAnimation(fadeOutAnimation);
        }

        ViewGroup contentView = findViewById(android.R.id.content);
        contentView.removeView(optionsView);

        // The panel was the reason the roll paused, so it may now continue.
        maybeResumeRoll();

        // check roll speed
        if (rollInterval != rollTimer.getInterval()) {
            // The seek bar only stores rollInterval, and the timer picks up the new value here
            // when the panel closes.
            updateRollSpeed();
        }

        // check loop mode
        if (pager.isLoopMode() != loopMode) {
            // Loop mode is applied to the pager only here, with a reload so the pages match the
            // new mode.
            pager.setLoopMode(loopMode);
            pager.reloadData();
        }

        // Persists every toggle and interval change made in the panel at once.
        Settings.getInstance().saveSettings(this);

        return true;
    }

    /**
     * Opens the memo editor for the current card's word ID. It does nothing while isLockActivity
     * reports true.
     */
    private void openMemo() {
        if (isLockActivity()) {
            return;
        }

        Intent intent = new Intent(getApplicationContext(), ComposeMemoActivity.class);
        intent.putExtra("word_key_serial_no", words[currentIndex].getWordId());
        startActivity(intent);

        Analytics.trackWord("card_memo_add_cell", currentWord.getWord());
    }

    /**
     * Runs both from the record button's fallback path and again from EasyPermissions after the
     * RECORD_AUDIO permission is granted.
     */
    @AfterPermissionGranted(REQUEST_CODE_RECORD_AND_STORAGE_PERM)
    private void startRecordAndCheckPermissionsIfNeeds() {
        String[] perms = { android.Manifest.permission.RECORD_AUDIO };
        if (EasyPermissions.hasPermissions(this, perms)) {
            audioRecorder.startRecording();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.need_mic_permission ), REQUEST_CODE_RECORD_AND_STORAGE_PERM, perms);
        }
    }

    /**
     * The system result must be forwarded so EasyPermissions can call onPermissionsGranted or
     * onPermissionsDenied and the annotated method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings dialog; an ordinary denial leaves the
        // user where they were.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Empty, because recording after a grant is started through the annotated method.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Starts a custom quiz over exactly this card set. Callers set the question mode first, spell
     * or normal, and nothing happens while isLockActivity reports true.
     */
    private void startQuiz() {
        if (isLockActivity()) {
            return;
        }

        QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeCustom);

        List<Integer> inputList = new ArrayList<Integer>();

        for (int wordId : wordIds) {
            inputList.add(wordId);
        }

        // Turns the ID list into the word list that the quiz manager expects.
        List<WordData.Word> list = WordBank.getInstance().filterWords(inputList);

        QuizManager.getInstance().setCustomList(list);

        Intent i = new Intent(this, QuizStartActivity.class);

        // The new-task and clear-top flags are set together before the quiz screen starts.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        this.startActivity(i);
    }

    /**
     * Sets the flag, advances one card at once, and then starts the timer for the following steps.
     */
    private void startRoll() {
        rolling = true;

        pager.showNext();

        // The interval is applied before the task starts, so the first timed step uses the current
        // setting.
        rollTimer.setInterval(rollInterval);
        rollTimer.startTask(autoNextTask);

        rollButton.setBackgroundResource( R.drawable.stop3 );
    }


    /**
     * Null checks let this run after onDestroy has cleared the timer and the button, for example
     * from onKeyDown.
     */
    private void stopRoll() {

        rolling = false;
        if (null != rollTimer) {
            rollTimer.stop();
        }
        if (null != rollButton) {
            rollButton.setBackgroundResource(R.drawable.play);
        }
    }

    /**
     * Unlike stopRoll, this leaves rolling and the button image unchanged, so maybeResumeRoll can
     * pick the timer up again.
     */
    private void pauseRoll() {
        if (rollTimer != null) {
            rollTimer.pause();
        }
    }

    /**
     * Restarts a running timer so its interval counts again from now; a timer that is not running
     * is left alone.
     */
    private void resumeRoll() {
        if (rollTimer != null && rollTimer.isRunning()) {
            rollTimer.stop();
            rollTimer.startTask(autoNextTask);
        }
    }

    /**
     * Applies rollInterval to the timer, and restarts a running timer so the new interval takes
     * effect at once.
     */
    private void updateRollSpeed() {
        if (rollTimer != null) {
            rollTimer.setInterval(rollInterval);

            if (rollTimer.isRunning()) {
                rollTimer.stop();
                rollTimer.startTask(autoNextTask);
            }
        }
    }

    /**
     * Resumes the roll only when none of its blockers remain: options panel, recording or
     * playback, word or example speech, the alert slide, or the dictionary slide. Every end
     * callback calls it, so the roll waits for the last of these to finish.
     */
    private void maybeResumeRoll() {
        boolean allowResume = true;

        if (optionsShowing) {
            allowResume = false;
        }
        else if (audioRecorder.isRecording() || audioRecorder.isPlaying() || recordPlayer.isPlaying()) {
            allowResume = false;
        }
        else if (wordPlaying) {
            allowResume = false;
        }
        else if (examplePlaying) {
            allowResume = false;
        }
        else if (alertView != null && alertView.isSlideShown()) {
            allowResume = false;
        }
        else if (dictView != null && dictView.isSlideOpen()) {
            allowResume = false;
        }

        if (allowResume && rollTimer != null) {
            rollTimer.resume();
        }
    }

    /**
     * Builds the alert slide on first use and reuses it afterwards. It refreshes the four button
     * texts, stops the roll and shows the slide if it is hidden.
     */
    protected void showDetailPanel() {
        // view is the inflated layout set in onCreate; without it no overlay can be attached.
        if (view == null) {
            return;
        }

        if (alertView == null) {
            alertView = new AlertView(this);
            alertView.setTag(2);
            alertSlider = new SlideOverlayManager();
            alertSlider.attach(this, alertView, ColorUtils.getColor2(this, R.color.white));
            alertSlider.setListener(new SlideOverlayManager.SlideOverlayListener() {
                // The slide manager's shown and hidden events are turned into the alert view's
                // first and second triggers, which arrive at onFirstAction and onSecondAction
                // below.
                public void onShown(SlideOverlayManager slider) {
                    if (alertView != null) {
                        alertView.triggerFirst();
                    }
                }

                public void onHidden(SlideOverlayManager slider) {
                    if (alertView != null) {
                        alertView.triggerSecond();
                    }
                }
            });

            alertView.setSlideToucher(alertSlider);
            alertView.setListener(new AlertView.AlertListener() {
                public void onFirstAction() {
                    maybeResumeRoll();
                }

                public void onSecondAction() {
                    pauseRoll();
                }

                // Both quiz entries set the question mode before startQuiz, because the quiz reads
                // it from QuizManager.
                public void onThirdAction() {
                    QuizManager.getInstance().setQuestionMode(QuizManager.QuestionMode.QuestionModeSpell);
                    startQuiz();
                    Analytics.trackScreen("DetailToSpell");
                }

                public void onDismiss() {
                    QuizManager.getInstance().setQuestionMode(QuizManager.QuestionMode.QuestionModeNormal);
                    startQuiz();
                    Analytics.trackScreen("DetailToTest");
                }
            });
        }

        String firstString = getString(R.string.cancel3);
        String secondString = getString(R.string.recording);
        String thirdString = getString(R.string.spell);
        String fourthString = getString(R.string.dismiss);
        alertView.setTexts(firstString, secondString, thirdString, fourthString);

        // The roll is stopped rather than paused, so the button shows play again.
        stopRoll();

        if (!alertView.isSlideShown()) {
            alertView.show();
        }
    }

    /**
     * Builds the dictionary slide on first use. A null word clears it, and any other word is
     * looked up.
     */
    protected void showDictionary(String word) {
        if (view == null) {
            return;
        }

        if (dictView == null) {
            dictView = new DictView(this);
            dictView.setTag(1);
            dictSlider = new SlideOverlayManager();
            dictSlider.attach(this, dictView, ColorUtils.getColor2(this, R.color.white));
            dictSlider.setListener(new SlideOverlayManager.SlideOverlayListener() {
                public void onShown(SlideOverlayManager slider) {
                    if (dictView != null) {
                        dictView.notifyShown();
                    }
                }

                public void onHidden(SlideOverlayManager slider) {
                    if (dictView != null) {
                        dictView.notifyHidden();
                    }
                }
            });
            dictView.setSlideToucher(dictSlider);
            dictView.setListener(new DictView.Listener() {
                // When the dictionary closes, the roll may resume and the dictionary view speaks;
                // opening it pauses the roll.
                public void onHidden() {
                    maybeResumeRoll();
                    dictView.speak();
                }

                public void onShown() {
                    pauseRoll();
                }
            });
        }

        if (word == null) {
            dictView.clear();
        }
        else {
            dictView.setWord(word);
        }
    }

    private void showOptionsDefault() {
        showOptions(true);
    }

    /**
     * Posts the task that opens the detail panel after 2000 ms. A pending runnable is reused
     * rather than replaced.
     */
    private void scheduleDetailPanel() {
        if (detailPanelTask == null) {
            detailPanelTask = new Runnable() {
                public void run() {
                    showDetailPanel();
                    // The field is cleared once the task runs, so cancelDetailPanelTask will not try to
                    // remove a finished task, and the next schedule creates a fresh one.
                    detailPanelTask = null;
                    detailPanelCount++;
                }
            };
        }
        if (handler != null) {
            handler.postDelayed(detailPanelTask, 2000);
        }
    }

    /**
     * Removes the pending task and drops it, so the next schedule builds a fresh one.
     */
    private void cancelDetailPanelTask() {
        if (handler != null && detailPanelTask != null) {
            handler.removeCallbacks(detailPanelTask);
            detailPanelTask = null;
        }
    }


    /**
     * rollTimer runs this task, and it hands the page change to the UI thread, because the pager
     * must only be touched there.
     */
    private class AutoNextTask implements Runnable {
        public void run() {
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    // Example with 4 cards: indexes 0 to 2 advance. At index 3 the pager still
                    // advances in loop mode, and otherwise the roll stops.
                    if ( currentIndex < (wordIds.length - 1)){
                        DebugLog.debug("showNext>>>___runOnUiThread...showingWordIndex:"+currentIndex);
                        pager.showNext();
                    } else if (loopMode) {
                        pager.showNext();
                    } else {
                        // Stop rolling
                        stopRoll();
                    }
                }
            });
        }
    }


    /**
     * Shows the options overlay. The panel is inflated and wired only once, and later calls add
     * the same view again.
     */
    private void showOptions(boolean fade) {
        if (optionsShowing) {
            return;
        }

        // Pause roll when showing options
        pauseRoll();

        // Each switch starts from the current field value when the panel is built. Later changes
        // go through the listeners, so the panel stays in step with the fields.
        if (optionsView == null) {
            optionsView = View.inflate(getApplicationContext(), R.layout.options_panel, null);

            final Switch hideSwitch = optionsView.findViewById(R.id.switch_translation);
            final Switch wordSwitch = optionsView.findViewById(R.id.switch_word);
            final Switch exampleSwitch = optionsView.findViewById(R.id.switch_example);
            final Switch repeatSwitch = optionsView.findViewById(R.id.switch_repeat);

            SeekBar sb = optionsView.findViewById(R.id.seekBar1);

            TextView tv_indicator_translation  = optionsView.findViewById(R.id.indicator_translation);
            TextView tv_indicator_word  = optionsView.findViewById(R.id.indicator_word);
            TextView tv_indicator_exapmle  = optionsView.findViewById(R.id.indicator_exapmle);

            // Each of the three labels gets the same fixed suffix character after its string
            // resource.
            tv_indicator_translation.setText(  getString(R.string.hideTranslation ) + "\uD83D\uDC51"  );
            tv_indicator_word.setText(  getString(R.string.autoPlayPronunciation ) + "\uD83D\uDC51"  );
            tv_indicator_exapmle.setText(  getString(R.string.autoPlayExample ) + "\uD83D\uDC51" );

            hideSwitch.setChecked(translationHidden);
            hideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The guard skips work when the switch is set to the value the field already
                    // holds.
                    if (translationHidden != isChecked) {
                        translationHidden = isChecked;
                        Settings.getInstance().setHideTranslation(translationHidden);

                        // Rebinding redraws every card with the new translation setting.
                        pager.reloadData();

                        // If requireFeature3 fails, the change is undone after a 0.5 delay from
                        // ThreadUtils: the switch, the field, the stored setting and the pages are
                        // all reverted.
                        if ( isChecked  && !MemberState.Companion.getInstance().requireFeature3( true, null ) ) {
                            ThreadUtils.postDelayed(0.5F, new Runnable() {
                                @Override public void run() {
                                    hideSwitch.setChecked( false );
                                    translationHidden = false;
                                    Settings.getInstance().setHideTranslation( translationHidden );
                                    pager.reloadData();
                                }
                            });
                        }
                        // Tracks the value at this moment, even when it is reverted shortly
                        // afterwards.
                        Analytics.trackToggle("card_info_hidetranslate", translationHidden);
                    }
                }
            });

            wordSwitch.setChecked(autoWordPron);
            wordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The field is set before the check. If the check fails, the delayed
                    // setChecked(false) calls this listener again with false, which clears the
                    // field and stores false.
                    autoWordPron = isChecked;
                    
                    if (isChecked && !MemberState.Companion.getInstance().requireFeature1( true, null )) {
                        ThreadUtils.postDelayed(0.5F, new Runnable() {
                            @Override
                            public void run() {
                                wordSwitch.setChecked( false );
                            }
                        });
                        return;
                    }

                    Settings.getInstance().setAutoPronounce(autoWordPron);

                    Analytics.trackToggle("card_info_autopron_word", autoWordPron);
                }
            });

            exampleSwitch.setChecked(autoExamplePron);
            exampleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Follows the same pattern and uses the same requireFeature1 check as the word
                    // switch.
                    autoExamplePron = isChecked;

                    if (isChecked&& !MemberState.Companion.getInstance().requireFeature1( true, null )) {
                        ThreadUtils.postDelayed(0.5F, new Runnable() {
                            @Override
                            public void run() {
                                exampleSwitch.setChecked( false );
                            }
                        });
                        return;
                    }

                    Settings.getInstance().setAutoPronounceEx(autoExamplePron);
                    Analytics.trackToggle("card_info_autopron_example", autoExamplePron);
                }
            });

            repeatSwitch.setChecked(loopMode);
            repeatSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 // Only the field and the stored setting change here; the pager gets the new mode
                 // in hideOptions.
                 loopMode = isChecked;
                    Settings.getInstance().setRollRepeat(loopMode);
                    Analytics.trackToggle("card_info_repeat", loopMode);
            }});

            // Integer division drops the fraction, so 3500 ms shows as 3 s. The bar holds progress
            // 0 to 59 for 1 to 60 seconds, so 3 s sits at progress 2.
            int secondsTemp = rollInterval / 1000;
            TextView tv  = optionsView.findViewById(R.id.indicator_RollSpeed);
            tv.setText(getApplicationContext().getResources().getString(R.string.rollSpeedFormat, String.valueOf(secondsTemp)));
            sb.setMax(59);
            sb.setProgress(secondsTemp -1);

            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                        Analytics.trackAction("card_info_rollspeed", rollInterval+"");
                }

                public void onStartTrackingTouch(SeekBar seekBar) {   }

                // Example: progress 4 gives 5 seconds and 5000 ms. The value is stored at once,
                // but the timer picks it up in hideOptions.
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int seconds = progress + 1;
                    TextView tv  = optionsView.findViewById(R.id.indicator_RollSpeed);
                    tv.setText(getApplicationContext().getResources().getString(R.string.rollSpeedFormat, String.valueOf(seconds)));
                    rollInterval = seconds * 1000; // in ms
                    Settings.getInstance().setPlayInterval(rollInterval);
                }
            });

            // hide options when user touches other areas
            optionsView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideOptions();
                    return true;
                }
            });

            // eat up touching events that belong to the panel
            optionsView.findViewById(R.id.option_panel).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        // Set before the view is added, so that the early return above blocks adding it twice.
        optionsShowing = true;

        optionsFade = fade;
        if (optionsFade) {
            if (fadeInAnimation == null) {
                fadeInAnimation = new AlphaAnimation(0f, 1f);
                fadeInAnimation.setDuration(300);
                fadeInAnimation.setFillAfter(true);
            }
            optionsView.startAnimation(fadeInAnimation);
        }

        // The panel is laid over the whole android.R.id.content as a full-size child; hideOptions
        // removes it again.
        ViewGroup contentView = findViewById(android.R.id.content);
        contentView.addView(optionsView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Fills the header with the word's correct and wrong counts, binds the favorite star, and
     * refreshes the title. A null word leaves everything unchanged.
     */
    private void showWord(WordData.Word word) {
        if (word != null) {
            correctCountView.setText(String.valueOf(word.getCorrectedTimes() ));
            wrongCountView.setText( String.valueOf(word.getWrangTimes() ));

            favoriteButton.setWord(word);

            // update title if we have inflated view
            if (view != null){
                // The title text depends on currentWord through navigationTitle, so it changes
                // with every page.
                if ( (view.findViewById(R.id.homeTitle) != null ) ) {
                    if (navigationTitle() != null) {
                        TextView textView = view.findViewById(R.id.homeTitle);
                        textView.setText( navigationTitle() );
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the spare button. When shown, it shakes after a delay of 1.0, and the delayed
     * task checks the field again in case onDestroy has cleared it.
     */
    private void setSpareVisible(boolean visible) {
        if (spareButton != null) {
            if (visible) {
                spareButton.setVisibility(View.VISIBLE);
                ThreadUtils.postDelayed(1.0f, new Runnable() {
                    public void run() {
                        if (spareButton != null) {
                            TextAnimUtils.shakeView(spareButton);
                        }
                    }
                });
            }
            else {
                spareButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Once a word is shown, the title is navTitleFormat filled with the word's number; before that
     * it falls back to the superclass title.
     */
    @Override
    protected String navigationTitle() {
        if (currentWord != null) {
            return getResources().getString( R.string.navTitleFormat, String.valueOf(currentWord.getNumber()  ));
        }
        return super.navigationTitle();
    }

    @Override protected int getBottomNavigationBgColor() {
        return ColorUtils.getColor2(getApplicationContext(), R.color.userGreen);
    }

    @Override protected EdgeToEdgeManager.ImeLayoutMode getEdgeToEdgeImeLayoutMode() { return EdgeToEdgeManager.ImeLayoutMode.OVERLAY_FIXED_CONTENT; }

    /**
     * Returns false to opt out of the superclass's killed-restart check.
     */
    @Override
    protected boolean needCheckKilledRestart() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated into the shared view field before super.onCreate, so it is
        // already set when the superclass runs.
        view = getLayoutInflater().inflate(R.layout.word_card, null);
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Both extras are read without checks; an intent with no extras makes getExtras return
        // null and this line throws.
        wordIds = extras.getIntArray("KeyWord_Ids_Array");
        initialIndex = extras.getInt("KeyInit_Word_index");

        // After a process restart or recreation, the saved page wins over the intent's starting
        // index.
        if(savedInstanceState != null) {
            if (savedInstanceState.containsKey("KeyInit_Word_index")) {
                initialIndex = savedInstanceState.getInt("KeyInit_Word_index");
            }
        }

        correctCountView = findViewById(R.id.headword);
        wrongCountView = findViewById(R.id.phonetic);
        favoriteButton = findViewById(R.id.favorite);
        // The quiz button is created in code and opens the detail panel, unless isLockActivity
        // reports true.
        quizButton = new ImageButton(getApplicationContext());

        quizButton.setImageResource(R.drawable.buttonquiz);
        // turn off the button background

        quizButton.setBackgroundColor( getResources().getColor( R.color.transparent) );
        quizButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (isLockActivity()) {
                    return;
                }
                showDetailPanel();
            }
        });


        // Converts 37 dp to pixels, for example 74 px at density 2.0; the cast truncates any
        // fraction.
        final float scale = getResources().getDisplayMetrics().density;
        int height = (int) (37 * scale );
        int width = (int) (37 * scale );
        LinearLayout ll = findViewById(R.id.layout_buttons);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(width, height);

        ll.addView(quizButton, barParams);


        detailButton = findViewById(R.id.detailButton);
        rollButton = findViewById(R.id.rollButton);
        recordButton = findViewById(R.id.recordButton);
        contrastButton = findViewById(R.id.contrastButton);
        spareButton = findViewById(R.id.spareButton);

        rollButton.setOnClickListener(rollClick);
        detailButton.setOnClickListener(detailClick);
        recordButton.setOnClickListener(recordClick);
        contrastButton.setOnClickListener( contrastClick);
        spareButton.setOnClickListener(emptyClick);

        // do some ui adjust if need.
        if ( wordIds.length < 2 ) {
            rollButton.setEnabled( false);
        }

         // Settings are loaded before the pager is configured, because setLoopMode below uses
         // loopMode.
         rollInterval = Settings.getInstance().getPlayInterval();
         autoWordPron = Settings.getInstance().isAutoPronounce();
         autoExamplePron = Settings.getInstance().isAutoPronounceEx();
         loopMode = Settings.getInstance().isRollRepeat();
         translationHidden = Settings.getInstance().isHideTranslation();

        // The data source and listener are attached before the page count and the current page are
        // set, so the first page callbacks reach them.
        pager = findViewById(R.id.scroll_view);
        pager.setDataSource(dataSource);
        pager.setListener(pageListener);
        pager.setPageCount(wordIds.length);
        pager.setCurPage(initialIndex);
        pager.setLoopMode(loopMode);

        // Both players are sized to the card count and share the word ID order through their
        // listeners; the example player runs in example mode.
        if (wordPlayer == null) {
            wordPlayer = new QuestionPager(getApplicationContext(), wordIds.length);
            wordPlayer.setListener(wordSpeechListener);
        }

        if (examplePlayer == null) {
            examplePlayer = new QuestionPager(getApplicationContext(), wordIds.length);
            examplePlayer.setListener(exampleSpeechListener);
            examplePlayer.setMode(QuestionPager.MODE_EXAMPLE);
        }

        if (audioRecorder == null) {
            audioRecorder = new SoundRecorder(getApplicationContext() );
            audioRecorder.setListener(recordListener);
            audioRecorder.setParentView((ViewGroup)view);
            audioRecorder.initMediaObjects();
        }

        if (recordPlayer == null) {
            recordPlayer = new SoundPlayer(getApplicationContext() );
            // The player shares recordListener with the recorder, so its playback start and stop
            // lock and unlock the same buttons.
            recordPlayer.setListener(recordListener);
            recordPlayer.initPlayer();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key as the intent extra; onCreate reads it back into initialIndex.
        outState.putInt("KeyInit_Word_index", pager.getCurPage() );
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebinds all pages when the activity returns from being stopped.
     */
    @Override protected void onRestart() {
        super.onRestart();
        if (pager != null)
        pager.reloadData();
    }

    /**
     * Each start sets the volume keys to control media, and may hide the spare button and show the
     * dictionary tip.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (!DebugSwitch.isBasicLogLevel()) {
            openVolume();
        }
        setVolumeControlMedia(true);

        // The spare button is hidden for members; for non-members its visibility stays as the
        // layout defines it.
        if( !MemberState.Companion.getInstance().isNotMember()  ) {
                setSpareVisible( false );
        }

        // When the card tip is not shown, the dictionary slide opens empty, at most once, under
        // the runOnce key "DictTip".
        if ( !TipGuide.shouldShowTip( TipGuide.TipType.Card, view, this ) )
        {
            VersionManager.getInstance().runOnce("DictTip", new Runnable(){
                @Override
                public void run() {
                    showDictionary(null);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        setVolumeControlMedia(false);
        super.onStop();
    }

    /**
     * Releases the recorder, player and pronunciation players and stops the timer. It then drops
     * every view, listener and overlay reference, so callbacks that arrive later find nulls.
     */
    @Override
    protected void onDestroy() {
        if (null != this.audioRecorder)
        {
            this.audioRecorder.release();
            this.audioRecorder =null;
        }
        if (null != this.recordPlayer)
        {
            this.recordPlayer.releasePlayer();
            this.recordPlayer =null;
        }

        correctCountView = null;
        wrongCountView = null;
        favoriteButton = null;

        detailButton = null;
        rollButton = null;
        recordButton= null;
        contrastButton = null;
        spareButton= null;
        quizButton= null;

        detailClick = null;
        rollClick = null;
        recordClick = null;
        contrastClick = null;
        emptyClick = null;

        currentWord = null;
        words = null;

        if (null != wordPlayer) {
            wordPlayer.release();
            wordPlayer = null;
        }
        wordSpeechListener = null;

        if (null != examplePlayer) {
            examplePlayer.release();
            examplePlayer = null;
        }
        exampleSpeechListener = null;

        if (null != rollTimer) {
            rollTimer.stop();
            rollTimer = null;
        }

        autoNextTask = null;
        recordListener = null;
        // Cancels a pending detail panel so it cannot open after destruction; handler itself is
        // still set at this point.
        cancelDetailPanelTask();

        if (null != pager)
        {
            pager.destroy();
            pager = null;
        }

        dataSource = null;
        pageListener = null;
        viewListener = null;
        wrapperListener = null;

        dictView = null;
        dictSlider = null;

        alertView = null;
        alertSlider = null;

        super.onDestroy();
    }

    /**
     * The back key closes one overlay per press, in this order: options, then dictionary, then
     * alert. With none open it stops the roll and lets the superclass handle the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (optionsShowing) {
                hideOptions();
                return true;
            }

            if (dictView != null && dictView.isSlideOpen()) {
                dictView.closeSlide();
                return true;
            }

            if (alertView != null && alertView.isSlideShown()) {
                alertView.dismiss();
                return true;
            }

            stopRoll();
        }
        return super.onKeyDown(keyCode, event);
    }



}
