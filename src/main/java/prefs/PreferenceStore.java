package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text values kept in the app's default shared preferences.
 */
public final class PreferenceStore {

    private PreferenceStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** The stored text, or null when nothing is stored under key. */
    public static String getString(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    public static void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }
}
