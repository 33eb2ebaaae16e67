/*
 * Keeps eight preference values in one process-wide instance and mirrors them to the private
 * SharedPreferences file PrefSettingManager. loadSettings copies stored values, or defaults, into
 * the singleton. saveSettings writes the singleton's values back under the same keys, so the two
 * key lists must stay identical. Until loadSettings runs, every field holds its Java default of
 * zero or false.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.ko.android.debug.DebugLog;

public class Settings {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static Settings instance = new Settings();

    public static Settings getInstance() {
        return instance;
    }

    public int getPlayInterval() {
        return playInterval;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getPuzzleSpeed() {
        return puzzleSpeed;
    }

    private int playInterval;
    private boolean autoPronounce;
    private boolean autoPronounceEx;
    private int fontSize;
    private boolean hideTranslation;
    private int puzzleSpeed;
    private boolean rollRepeat;
    private boolean soundEffect;

    public void loadSettings(Context ctx) {

        SharedPreferences pref = ctx.getSharedPreferences(
                "PrefSettingManager",
                Context.MODE_PRIVATE);
        if (pref != null)
        {
            // Values go into the singleton rather than into this, so calling loadSettings on any
            // Settings object updates the shared instance.
            Settings s = Settings.getInstance();

            s.setAutoPronounce(pref.getBoolean(
                    "PreKey_wordCardautoPronounce", false));
            s.setAutoPronounceEx(pref.getBoolean(
                    "PreKey_wordCardautoPronounceEx", false));
            // Falls back to 5 * 1000 = 5000 when nothing is stored; font size falls back to 18,
            // sound effect to true, and the rest to false or 0.
            s.setPlayInterval(pref.getInt(
                    "PreKey_wordCardPlayInterval", 5 * 1000));
            s.setRollRepeat(pref.getBoolean(
                    "PreKey_wordCardRollRepeat", false));
            s.setHideTranslation(pref.getBoolean(
                    "PreKey_wordCardHideTranslation", false));
            s.setSoundEffect(pref.getBoolean(
                    "PreKey_soundEffect", true));
            s.setFontSize(pref.getInt(
                    "PreKey_fontSize", 18));
            // This key must match the one in saveSettings character for character, or a saved
            // speed is never read back.
            s.setPuzzleSpeed(pref.getInt("PreKey_puzzelSpeed", 0));
        }
        else {
            DebugLog.debug("no setting shared Preference");
        }
    }

    public boolean isAutoPronounce() {
        return autoPronounce;
    }

    public boolean isAutoPronounceEx() {
        return autoPronounceEx;
    }

    public boolean isHideTranslation() {
        return hideTranslation;
    }

    public boolean isRollRepeat() {
        return rollRepeat;
    }

    public boolean isSoundEffect() {
        return soundEffect;
    }

    public void saveSettings(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(
                "PrefSettingManager",
                Context.MODE_PRIVATE);
        // All puts are batched in the editor and take effect only at the commit below.
        SharedPreferences.Editor ed = pref.edit();
        ed.putBoolean("PreKey_wordCardautoPronounce",
                Settings.getInstance().isAutoPronounce());
        ed.putBoolean("PreKey_wordCardautoPronounceEx",
                Settings.getInstance().isAutoPronounceEx());
        ed.putInt("PreKey_wordCardPlayInterval",
                Settings.getInstance().getPlayInterval());
        ed.putBoolean("PreKey_wordCardRollRepeat",
                Settings.getInstance().isRollRepeat());
        ed.putBoolean("PreKey_wordCardHideTranslation",
                Settings.getInstance().isHideTranslation());
        ed.putBoolean("PreKey_soundEffect",
                Settings.getInstance().isSoundEffect());
        ed.putInt("PreKey_fontSize",
                Settings.getInstance().getFontSize());
        ed.putInt("PreKey_puzzelSpeed",
                Settings.getInstance().getPuzzleSpeed());
        // commit writes to disk synchronously on the calling thread and returns whether it
        // succeeded; that result is ignored here.
        ed.commit();
    }

    /**
     * Setters change memory only; nothing persists until saveSettings runs.
     */
    public void setAutoPronounce(boolean enabled) {
        this.autoPronounce = enabled;
    }

    public void setAutoPronounceEx(boolean enabled) {
        this.autoPronounceEx = enabled;
    }

    public void setPlayInterval(int interval) {
        this.playInterval = interval;
    }

    public void setHideTranslation(boolean enabled) {
        this.hideTranslation = enabled;
    }

    public void setRollRepeat(boolean enabled) {
        this.rollRepeat = enabled;
    }

    public void setFontSize(int size) {
        this.fontSize = size;
    }

    public void setPuzzleSpeed(int speed) { this.puzzleSpeed = speed; }

    public void setSoundEffect(boolean enabled) {
        this.soundEffect = enabled;
    }
}
