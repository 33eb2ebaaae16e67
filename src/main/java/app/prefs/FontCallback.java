/*
 * Declares the two outcomes of a font request: a delivered typeface, or a failure with an integer
 * reason.
 */
package app.prefs;

import android.graphics.Typeface;

/**
 * Callback for a font request.
 */
public abstract class FontCallback
{
    public abstract void onFontRetrieved(final Typeface typeface, final boolean fontWasProvidedByPlatform);
    public abstract void onFontRetrievalFailed(final int reason);
}
