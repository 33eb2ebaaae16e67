/*
 * Resolves colors, drawables, dimensions and text appearances from styled attribute arrays. Most
 * lookups try a nonzero resource id through AppCompatResources first and fall back to the array's
 * own value. It also tests the configured font scale against two thresholds. The methods keep no
 * state, and the caller owns the arrays passed in.
 */
package app.prefs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import android.text.style.TextAppearanceSpan;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

/**
 * Utility methods for resolving resource values from styled attributes.
 */
public abstract class TintResources {

    /**
     * A nonzero resource id is loaded through AppCompatResources. If the value is missing, holds
     * no reference, or that load returns null, the array's own getColorStateList result is
     * returned instead, which also covers inline color literals.
     */
    public static ColorStateList getColorStateList(final Context context,
                                                   final TypedArray array,
                                                   final int index)
    {
        if (array.hasValue(index))
        {
            final int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0)
            {
                final ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null)
                {
                    return value;
                }
            }
        }

        return array.getColorStateList(index);
    }

    /**
     * The same resource-id-first lookup as getColorStateList, for AppCompat's TintTypedArray
     * wrapper.
     */
    public static ColorStateList getTintColorStateList(final Context context,
                                                       final TintTypedArray tintArray,
                                                       final int index)
    {
        if (tintArray.hasValue(index))
        {
            final int resourceId = tintArray.getResourceId(index, 0);
            if (resourceId != 0)
            {
                final ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null)
                {
                    return value;
                }
            }
        }

        return tintArray.getColorStateList(index);
    }


    /**
     * defaultValue doubles as the result holder and comes back unchanged when neither path finds a
     * dimension.
     */
    public static int getDimensionPixelSize(final Context context,
                                            final TypedArray array,
                                            final int index,
                                            int defaultValue)
    {
        final TypedValue resolvedValue = new TypedValue();
        // Theme attribute references are resolved against the context's theme.
        if (array.getValue(index, resolvedValue) && resolvedValue.type == TypedValue.TYPE_ATTRIBUTE)
        {
            // A one-element attribute array puts the resolved dimension at index 0, and the array
            // is recycled right after reading. For example, ?attr pointing at 8dp on a density-2.0
            // screen gives 16 pixels.
            final TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { resolvedValue.data });
            defaultValue = a.getDimensionPixelSize(0, defaultValue);
            a.recycle();
        }
        else
        {
            defaultValue = array.getDimensionPixelSize(index, defaultValue);
        }
        return defaultValue;
    }


    /**
     * The same resource-id-first lookup as getColorStateList, applied to drawables.
     */
    public static Drawable getDrawable(final Context context,
                                       final TypedArray array,
                                       final int index)
    {
        if (array.hasValue(index))
        {
            final int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0)
            {
                final Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null)
                {
                    return value;
                }
            }
        }

        return array.getDrawable(index);
    }

    /**
     * Returns index itself when the array holds a value there, otherwise defaultIndex, so the
     * caller reads from whichever attribute is set.
     */
    static int getValueIndexOrDefault(TypedArray array, int index, int defaultIndex) {
        if (array.hasValue(index)) {
            return index;
        }
        return defaultIndex;
    }

    /**
     * Builds a span from a text appearance style reference. It returns null when the attribute is
     * absent or holds no resource id, so callers must null-check the result.
     */
    public static TextAppearanceSpan createTintInfo(final Context context,
                                     final TypedArray array,
                                     final int index)
    {
        if(array.hasValue(index))
        {
            final int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0)
            {
                return new TextAppearanceSpan(context, resourceId);
            }
        }

        return null;
    }

    /**
     * True from 1.3 upward. A fontScale of 1.5 is large but not extra large, while 2.0 passes both
     * checks.
     */
    public static boolean isFontScaleLarge(final Context context)
    {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isFontScaleExtraLarge(final Context context)
    {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
