package theme;

import android.content.Context;

import androidx.core.graphics.ColorUtils;

/**
 * Colours the user chose, kept in the app's default shared preferences, and colour mixing.
 */
public final class ThemeColors {

    private ThemeColors() {
    }

    public static int getColor(Context context, String key, int defaultColor) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getInt(key, defaultColor);
    }

    /** ratio 0 gives from, 1 gives to. */
    public static int blend(int from, int to, float ratio) {
        return ColorUtils.blendARGB(from, to, ratio);
    }
}
