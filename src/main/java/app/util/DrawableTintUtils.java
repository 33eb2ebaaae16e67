package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import compat.DrawableCompat;

/**
 * Utilities for drawable tinting.
 */
public abstract class DrawableTintUtils {
    /**
     * Applies backward-compatible tinting to the specified drawable.
     *
     * @param drawable
     *     The {@link Drawable} to tint.
     * @param colors
     *     The {@link ColorStateList} with which to tint.
     * @return A tinted {@code drawable}.
     */
    public static Drawable tint(final Drawable drawable, final ColorStateList colors) {
        // The tint goes onto the object returned by the first call, and that object is returned.
        // Callers should use the return value.
        final  Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }
}
