/*
 * Resolves a color resource id to its ARGB int without applying a theme.
 */
package app.util;

import android.content.Context;

public abstract class ColorUtils {

    public static int getColor2(Context context, int colorResId) {
        return context.getResources().getColor(colorResId, null);
    }
}
