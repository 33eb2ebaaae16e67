/*
 * Checks that a full start leaves the vocabulary loaded. After AppStart reaches the root screen,
 * the test reads the WordBank singleton for word and unit counts, the category and unit layout,
 * and one word's fields. It then opens the user database file read-only to confirm that both of
 * its tables exist alongside the word database file.
 */
package com.ko.toeic.categoryword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.WordDbHelper;
import app.userdb.UserDatabaseManager;
import app.userdb.WordBank;
import app.userdb.WordData.Category;
import app.userdb.WordData.Unit;
import app.userdb.WordData.Word;
import com.ko.toeic.categoryword.root.RootActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2 of the data layer: after the app's start, WordBank holds the asset's vocabulary. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerStartTest {

    @Test
    public void startLoadsTheAssetVocabularyWithTheUserDatabaseAttached() throws Exception {
        List<Activity> screens = AppStart.start();
        assertEquals(RootActivity.class, screens.get(screens.size() - 1).getClass());

        WordBank bank = WordBank.getInstance();
        // 72 words over 6 units matches the twelve active words per unit checked below.
        assertEquals(72, bank.getWords().size());
        assertEquals(6, bank.getUnits().size());
        List<String> shape = new ArrayList<>();
        for (Category c : (List<Category>) bank.getCategories()) {
            for (Unit u : (List<Unit>) c.getUnits()) {
                // Each entry reads categoryId:unitLevel x activeWordCount, so the expected string
                // means three categories of two units each, with twelve words per unit.
                shape.add(c.getId() + ":" + u.getLevel() + "x" + u.getActiveWords().size());
            }
        }
        assertEquals("[1:1x12, 1:2x12, 2:3x12, 2:4x12, 3:5x12, 3:6x12]", shape.toString());
        Category first = (Category) bank.getCategories().get(0);
        assertEquals("日常生活", first.getName());
        assertEquals("飲食", ((Unit) first.getUnits().get(0)).getName());
        Word bread = bank.findWord(1);
        assertEquals("bread", bread.getSpelling());
        assertEquals("麵包", bread.getDefinition());
        assertEquals("noun", bread.getPartOfSpeech());
        assertEquals("She buys fresh bread every morning.", bread.getExample());

        // the user database the word query attaches sits where the ATTACH names it, with its tables
        String userDb = new UserDatabaseManager.UserDataHelper(RuntimeEnvironment.getApplication()).getUserDbName();
        // The path comes from the helper itself, so the check follows wherever the app places the
        // file.
        assertTrue(new File(userDb).exists());
        assertTrue(new File(WordDbHelper.getDbDirectory(RuntimeEnvironment.getApplication()) + "Word_tw.db").exists());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(userDb, null, SQLiteDatabase.OPEN_READONLY);
        // sqlite_master lists each table once by name, so a count of 2 means both tables were
        // created.
        try (Cursor c = db.rawQuery(
                "SELECT count(*) FROM sqlite_master WHERE name IN ('WordUser', 'DeleteWord')", null)) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        } finally {
            db.close();
        }
    }
}
