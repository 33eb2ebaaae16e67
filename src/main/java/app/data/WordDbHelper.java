package app.data;

import app.core.LanguageManager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the word database that WordStore copies from the assets into the databases directory.
 * The asset, and the copy's file name, follow LanguageManager's saved language: index 1 is
 * Simplified Chinese (Word_cn.db), any other index Traditional (Word_tw.db). The user database
 * (UserDatabaseManager.UserDataHelper) lives in the same directory.
 */
public class WordDbHelper extends SQLiteOpenHelper {

    // The asset's PRAGMA user_version; a higher asset version would make SQLiteOpenHelper refuse
    // to open the copy (downgrade).
    private static final int VERSION = 1;

    public WordDbHelper(Context context) {
        super(context, getDbFileName(), null, VERSION);
    }

    /** Asset name of the word database for the saved language; the copy has the same name. */
    public static String getDbFileName() {
        return LanguageManager.getInstance().getSavedIndex() == 1 ? "Word_cn.db" : "Word_tw.db";
    }

    public static String getFileName() {
        return getDbFileName();
    }

    /** The app's databases directory, ending in '/'. */
    public static String getDatabaseDir(Context context) {
        return context.getDatabasePath(getDbFileName()).getParent() + "/";
    }

    public static String getDbDirectory(Context context) {
        return getDatabaseDir(context);
    }

    public static String getDir(Context context) {
        return getDatabaseDir(context);
    }

    /**
     * The user database is "User_" + this suffix. It does not depend on the language: both word
     * databases share their word ids, so progress stays when the language changes.
     */
    public static String getNameSuffix() {
        return "Word.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The file is the copied asset, whose user_version is already VERSION, so this is
        // reached only for a file that was not copied; the app never creates word tables.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A new word database comes as a new asset: VersionManager.deleteOldFiles removes the
        // old copy on an app update and WordStore.init copies the new one.
    }
}
