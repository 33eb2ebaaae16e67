package app.util;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.ko.android.debug.DebugLog;
import com.ko.android.debug.DebugSwitch;
import com.ko.toeic.categoryword.common.TEApplication;

/**
 * Common utilities pertaining to the display of Toast instances.
 */
public abstract class ToastUtils
{
    /**
     * Displays a 'debug'-prefixed toast with the specified message, if
     * and only if logging is currently enabled.
     *
     * @param msg
     *    The message to display.
     */
    public static void showDebugToast(final String msg)
    {
        // First, post to debug log...
        DebugLog.info(msg);

        // ...Then, if debugging is enabled, toast...
        if( DebugSwitch.isLoggingOn() )
        {
            // The application context lets this show without an Activity. Toast.makeText still
            // needs to be called on a thread with a Looper.
            Toast.makeText(TEApplication.appContext,
                "[\uD83D\uDC1EDebugMessage\uD83D\uDC1E] " + msg, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Displays a toast with the localized content that correlates with the specified
     * {@link StringRes} resource identifier.
     *
     * @param resId
     *    A valid string identifier.
     */
    public static void showToastById(@StringRes final int resId)
    {
        // getString throws Resources.NotFoundException if resId does not exist.
        ToastUtils.showToast(TEApplication.appContext.getString(resId));
    }

    /**
     * Displays a toast with the specified message.
     *
     * @param msg
     *    The message to display.
     */
    public static void showToast(final String msg)
    {
        // Every toast from this class uses LENGTH_LONG.
        Toast.makeText(TEApplication.appContext, msg, Toast.LENGTH_LONG)
                .show();
    }
}
