package app.prefs;

import android.content.Context;

/**
 * On/off flags kept in the app's default shared preferences.
 */
public final class FlagStore {

    private FlagStore() {
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }
}
