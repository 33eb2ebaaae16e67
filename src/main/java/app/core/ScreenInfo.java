/*
 * Reports the display's height divided by width, using the context given to setContext. For
 * example, 1920 by 1080 pixels gives about 1.78, and getHalfAspectRatio divides that by 1.5,
 * giving about 1.19.
 */
package app.core;

import android.content.Context;

public class ScreenInfo {

    public static ScreenInfo getInstance() { return instance; }

    public float getAspectRatio()
    {
        int m_height;
        int m_width;

        m_height = getContext().getResources().getDisplayMetrics().heightPixels;
        m_width = getContext().getResources().getDisplayMetrics().widthPixels;

        return ((float) m_height / (float) m_width);
    }

    public float getHalfAspectRatio()
    {
        return (getAspectRatio() / 1.5f);
    }

    private static ScreenInfo instance = new ScreenInfo();
    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
    private Context context;
}
