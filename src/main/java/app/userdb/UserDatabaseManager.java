/*
 * Holds the word database helper and a SQLite helper for a user database whose file name carries
 * the word database's name suffix. The user helper creates tblVersion, WordUser and DeleteWord,
 * and brings older files up to schema version 2. The constructor creates both helpers together,
 * and getters expose them.
 */
package app.userdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.data.WordDbHelper;

/**
 * Manages application user database information.
 */
public class UserDatabaseManager
{
    public static  class UserDataHelper extends SQLiteOpenHelper
    {
        private Context context;

        public UserDataHelper(final Context context)
        {

            // Schema version 2. An existing version-1 file triggers onUpgrade, while a missing
            // file runs onCreate instead.
            super(context, "User_" + WordDbHelper.getNameSuffix(), null, 2);
            this.context = context;
        }

        public String getUserDbName()
        {
            // Joins the word database directory with the same file name the constructor passes to
            // SQLiteOpenHelper.
            return WordDbHelper.getDatabaseDir(context) + "User_" + WordDbHelper.getNameSuffix();
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // A new database goes straight to the version-2 layout, DeleteWord included, so
            // onUpgrade never runs for it.
            List<String>        stmtList    = new ArrayList<String>();

            stmtList.add("CREATE TABLE tblVersion" + "(major INTEGER, minor INTEGER)");
            stmtList.add(String.format("INSERT INTO tblVersion VALUES(%d,%d)", 1, 1));
            stmtList.add("CREATE TABLE  WordUser " + "(id INTEGER, favoriteLevel INTEGER, learnTimes INTEGER, correctedTimes INTEGER, wrangTimes INTEGER, lastResultType, wrangYear INTEGER, wrangMonth INTEGER, wrangDay INTEGER, memo VARCHAR)");
            stmtList.add("CREATE TABLE DeleteWord " + "(id INTEGER, deleted INTEGER)");

            for (int i = 0; i < stmtList.size(); i++)
                db.execSQL(stmtList.get(i));
        }

        @Override
        public void onUpgrade(final SQLiteDatabase database,
                              int oldVersion,
                              int newVersion)
        {

            Log.d("UserDataHelper", "Upgrade..Database...oldVersion:" + oldVersion + "  newVersion:" + newVersion);
            // Only version-1 files lack DeleteWord. Running this plain CREATE TABLE on a file that
            // already has the table would throw.
            if (oldVersion < 2)
            {
                database.execSQL("CREATE TABLE DeleteWord " + "(id INTEGER, deleted INTEGER)");
            }
        }
    }

    private UserDataHelper      userDbHelper;
    private WordDbHelper        wordDbHelper;

    public UserDatabaseManager(final Context context)
    {
        this.wordDbHelper = new WordDbHelper(context);
        this.userDbHelper = new UserDataHelper(context);
    }

    public UserDataHelper getUserDbHelper()
    {
        return this.userDbHelper;
    }

    public WordDbHelper getWordDbHelper()
    {
        return this.wordDbHelper;
    }

}
