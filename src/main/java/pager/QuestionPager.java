package pager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import app.userdb.WordBank;
import app.userdb.WordData;

import java.util.Locale;

/**
 * Speaks the word at a position of a list of pageCount words through the device's TextToSpeech,
 * or the word's example sentence in mode 2. The listener maps a position to a word id and hears
 * when speaking starts (as the text is queued) and ends (also when stop() or a new playAt cuts it
 * short). The callbacks run on the main thread.
 */
public class QuestionPager {
    public static final int MODE_WORD = 1;
    public static final int MODE_EXAMPLE = 2;

    public interface QuestionPagerListener {
        int getWordIdAt(int position);

        void onPlayStart(int position);

        void onPlayEnd(int position);
    }

    private final int pageCount;
    private int mode = MODE_WORD;
    private QuestionPagerListener listener;
    private TextToSpeech tts;
    private boolean ready;
    private int pendingPosition = -1;
    private int playingPosition = -1;
    private int utteranceSeq;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QuestionPager(Context context, int pageCount) {
        this.pageCount = pageCount;
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            public void onInit(final int status) {
                // Posted, so the engine field is set even when onInit comes during construction.
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (status != TextToSpeech.SUCCESS || tts == null) {
                            return;
                        }
                        tts.setLanguage(Locale.US);
                        tts.setOnUtteranceProgressListener(progressListener);
                        ready = true;
                        if (pendingPosition != -1) {
                            int position = pendingPosition;
                            pendingPosition = -1;
                            playAt(position);
                        }
                    }
                });
            }
        });
    }

    public void setListener(QuestionPagerListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Speaks the word (or example) at position, cutting off what is playing. Before the engine is
     * ready the last request waits for it. A position outside the list or a word without text
     * plays nothing.
     */
    public void playAt(int position) {
        if (position < 0 || position >= pageCount || listener == null || tts == null) {
            return;
        }
        if (!ready) {
            pendingPosition = position;
            return;
        }
        stop();
        WordData.Word word = WordBank.getInstance().findWord(listener.getWordIdAt(position));
        if (word == null) {
            return;
        }
        String text = mode == MODE_EXAMPLE ? word.getExample() : word.getWord();
        if (text == null || text.trim().length() == 0) {
            return;
        }
        utteranceSeq++;
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(utteranceSeq)) == TextToSpeech.SUCCESS) {
            playingPosition = position;
            listener.onPlayStart(position);
        }
    }

    /**
     * Stops speaking. The position that was playing gets its onPlayEnd at once.
     */
    public void stop() {
        pendingPosition = -1;
        if (tts != null) {
            tts.stop();
        }
        finish(String.valueOf(utteranceSeq));
    }

    /**
     * Stops and frees the engine. The listener is dropped first: a release reports nothing, as the
     * owner is being torn down.
     */
    public void release() {
        listener = null;
        stop();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        ready = false;
    }

    // Reports the end of the current utterance once; ids of earlier utterances are ignored.
    private void finish(String utteranceId) {
        if (playingPosition == -1 || !String.valueOf(utteranceSeq).equals(utteranceId)) {
            return;
        }
        int position = playingPosition;
        playingPosition = -1;
        if (listener != null) {
            listener.onPlayEnd(position);
        }
    }

    private final UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            // onPlayStart was already reported when the text was queued.
        }

        @Override
        public void onDone(final String utteranceId) {
            mainHandler.post(new Runnable() {
                public void run() {
                    finish(utteranceId);
                }
            });
        }

        @Override
        public void onError(final String utteranceId) {
            onDone(utteranceId);
        }
    };
}
