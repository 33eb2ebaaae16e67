/*
 * Adapts the font-request callback to a single-method applier. A retrieved typeface, or on failure
 * the fallback given at construction, is passed on unless cancel was called first.
 */
package app.prefs;

import android.graphics.Typeface;

/**
 * Font callback that forwards the retrieved typeface, or the fallback typeface on failure,
 * to an applier until it is cancelled.
 */
public final class TypefaceCallbackAdapter extends FontCallback
{
    public interface TypefaceApplier
    {
        void apply(final Typeface typeface);
    }

    private final TypefaceApplier callback;
    private final Typeface typeface;

    /**
     * Once set by cancel it is never cleared, so every later result is dropped.
     */
    private boolean cancelled;

    public TypefaceCallbackAdapter(final TypefaceApplier callback,
                                   final Typeface typeface)
    {
        this.typeface = typeface;
        this.callback = callback;
    }

    private void notifyCallback(final Typeface typeface)
    {
        if(!cancelled)
        {
            callback.apply(typeface);
        }
    }

    @Override
    public void onFontRetrievalFailed(final int reason)
    {
        notifyCallback(typeface);
    }

    /**
     * The parameter shadows the fallback field, so the retrieved typeface is the one that reaches
     * the applier.
     */
    @Override
    public void onFontRetrieved(Typeface typeface, final boolean isFontSet)
    {
        notifyCallback(typeface);
    }

    public void cancel()
    {
        cancelled = true;
    }
}
