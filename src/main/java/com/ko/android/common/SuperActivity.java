/*
 * Applies the chosen app language to each activity built on it, and tracks whether the app went to
 * the background so it can schedule or cancel reminders. It also keeps a lock counter that rises
 * with each started activity and falls when a result returns. onStart and onResume reset the
 * counter to 0, so isLockActivity is true only between launching another screen and coming back.
 */
package com.ko.android.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import app.core.LanguageManager;
import com.ko.android.debug.DebugLog;
import com.ko.android.debug.LogActivity;
import com.ko.toeic.categoryword.common.LocaleContextWrapper;
import remind.RemindScheduler;

import java.util.List;
import java.util.Locale;

public class SuperActivity extends LogActivity {
    /**
     * Count of pending launches; lockDecrement never lets it drop below 0.
     */
    private int mLockActivity = 0;

    /**
     * Starts true so the first onStart is not treated as a return from the background; only onStop
     * updates it.
     */
    private boolean isCurrentRunningForeground = true;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping before super.attachBaseContext makes this activity's resources resolve in the
        // chosen locale.
        Locale locale = LanguageManager.getInstance().getLocale();
        Context context = LocaleContextWrapper.wrap(newBase, locale);
        super.attachBaseContext(context);
    }

    public boolean isLockActivity() {
        return mLockActivity > 0;
    }

    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // A null process list from the system counts as background.
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                // Foreground means some running process of FOREGROUND importance has this app's
                // process name.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (processInfo.processName.equals(this.getApplicationInfo().processName)) {
                        DebugLog.debug("EntryActivity isRunningForeGround");
                        return true;
                    }
                }
            }
        }
        DebugLog.debug("EntryActivity isRunningBackGround");
        return false;
    }

    public void lockDecrement() {
        --mLockActivity;
        if (mLockActivity < 0) {
            mLockActivity = 0;
        }
    }

    public void lockIncrement() {
        ++mLockActivity;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        ++mLockActivity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        ++mLockActivity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        --mLockActivity;
    }

    protected void onEnterBackground() {
        RemindScheduler.getInstance().scheduleReminders();
    }

    protected void onEnterForeground() {
        RemindScheduler.getInstance().cancelAllReminders();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLockActivity = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLockActivity = 0;
        // Only a previous onStop that found no foreground process makes this start count as a
        // return, which cancels the reminders.
        if (!isCurrentRunningForeground) {
            DebugLog.debug(">>>>>>>>>>>>>>>>>>>切到前台 activity process");
            onEnterForeground();
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Checked after super.onStop; reminders are scheduled only when no foreground process of
        // this app is found.
        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground) {
            DebugLog.debug(">>>>>>>>>>>>>>>>>>>切到后台 activity process");
            onEnterBackground();
        }

    }
}
