package app.sound;

import android.content.Context;

/**
 * Where the downloaded sound pack is cached: a file under the app's cache directory. It is
 * deleted when the language or the app version changes (LanguageManager, VersionManager), so the
 * next use fetches it again.
 */
public final class SoundCache {

    private SoundCache() {
    }

    /** The cache directory of the sound pack, ending in '/'. */
    public static String getDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/sound/";
    }

    public static String getFileName() {
        return "sounds.pack";
    }
}
