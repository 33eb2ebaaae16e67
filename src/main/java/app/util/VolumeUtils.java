package app.util;

import android.content.Context;
import android.media.AudioManager;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEApplication;

/**
 * Utilities for managing audio and volume-level settings.
 */
public abstract class VolumeUtils
{
    /**
     * Determines the current volume and displays a low volume warning if the volume
     * is below 12% of the maximum.
     */
    public static void warnIfVolumeLow()
    {
        final Context context = TEApplication.appContext;
        final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        // The float types make the ratio below a real division rather than integer division.
        final float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // With a maximum of 15, a level of 1 (0.067) warns and a level of 2 (0.133) does not.
        if(currentVolume/maxVolume < .12)
        {
            ToastUtils.showToast(context.getString(R.string.all_LowVolumeWarningToast));
        }
    }
}
