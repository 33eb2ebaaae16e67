package dictionary;

import app.userdb.WordBank;
import app.userdb.WordData;
import app.util.Analytics;
import app.util2.MemberState;
import pager.QuestionPager;
import record.Records;

import com.ko.toeic.categoryword.common.ActivityCounter;
import com.ko.toeic.categoryword.common.TEApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app knows of one of its words: the word, its phonetic line, example and senses (one per
 * line of its definition, the first labelled with its part of speech), and its place in the user's
 * collection.
 */
public class DictEntry {
    private final WordData.Word word;
    private final Collection collection;

    DictEntry(WordData.Word word) {
        this.word = word;
        this.collection = new Collection();
    }

    public String getWord() {
        return word.getWord();
    }

    /**
     * The line shown under the word in the dictionary: the word's pronunciation (its tag).
     */
    public String getPhonetic() {
        return word.getTag();
    }

    public String getExample() {
        return word.getExample();
    }

    /**
     * The stored definition may hold literal backslash-n pairs between its lines (as the word card's
     * texts do); each line is one sense.
     */
    public List<Records.Record> getSenses() {
        List<Records.Record> senses = new ArrayList<Records.Record>();
        String definition = word.getDefinition();
        if (definition == null) {
            return senses;
        }
        for (String line : definition.replace("\\n", "\n").split("\n")) {
            if (line.trim().length() > 0) {
                senses.add(new Records.Record(senses.isEmpty() ? word.getPartOfSpeech() : "", line.trim()));
            }
        }
        return senses;
    }

    public Collection getCollection() {
        return collection;
    }

    /**
     * Speaks the word, for members only (the word pronunciation gate of the card screen), silently
     * doing nothing otherwise.
     */
    public void speak() {
        if (!MemberState.Companion.getInstance().requireFeature6(false, null)) {
            return;
        }
        final QuestionPager player = new QuestionPager(TEApplication.appContext, 1);
        player.setListener(new QuestionPager.QuestionPagerListener() {
            public int getWordIdAt(int position) {
                return word.getId();
            }

            public void onPlayStart(int position) {
            }

            public void onPlayEnd(int position) {
                player.release();
            }
        });
        player.playAt(0);
    }

    /**
     * The user's collection (favourite stars) as seen from this entry. A hidden word can't be
     * collected; collecting gives an unstarred word one star.
     */
    public class Collection {
        public boolean isCollectable() {
            return !word.isDeleted();
        }

        public void collect() {
            if (word.getFavoriteLevel() == 0) {
                WordBank.getInstance().saveFavoriteLevel(word, 1);
                ActivityCounter.getInstance().setReloadPending(true);
            }
            Analytics.trackWord("dict_collect", word.getWord());
        }
    }
}
