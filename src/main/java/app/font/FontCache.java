package app.font;

import android.content.Context;

/**
 * Where the downloaded font is cached: a file under the app's cache directory. It is deleted when
 * the language or the app version changes (LanguageManager, VersionManager), so the next use
 * fetches it again.
 */
public final class FontCache {

    private FontCache() {
    }

    /** The cache directory of the font, ending in '/'. */
    public static String getDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/font/";
    }

    public static String getFileName() {
        return "font.ttf";
    }
}
