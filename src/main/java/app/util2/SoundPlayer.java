/*
 * Plays short effect sounds through a SoundPool. The constructor builds the pool and loads seven
 * raw resources under keys 1 to 7. playSound maps a key to its pool id and plays it once at normal
 * rate, and playIfEnabled first checks the shared Settings sound-effect flag.
 */
package app.util2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ko.toeic.categoryword.R;

import java.util.HashMap;

public class SoundPlayer {

    private SoundPool soundPool;
    private HashMap sounds;
    private Context context;
    private AudioManager audioManager;

    public SoundPlayer(Context ctx) {
        initialize(ctx);
        loadSound(1, R.raw.se_correct);
        loadSound(2, R.raw.se_wrong);
        loadSound(3, R.raw.se_tick);
        loadSound(4, R.raw.se_finish);
        loadSound(5, R.raw.se_spare_1);
        loadSound(6, R.raw.se_spare_2);
        loadSound(7, R.raw.se_spare_3);
    }

    private void initialize(Context ctx) {
        this.context = ctx;
        SoundPool.Builder poolBuilder = new SoundPool.Builder();
        // At most four sounds play at the same time.
        poolBuilder.setMaxStreams(4);
        this.soundPool = poolBuilder.build();
        this.sounds = new HashMap();
        this.audioManager = (AudioManager)
                ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    public void loadSound(int key, int resId)
    {
        // SoundPool.load returns at once and decodes in the background, so a sound played right
        // after construction may not be ready yet.
        int soundId = soundPool.load(context, resId, 1);
        sounds.put(key, soundId);
    }

    public void playSound(int key)
    {
        float maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Scales by the music stream's current level: volume 6 of a maximum 15 plays at 0.4 on
        // both channels.
        float leftVolume = curVol / maxVol;
        float rightVolume = curVol / maxVol;
        int priority = 1;
        int noLoop = 0;
        float normalPlaybackRate = 1.0f;
        // A key that was never loaded gives null here, and unboxing it throws
        // NullPointerException.
        soundPool.play((Integer) sounds.get(key),
                leftVolume, rightVolume, priority, noLoop, normalPlaybackRate);
    }

    public void playIfEnabled(int key) {
        if (Settings.getInstance().isSoundEffect()) {
            playSound(key);
        }
    }

}
