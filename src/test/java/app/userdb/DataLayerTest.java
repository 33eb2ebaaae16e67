/*
 * Checks that progress written through WordBank (answers, favourite level, memo, hidden words) is
 * read back after restartDataLayer reopens WordStore and rebuilds the index. It also checks that
 * an old or unopenable user database still lets the words load, that word rows group into
 * categories and units by first appearance, and how saveResult updates counters and wrong dates.
 * replaceWordDb rewrites the word database with chosen ids and encoded texts, and shape flattens
 * categories into "category/unit[ids]" strings for comparison.
 */
package app.userdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import app.data.WordDbHelper;
import app.userdb.WordData.Category;
import app.userdb.WordData.Unit;
import app.userdb.WordData.Word;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 3 of the data layer (progress survives a restart of the data layer) and the rules it and
 * the loading rest on: the grouping of rows into units and categories, recordResult's counters
 * and dates. Each test gets a fresh application, whose start already loaded the asset.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * The same singleton is used after restartDataLayer, so this reference sees the reloaded data.
     */
    private final WordBank bank = WordBank.getInstance();

    /** What TEApplication.initSdks does: open the word and user databases, rebuild the index. */
    static void restartDataLayer() {
        // The store is reopened before the index is rebuilt, so the index is built from the
        // reopened databases.
        WordStore.getInstance().init(RuntimeEnvironment.getApplication());
        WordBank.getInstance().rebuildIndex();
    }

    @Test
    public void answerLevelMemoAndHiddenWordComeBackAfterARestart() {
        // A result of -1 is a wrong answer; after the restart it must read back as one wrong
        // answer with last result -1.
        bank.saveResult(bank.findWord(3), -1);
        bank.saveFavoriteLevel(bank.findWord(3), 2);
        bank.saveMemo(bank.findWord(3), "It's \"soup\" 湯");
        // Word 9 is only hidden; its favourite level is checked later to be untouched, as is word
        // 4's memo.
        bank.findWord(9).markDeleted(true);

        restartDataLayer();

        Word soup = bank.findWord(3);
        assertEquals(1, soup.getWrangTimes());
        assertEquals(-1, soup.getLastResultType());
        assertEquals(2, soup.getFavoriteLevel());
        assertEquals("It's \"soup\" 湯", soup.getMemo());
        assertFalse(soup.isDeleted());
        assertTrue(bank.findWord(9).isDeleted());
        // Hiding one of the 72 words leaves 71 active, and the first unit, which holds word 9,
        // shows 11.
        assertEquals(71, bank.getActiveWords().size());
        assertEquals(11, ((Unit) bank.getUnits().get(0)).getActiveWords().size());
        // nothing leaks to other words
        assertEquals(0, bank.findWord(9).getFavoriteLevel());
        assertNull(bank.findWord(4).getMemo());
    }

    @Test
    public void oldUserDatabaseIsUpgradedAndAnUnreadableOneStillLoadsTheWords() {
        File userDb = new File(new UserDatabaseManager.UserDataHelper(RuntimeEnvironment.getApplication())
                .getUserDbName());
        // a version 1 user database has no DeleteWord table
        assertTrue(userDb.delete());
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(userDb, null);
        db.execSQL("CREATE TABLE WordUser (id INTEGER, favoriteLevel INTEGER, learnTimes INTEGER,"
                + " correctedTimes INTEGER, wrangTimes INTEGER, lastResultType, wrangYear INTEGER,"
                + " wrangMonth INTEGER, wrangDay INTEGER, memo VARCHAR)");
        // Only id, favoriteLevel and memo are set; the other columns stay null and the row must
        // still load.
        db.execSQL("INSERT INTO WordUser (id, favoriteLevel, memo) VALUES (4, 1, 'kept')");
        db.setVersion(1);
        db.close();
        restartDataLayer();
        assertEquals(72, bank.getWords().size());
        assertEquals("kept", bank.findWord(4).getMemo());
        // Hiding a word after the upgrade and restarting again shows the upgraded database now
        // stores hidden words.
        bank.findWord(4).markDeleted(true);
        restartDataLayer();
        assertTrue(bank.findWord(4).isDeleted());

        // a user database that cannot be opened leaves the words without progress
        assertTrue(userDb.delete());
        // A directory where the database file was makes it unopenable; the words must still load
        // from the word database, with no progress on them.
        assertTrue(userDb.mkdir());
        restartDataLayer();
        assertEquals(72, bank.getActiveWords().size());
        assertNull(bank.findWord(4).getMemo());
        assertEquals("soup", bank.findWord(3).getSpelling());
        // The three categories come from the asset loaded at start, not from the user database.
        assertEquals(3, bank.getCategories().size());
    }

    /** Replaces the copied word database with these rows {id, categoryId, unitId}. */
    private static void replaceWordDb(int[][] rows) {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(WordDbHelper.getDbDirectory(context) + WordDbHelper.getDbFileName());
        assertTrue(file.delete());
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE Word (id INTEGER, categoryId INTEGER, categoryName TEXT, unitId INTEGER,"
                + " unitName TEXT, unitNo INTEGER, wordEn TEXT, wordKind TEXT, wordPronounce TEXT,"
                + " wordJp TEXT, exampleEn TEXT, exampleJp TEXT)");
        db.setVersion(1);
        // Only the ids and the encoded names and texts are filled; every other column stays null.
        for (int[] r : rows) {
            ContentValues v = new ContentValues();
            v.put("id", r[0]);
            v.put("categoryId", r[1]);
            v.put("categoryName", encode("C" + r[1]));
            v.put("unitId", r[2]);
            v.put("unitName", encode("U" + r[2]));
            v.put("wordEn", encode("w" + r[0]));
            v.put("wordJp", encode("m" + r[0]));
            db.insert("Word", null, v);
        }
        db.close();
    }

    /** The asset's text form: two characters, then Base64 of the UTF-8 text. */
    private static String encode(String s) {
        // For example "w3" becomes "k1" followed by the Base64 of its UTF-8 bytes; NO_WRAP keeps
        // the result free of line breaks.
        return "k1" + Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Builds one entry per unit that still has active words, joining the category name, unit name
     * and active word ids, so hidden words drop out of the result.
     */
    private List<String> shape(List categories) {
        List<String> out = new ArrayList<>();
        for (Category c : (List<Category>) categories) {
            for (Unit u : (List<Unit>) c.getNonEmptyUnits()) {
                List<Integer> ids = new ArrayList<>();
                for (Word w : (List<Word>) u.getActiveWords()) {
                    ids.add(w.getId());
                }
                out.add(c.getName() + "/" + u.getName() + ids);
            }
        }
        return out;
    }

    @Test
    public void rowsGroupIntoUnitsAndCategoriesInRowOrder() {
        // unit ids neither sorted nor tied to the category ids; unit 2 follows unit 9 in category 4
        replaceWordDb(new int[][] {{1, 4, 9}, {2, 4, 9}, {3, 4, 2}, {4, 8, 5}, {5, 8, 5}, {6, 8, 7}});
        // Rows 1 and 2 go to unit 9 and row 3 to unit 2, all in category 4; rows 4 to 6 go to
        // units 5 and 7 in category 8. The expected order follows the rows, so U9 comes before U2.
        restartDataLayer();

        assertEquals(Arrays.asList("C4/U9[1, 2]", "C4/U2[3]", "C8/U5[4, 5]", "C8/U7[6]"),
                shape(bank.getCategories()));
        assertEquals(4, bank.getUnits().size());
        // getUnitWords takes the unit id; unit 2's only word is row 3.
        assertEquals("w3", ((Word) bank.getUnitWords(2).get(0)).getSpelling());
        // Category 4 holds rows 1 to 3 over both of its units.
        assertEquals(3, bank.getWordsByCategory(4).size());

        // hidden words empty their unit, then their category, out of the lists the screens show
        bank.findWord(3).markDeleted(true);
        // Hiding word 3 empties unit 2, which drops from the non-empty lists while category 4
        // stays through unit 9.
        assertEquals(Arrays.asList("C4/U9[1, 2]", "C8/U5[4, 5]", "C8/U7[6]"),
                shape(bank.getNonEmptyCategories()));
        // Hiding words 4 to 6 empties both units of category 8, so the whole category drops.
        for (int id = 4; id <= 6; id++) {
            bank.findWord(id).markDeleted(true);
        }
        assertEquals(Arrays.asList("C4/U9[1, 2]"), shape(bank.getNonEmptyCategories()));
        assertEquals(1, bank.getNonEmptyUnits().size());
        // With argument -1 the map's group names list only C4, the one category left with active
        // words.
        assertEquals(Arrays.asList("C4"), bank.getCategoryUnitMap(-1).getGroupNames());
    }

    @Test
    public void recordResultCountsEachAnswerAndDatesTheWrongOnesByToday() {
        // Today in the same yyyy/MM/dd form the wrong-date groups are named by.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        Word w = bank.findWord(10);
        bank.saveResult(w, -1);
        bank.saveResult(w, -1);
        assertEquals(2, w.getWrangTimes());
        assertEquals(0, w.getCorrectedTimes());
        assertTrue(bank.getLearningWords().contains(w));
        // After two wrong answers the word is among the learning words and getLevelKinds holds
        // just 2.
        assertEquals(Arrays.asList(2), bank.getLevelKinds());

        // A right answer adds to correctedTimes without lowering wrangTimes and moves the word
        // from learning to mastered; the wrong date still reads today.
        bank.saveResult(w, 1);
        assertEquals(1, w.getCorrectedTimes());
        assertEquals(2, w.getWrangTimes());
        assertEquals(1, w.getLastResultType());
        assertFalse(bank.getLearningWords().contains(w));
        assertEquals(Arrays.asList(w), bank.getMasteredWords());
        assertEquals(today, new SimpleDateFormat("yyyy/MM/dd").format(w.getWrangDate()));

        // words whose last answer was wrong are listed under their date, newest first
        Word older = bank.findWord(20);
        bank.saveResult(older, -1);
        // Setting the date fields directly and saving through WordStore back-dates this wrong
        // answer to an earlier day without going through saveResult.
        older.setWrangYear(2020);
        older.setWrangMonth(2);
        older.setWrangDay(29);
        WordStore.getInstance().saveWordUser(older);
        bank.saveResult(bank.findWord(30), -1);
        // After the restart the groups come from the stored dates, newest first; word 10's last
        // answer was right, so only word 30 is listed under today.
        restartDataLayer();
        assertEquals(Arrays.asList(today, "2020/02/29"), bank.getWrongWordsByDate().getGroupNames());
        assertEquals(Arrays.asList(bank.findWord(30)), bank.getWrongWordsByDate().getItemsOf(today));
    }
}
