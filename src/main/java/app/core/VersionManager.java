/*
 * Runs one-time tasks and upgrade steps keyed in private preferences. checkVersionUpdate compares
 * the stored version string with the installed one. On a change it deletes the word, sound and
 * font cache files and marks both badges shown for stored versions below 1.0.0. For versions below
 * 3.0.0 it also extends the gift membership and shows a toast later. The installed version is then
 * stored on every call, so each upgrade step runs once; both public methods need setContext first.
 */
package app.core;

import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.util.VersionInfo;
import app.util2.GiftMembership;

import app.data.WordDbHelper;
import app.sound.SoundCache;
import app.font.FontCache;

import com.ko.android.debug.DebugLog;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Date;

public class VersionManager {

    private static final VersionManager instance = new VersionManager();
    private static String prefName = "Pref_Version_Name";
    private static String versionKey = "Key_Version_Number";
    private Context context;

    private void deleteFile(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);

        if (file.exists()) {
            // delete file
            boolean isDeleted = file.delete();

            // logs
            if (isDeleted) {
                DebugLog.info("File deleted at [" + dirPath + fileName + "]");
            }
        }
    }

    private void deleteOldFiles() {
        deleteFile(WordDbHelper.getDir(context), WordDbHelper.getFileName());
        deleteFile(SoundCache.getDir(context), SoundCache.getFileName());
        deleteFile(FontCache.getDir(context), FontCache.getFileName());
    }

    public static VersionManager getInstance() { return instance; }

    public void runOnce(String key, Runnable func) {
        // Null, empty or blank keys are ignored and func is not run.
        if (key == null || key.trim().toString().length() == 0)
            return;

        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        boolean show = pref.getBoolean(key, false);

        // The flag is saved only after func returns, so if it throws, the task runs again on the
        // next call.
        if (!show) {
            // perform task..
            func.run();

            // save
            SharedPreferences.Editor ed = pref.edit();
            ed.putBoolean(key, true);
            ed.commit();
        }
    }

    public void setContext(Context context) { this.context = context; }

    public void checkVersionUpdate() {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        String realVersion = VersionInfo.getVersion(context);
        // Defaulting to the installed version makes a fresh install look unchanged, so no upgrade
        // step runs on first launch.
        String storedVersion = pref.getString(versionKey, realVersion);

        // check version update
        if (!storedVersion.equals(realVersion)) {
            DebugLog.info("VersionUpdate from " + storedVersion + "  to " + realVersion);

            // delete old-datas
            deleteOldFiles();

            // for old version less then 1.0.0
            // phase out: set expired badge for update purpose
            if (storedVersion.compareTo("1.0.0") < 0) {
                // compareTo orders the strings character by character, so "0.9.5" is below
                // "1.0.0".
                BadgeStore.getInstance().markShown(BadgeStore.mainBadgeKey);
                BadgeStore.getInstance().markShown(BadgeStore.moreAppBadgeKey);
            }

            // for old version 2.0.0
            // do nothing
            storedVersion.compareTo("2.0.0");

            // for old version less then 3.0.0
            // give some reward for users that is using a ver older then 3.0.0
            if (storedVersion.compareTo("3.0.0") < 0) {
                // Passes 365 and the current date to addToExpiry; the toast is posted through
                // ThreadUtils with a delay of 2.0.
                GiftMembership.Companion.getInstance().addToExpiry(365, (new Date()));

                ThreadUtils.postDelayed(2.0f, new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToastById(com.ko.toeic.app.R.string.msg_gift_of_03_0_0);
                    }
                });
            }
        }

        SharedPreferences.Editor ed = pref.edit();
        ed.putString(versionKey, realVersion);
        ed.commit();
    }

}
