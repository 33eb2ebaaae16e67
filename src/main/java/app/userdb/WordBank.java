/*
 * Keeps an in-memory index of every word loaded from WordStore. rebuildIndex reads the full word
 * list and groups it into units and categories. The query methods filter that list by deleted
 * flag, counts, favourite level or wrong date and return new lists. The update methods change the
 * Word objects in memory and then have WordStore persist the change. words, units and categories
 * stay null until rebuildIndex has run, so it must come before the methods that read them.
 */
package app.userdb;

import app.userdb.WordData.Category;
import app.userdb.WordData.Unit;
import app.userdb.WordData.Word;

import app.util.CompareUtils;

import app.util2.TextUtils2;

import com.ko.android.common.GroupedList;
import com.ko.android.debug.DebugLog;
import com.ko.android.debug.DebugSwitch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class WordBank {
    /**
     * A single shared instance; QuizManager reaches it through getInstance.
     */
    private static WordBank defaultInstance = new WordBank();
    private List categories;
    private List units;
    private List words;

    private WordBank() {
    }

    /**
     * A linear search by id. rebuildIndex uses it so the same category id is not added to
     * categories twice.
     */
    private boolean hasCategory(int id) {
        if (categories == null)
            return false;
        if (categories.size() == 0)
            return false;
        for (Category category : (List<Category>)categories) {
            if (id == category.getId())
                return true;
        }

        return false;
    }

    /**
     * Works like hasCategory but matches on unit level, so units never holds two entries with the
     * same level.
     */
    private boolean hasUnit(int level) {
        if (units == null)
            return false;
        if (units.size() == 0)
            return false;

        for (Unit unit : (List<Unit>)units) {
            if (level == unit.getLevel())
                return true;
        }

        return false;
    }

    public static WordBank getInstance() {
        return defaultInstance;
    }

    /**
     * Returns the active words of the first unit with the given level, or null if no unit has that
     * level.
     */
    public List getUnitWords(int level) {
        for (Unit unit : (List<Unit>)units) {
            if (level == unit.getLevel())
                return unit.getActiveWords();
        }

        return null;
    }

    public void learnWord(Word word) {
        word.incrementLearnTimes();
        WordStore.getInstance().saveWordUser(word);
    }

    /**
     * QuizManager passes 1 for a correct answer and -1 for a wrong one. Word.recordResult updates
     * the word, and the word is then saved.
     */
    public void saveResult(Word word, int resultType) {
        word.recordResult(resultType);
        WordStore.getInstance().saveWordUser(word);
    }

    /**
     * Replaces all three fields on each call. Grouping works only if the store returns each unit's
     * words next to each other. If a level turns up again after another level, a second Unit
     * object is created for it; its category receives it, but units does not, because hasUnit
     * finds the first one.
     */
    public void rebuildIndex() {
        words = WordStore.getInstance().getAllWords();
        categories = new ArrayList();
        units = new ArrayList();
        Iterator iterator = words.iterator();

        int lastLevel = -1;
        int lastCate = -1;
        List categoryUnits = null;
        List unitWords = null;
        Unit unit = null;
        while (iterator.hasNext()) {
            Word w = (Word)iterator.next();
            DebugSwitch.isLoggingOn();

            // words arrive grouped by unit; start a new unit (and category) when the key changes
            if (lastLevel != w.getUnitLevel().intValue()) {
                unit = new WordData().new Unit();
                unit.setLevel(w.getUnitLevel());
                unit.setName(w.getUnitName());
                unit.setCategoryId(w.getCategoryId());
                unitWords = new ArrayList();
                unit.setWords(unitWords);

                lastLevel = unit.getLevel();
                if (!hasUnit(unit.getLevel()))
                    units.add(unit);
                // A category change is checked only when the unit changes, so a unit belongs to
                // the category of its first word. A category id met again later gets a new
                // Category object that is not added to categories.
                if (lastCate != w.getCategoryId().intValue()) {
                    Category category = new WordData().new Category();
                    category.setId(w.getCategoryId());
                    category.setName(w.getCategoryName());
                    categoryUnits = new ArrayList();
                    category.setUnits(categoryUnits);

                    lastCate = category.getId();
                    if (!hasCategory(category.getId()))
                        categories.add(category);
                }
                categoryUnits.add(unit);

            }
            // Each word goes into the word list of the unit that is current at that point in the
            // iteration.
            unitWords.add(w);
        }

    }


    public void saveMemo(Word word, String value) {
        word.setMemo(value);
        WordStore.getInstance().saveWordUser(word);
    }

    /**
     * Like saveMemo, this changes one word in memory and then persists it at once.
     */
    public void saveFavoriteLevel(Word word, int value) {
        word.setFavoriteLevel(value);
        WordStore.getInstance().saveWordUser(word);
    }

    /**
     * Clears the deleted flag on every word. This empties getDeletedWords and returns all words
     * to getActiveWords.
     */
    public void clearAllDeleted() {
        for (Word w : (List<Word>)words)
            w.setDeleted(false);
        WordStore.getInstance().clearDeleteWords();
    }

    /**
     * Each bulk reset first changes every Word in memory, deleted ones included, and then has
     * WordStore apply the same reset in one call, so the index matches storage without calling
     * rebuildIndex.
     */
    public void resetAllLevels() {
        for (Word w : (List<Word>)words)
            w.setFavoriteLevel(0);
        WordStore.getInstance().resetFavoriteLevels();
    }

    public void resetAllStats() {
        for (Word w : (List<Word>)words)
            w.setLearnTimes(0);
        WordStore.getInstance().resetLearnTimes();
    }

    public void clearAllNotes() {
        for (Word w : (List<Word>)words)
            w.setMemo(null);
        WordStore.getInstance().clearMemos();
    }

    public void resetAllLastResults() {
        for (Word w : (List<Word>)words)
            w.setLastResultType(0);
        WordStore.getInstance().resetLastResultTypes();
    }

    public void resetAllCounts() {
        for (Word w : (List<Word>)words) {
            w.setCorrectedTimes(0);
            w.setWrangTimes(0);
        }
        WordStore.getInstance().resetCorrectedAndWrangTimes();
    }

    public List getCategories() {
        return categories;
    }

    /**
     * Active words answered correctly at least once.
     */
    public List getMasteredWords() {
        List wordsTmp = getActiveWords();
        List list = new ArrayList();

        for (Word w : (List<Word>)wordsTmp) {
            if (w.getCorrectedTimes() > 0)
                list.add(w);
        }


        return list;
    }

    /**
     * The words with the deleted flag set, which are the same words getActiveWords leaves
     * out.
     */
    public List getDeletedWords() {
        List list = new ArrayList();
        for (Word w : (List<Word>)words) {
            if (w.isDeleted())
                list.add(w);
        }

        return list;
    }

    public List getLevelKinds() {
        // collects which wrong-count ranges occur: 1, 2-3, 4-5, 6-10, over 10
        List list = new ArrayList();
        for (Word w : (List<Word>)words) {
            if (w.isDeleted())
                continue;
            if (w.getWrangTimes() == 1) {
                if (!list.contains(1))
                    list.add(1);
            }
            else
                if (w.getWrangTimes() > 1 && w.getWrangTimes() <= 3) {
                    if (!list.contains(2))
                        list.add(2);
                } else
                    if (w.getWrangTimes() > 3 && w.getWrangTimes() <= 5) {
                        if (!list.contains(4))
                            list.add(4);
                    } else
                        if (w.getWrangTimes() > 5 && w.getWrangTimes() <= 10) {
                            if (!list.contains(8))
                                list.add(8);
                        } else
                            if (w.getWrangTimes() > 10 && !list.contains(16)) {
                                list.add(16);
                            }
            if (list.size() == 5)
                break;
        }

        Collections.sort(list, new Comparator<Integer>() {
            public int compare(Integer integer, Integer integer1) {
                return CompareUtils.compareInts(integer, integer1);
            }
        });

        return list;
    }


   /**
    * Distinct positive favourite levels of active words, in ascending order; level 0 is left out.
    */
   public List getFavoriteLevels() {
        List list = new ArrayList();
        for (Word w : (List<Word>)words) {
            if (w.getFavoriteLevel() > 0 && !w.isDeleted() && !list.contains(w.getFavoriteLevel()))
                list.add(w.getFavoriteLevel());
        }

        Collections.sort(list, new Comparator<Integer>() {
            public int compare(Integer integer, Integer integer1) {
                return CompareUtils.compareInts(integer, integer1);
            }
        });

        return list;
    }

    /**
     * Active words studied at least once through learnWord.
     */
    public List getLearnedWords() {
        List activeWords = getActiveWords();
        List list = new ArrayList();

        for (Object item : activeWords) {
            Word word = (Word)item;
            if (word.getLearnTimes() > 0)
                list.add(word);
        }

        return list;
    }

    /**
     * Categories whose getNonEmptyUnits list has at least one entry, in the order rebuildIndex
     * found them.
     */
    public List getNonEmptyCategories() {
        List listNonEmptyCategories = new ArrayList();

        for (Object item : getCategories()) {
            Category c = (Category)item;
            if (c.getNonEmptyUnits().size() > 0) {
                listNonEmptyCategories.add(c);
            }
        }

        return listNonEmptyCategories;
    }

    /**
     * Units with at least one active word, in index order; QuizManager.nextUnit steps through this
     * order.
     */
    public List getNonEmptyUnits() {
        List listNonEmptyUnits = new ArrayList();

        for (Unit unit : (List<Unit>)getUnits()) {
            if (unit.getActiveWords().size() > 0) {
                listNonEmptyUnits.add(unit);
            }
        }

        return listNonEmptyUnits;
    }

    /**
     * Builds a new list on each call, so callers may change it without touching the index.
     */
    public List getActiveWords() {
        List list = new ArrayList();

        for (Word w : (List<Word>)words) {
            if (!w.isDeleted())
                list.add(w);
        }

        return list;
    }

    /**
     * With spellings true, returns the spellings of every word, deleted ones included, whose
     * trimmed definition differs from the question's. With spellings false, returns every trimmed
     * definition, the question's own included; buildChoices skips values equal to the answer.
     */
    public List getChoiceCandidates(Word word, boolean spellings) {
        List listWord = new ArrayList();
        String definition = word.getTrimmedDefinition();

        for (Word w : (List<Word>)words) {
            if (spellings) {
                // Spellings of words that share the question's trimmed definition are left out, so
                // a different word with the same meaning cannot appear as a wrong choice.
                if (!definition.equals(w.getTrimmedDefinition()))
                    listWord.add(w.getSpelling());
                else
                    DebugLog.debug((new StringBuilder()).append("Warning !!! QuestionTitleJp:").append(word.getTitleJp()).append("  same to word:").append(w.getSpelling()).toString());
            }
            else
               listWord.add(w.getTrimmedDefinition());
        }

        return listWord;
    }

    public List getUnits() {
        return units;
    }

    public List<Word> getWords() {
        return words;
    }

    /**
     * Active words that have been answered wrong at least once and never correctly.
     */
    public List getLearningWords() {
        List listActiveWords = getActiveWords();
        List listRet = new ArrayList();

        Iterator iteratorListActiveWords = listActiveWords.iterator();

        while (iteratorListActiveWords.hasNext()) {
            Word word = (Word)iteratorListActiveWords.next();
            if (word.getWrangTimes() > 0 && word.getCorrectedTimes() == 0)
                listRet.add(word);
        }
        return listRet;

    }

    /**
     * A linear search by category id; returns null when no category matches.
     */
    public Category findCategory(int currentCategory) {
        for (Category category : (List<Category>)categories)
        {
            if (currentCategory == category.getId())
                return category;
        }
        return null;
    }

    /**
     * Keeps active words whose last result is -1, sorts them newest date first, and adds them
     * under their formatDate key in that order.
     */
    public GroupedList getWrongWordsByDate() {
        GroupedList groupedList = new GroupedList();
        List listRet = new ArrayList();
        Iterator iteratorListWord = words.iterator();

        while (iteratorListWord.hasNext()) {
            Word word = (Word) iteratorListWord.next();

            if (word.getLastResultType() == -1 && !word.isDeleted()) {
                listRet.add(word);
            }
        }

        // newest date first
        Collections.sort(listRet, new Comparator<Word>() {
            public int compare(Word word, Word word1) {
                int ret = 0;
                if (word.getWrangYear() != word1.getWrangYear())
                    ret = CompareUtils.compareInts(word.getWrangYear(), word1.getWrangYear());
                else
                    if (word.getWrangMonth() != word1.getWrangMonth())
                        ret = CompareUtils.compareInts(word.getWrangMonth(), word1.getWrangMonth());
                    else
                        ret = CompareUtils.compareInts(word.getWrangDay(), word1.getWrangDay());

                // The year is compared first, the month only when the years are equal, and the day
                // only when the months are equal. Negating the ascending result puts the latest
                // wrong date first.
                return -ret;
            }
        });

        Iterator iteratorListRet = listRet.iterator();

        while (iteratorListRet.hasNext()) {
            Word word1 = (Word) iteratorListRet.next();
            // Words with the same wrong date produce the same key, and the sort has already put
            // them next to each other, so each date's words are added one after another.
            String key = TextUtils2.formatDate(word1.getWrangYear(), word1.getWrangMonth(), word1.getWrangDay());
            groupedList.addItem(key, word1);
        }
        return groupedList;
    }

    public GroupedList getCategoryUnitMap(int id) {
        GroupedList groupedList = new GroupedList();
        // An id of -1 selects every category that has non-empty units. Any other id selects only
        // the category findCategory returns for it.
        if (id == -1) {
            Iterator iterator = categories.iterator();
            do
            {
               if (!iterator.hasNext())
                  return groupedList;
               Category category = (Category)iterator.next();
               if (category.getNonEmptyUnits().size() > 0)
                   groupedList.addItems(category.getName(), category.getNonEmptyUnits());
            } while(true);
        }
        Category category1 = findCategory(id);
        if (category1.getNonEmptyUnits().size() > 0)
            groupedList.addItems(category1.getName(), category1.getNonEmptyUnits());

        return groupedList;
    }

    /**
     * Searches all words, deleted ones included, and returns null when no word has that id.
     */
    public Word findWord(int id) {  // use word's id
        for (Object item : words) {
            Word word = (Word) item;
            if (word.getId().intValue() == id)
                return word;
        }

        return null;
    }

    /**
     * Collects the active words of every unit in the first category with this id, in unit order.
     * An unknown id gives an empty list.
     */
    public List getWordsByCategory(int id) {
        List listWord = new ArrayList();

        for (Category category : (List<Category>)categories) {
            if (category.getId() != id)
                continue;
            for (Unit unit : (List<Unit>)category.getUnits())
                listWord.addAll(unit.getActiveWords());

            break;
        }

        return listWord;
    }

    /**
     * Keeps active words whose id is in listId, in the index's order rather than the order of
     * listId. The list must hold Integer values for contains to match the word ids.
     */
    public List filterWords(List listId) {
        List listRet = new ArrayList();
        List listAllWords = getActiveWords();

        for (Word word : (List<Word>)listAllWords) {
            if (listId.contains(word.getId()))
                listRet.add(word);
        }

        return listRet;
    }
}
