/*
 * Checks that switching the language to 1 sets the simplified Chinese locale, copies Word_cn.db
 * into the database directory and reloads words and categories from it. A memo saved before the
 * switch is still read back after switching to 1 and back again to 0. The definitions, names and
 * counts the asserts expect come from the asset the application loads at its start.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.data.WordDbHelper;
import app.userdb.WordBank;
import app.userdb.WordData.Category;
import java.io.File;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The language switch reloads the vocabulary from the other asset; the user's progress stays. */
@RunWith(RobolectricTestRunner.class)
public class LanguageDataTest {

    @Test
    public void simplifiedChineseCopiesTheOtherAssetAndKeepsTheProgress() {
        Context context = RuntimeEnvironment.getApplication();
        WordBank bank = WordBank.getInstance();
        // The first definition shows the default asset is loaded before any switch.
        assertEquals("麵包", bank.findWord(1).getDefinition());
        bank.saveMemo(bank.findWord(1), "note");

        LanguageManager.getInstance().setLanguage(1);

        assertEquals(Locale.SIMPLIFIED_CHINESE, context.getResources().getConfiguration().locale);
        assertTrue(new File(WordDbHelper.getDbDirectory(context), "Word_cn.db").exists());
        // The bundled vocabulary has 72 words, so the switch neither drops nor duplicates rows.
        assertEquals(72, bank.getWords().size());
        assertEquals("面包", bank.findWord(1).getDefinition());
        // The third category's name also comes from the new asset, so categories are rebuilt as
        // well as words.
        assertEquals("旅行与交通", ((Category) bank.getCategories().get(2)).getName());
        assertEquals("note", bank.findWord(1).getMemo());

        LanguageManager.getInstance().setLanguage(0);
        assertEquals("麵包", bank.findWord(1).getDefinition());
        assertEquals("note", bank.findWord(1).getMemo());
    }
}
