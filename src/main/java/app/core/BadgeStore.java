/*
 * Records that a badge was shown by storing true under its key in a private preferences file;
 * setContext must run before markShown, which uses that context.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class BadgeStore {

    public static String mainBadgeKey = "Badge_Main_Set";
    public static String moreAppBadgeKey = "Badge_Set_MoreApp";

    private static String prefName = "Pref_Badge_Info";
    public static BadgeStore getInstance() { return instance; }
    static BadgeStore instance = new BadgeStore();

    public void markShown(String key) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putBoolean(key, true);
        // commit writes synchronously, so the flag is stored when markShown returns.
        ed.commit();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private Context context;
}
