package dictionary;

import app.userdb.WordBank;
import app.userdb.WordData;

import java.util.List;

/**
 * Looks a tapped word up among the app's own words (WordBank). Safe to call off the main thread;
 * it only reads the loaded word list.
 */
public class Dictionary {
    private static final Dictionary instance = new Dictionary();

    public static Dictionary getInstance() {
        return instance;
    }

    /**
     * Returns the entry of the word whose spelling equals the given text, ignoring case and
     * surrounding spaces, or null when no word of the app matches.
     */
    public DictEntry lookup(String text) {
        List words = WordBank.getInstance().getWords();
        if (text == null || words == null) {
            return null;
        }
        String key = text.trim();
        for (Object item : words) {
            WordData.Word word = (WordData.Word) item;
            if (word.getWord() != null && word.getWord().trim().equalsIgnoreCase(key)) {
                return new DictEntry(word);
            }
        }
        return null;
    }
}
