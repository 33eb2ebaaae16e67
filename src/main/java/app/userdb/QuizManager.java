/*
 * Keeps one shared quiz session: the setters choose a quiz type and its inputs, loadScopeWords
 * builds the pool of candidate words, and createNewQuiz draws the questions from that pool.
 * nextQuestion moves through the questions. buildChoices fills the answer slots for the current
 * word and stores where the right one sits, and checkChoice or checkAnswer judges the user's input
 * and saves the result through WordBank. reset sets showingIndex to -1, so it must run before the
 * first nextQuestion if that call is to return the first question. The score helpers turn the
 * share of correct words into colour, icon and text resources.
 */
package app.userdb;

import app.userdb.WordData.Category;
import app.userdb.WordData.Unit;
import app.userdb.WordData.Word;

import app.util.Analytics;
import app.util.CompareUtils;

import app.util2.TextUtils2;

import com.ko.android.debug.DebugLog;
import com.ko.toeic.categoryword.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class QuizManager {
    /**
     * Created eagerly, so every caller of getInstance reads and changes the same settings and
     * session state.
     */
    private static final QuizManager defaultInstance = new QuizManager();

    public enum QuestionMode {
        QuestionModeNormal,
        QuestionModeChallenge,
        QuestionModeSpell
    }

    public enum QuestionOrder {
        QuestionOrderSerialNo,
        QuestionOrderRandom
    }

    public enum QuestionType {
        QuestionTypeEiwa,
        QuestionTypeWaei
    }

    public enum QuizType {
        QuizTypeUnit,
        QuizTypeAll,
        QuizTypeCategory,
        QuizTypeMistake,
        QuizTypeFavorite,
        QuizTypeReview,
        QuizTypeCustom
    }

    /**
     * The pool from loadScopeWords. It is cleared and refilled in place, so a list obtained
     * earlier from getScopeWords shows the new content.
     */
    private List scopeWords;
    private List quizList;
    /**
     * Filled by addWrongWord and addCorrectWord and emptied by reset; getProgress divides the size
     * of correctWords by the size of quizList.
     */
    private List wrongWords;
    private List correctWords;
    private Word currentWord;
    private Unit selectedUnit;
    private List units;
    private List categories;
    private List levels;
    /**
     * Bit mask for the mistake quiz. Bits 1, 2, 4, 8 and 16 select the wrong-count ranges handled
     * in loadScopeWords.
     */
    private int levelFlags;
    private Date date;
    private List customList;
    /**
     * The slot of the right answer in the last array from buildChoices. It is -1 after reset and
     * after each nextQuestion, so checkChoice with any real slot index fails until buildChoices
     * has run.
     */
    private int answerIndex;
    /**
     * The position of currentWord in quizList. The constructor leaves it at 0, not -1.
     */
    private int showingIndex;
    private QuizType quizType;
    private QuestionMode questionMode;
    private QuestionOrder questionOrder;
    /**
     * Only stored, returned by getQuestionSpeed and reported by saveConfig; nothing in this class
     * times anything with it.
     */
    private int questionSpeed;
    private QuestionType questionType;
    private boolean pronunciation;
    private int questionCount;
    private float maxScore;

    private QuizManager() {
        scopeWords = new ArrayList();
        quizList = new ArrayList();
        wrongWords = new ArrayList();
        correctWords = new ArrayList();
        quizType = QuizType.QuizTypeAll;
        questionMode = QuestionMode.QuestionModeNormal;
        questionOrder = QuestionOrder.QuestionOrderSerialNo;
        questionSpeed = 8000;
        questionType = QuestionType.QuestionTypeEiwa;
        pronunciation = false;
        questionCount = 10;
        maxScore = 1000;
    }

    /**
     * Compares with equals over the whole list, so every element must be a String; any other
     * element makes the cast throw.
     */
    private boolean containsString(List list, String s) {
        for (String s2 : (List<String>) list) {
            if (s2.equals(s))
                return true;
        }
        return false;
    }

    /**
     * Sends the current settings to Analytics as strings. Enum values are sent by their constant
     * names, and pronunciation is sent as "on" or "off".
     */
    private void saveConfig() {
        Map map = new HashMap();
        map.put("test_set_testmode", questionMode.toString());
        map.put("test_set_quiz_type", quizType.toString());
        map.put("test_set_questionorder", questionOrder.toString());
        map.put("test_set_questionspeed", String.valueOf(questionSpeed));
        map.put("test_set_questiontype", questionType.toString());
        map.put("test_set_questionpron", pronunciation ? "on" : "off");
        map.put("test_set_questioncount", String.valueOf(questionCount));
        Analytics.trackWithParams("test_set_test_config", map);
    }

    public static QuizManager getInstance() {
        return defaultInstance;
    }

    /**
     * Draws without replacement from a copy, so the caller's list is never changed. A count larger
     * than the list is cut to the list size: asking for 10 from 3 words returns all 3 in random
     * order. A count of zero or less returns an empty list, and a null source returns null.
     */
    private static List randomSubList(List listSrc, int randomCount) {
        if (listSrc == null) {
            DebugLog.debug("getRandomListFromList error: listSrc is null");
            return null;
        }
        List listAll = new ArrayList();
        listAll.addAll(listSrc);

        List listRet = new ArrayList();
        if (listAll.size() < randomCount) {
            DebugLog.debug("getRandomListFromList warnning:requestCount:" + String.valueOf(randomCount) + "   listAll.size:" + String.valueOf(listAll.size()));
            randomCount = listAll.size();
        }

        while (listRet.size() < randomCount) {
            Random random = new Random();
            int i = random.nextInt(listAll.size());
            listRet.add(listAll.get(i));
            listAll.remove(i);
        }
        return listRet;
    }

    /**
     * Sorts the given list itself by ascending word id before taking the first size items, so the
     * caller's list (scopeWords when reached through createNewQuiz) is left reordered. A size
     * larger than the list returns every item.
     */
    private static List topByOrder(List srclist, int size) {
        Collections.sort((List<Word>) srclist, new Comparator<Word>() {
            public int compare(Word word, Word word1) {
                return CompareUtils.compareInts(word.getId(), word1.getId());
            }
        });

        List arraylist = new ArrayList();
        for (int i = 0; i < srclist.size() && i < size; i++) {
            arraylist.add(srclist.get(i));
        }
        return arraylist;
    }

    public boolean isPronunciationOn() {
        return pronunciation;
    }

    /**
     * Builds the pool for the current quizType from the input set for that type: selectedUnit,
     * units, categories, levelFlags, levels, date or customList. The unit type needs a non-null
     * selectedUnit, and each list-based type needs its list set.
     */
    public List loadScopeWords() {
        scopeWords.clear();

        // The switch uses the enum's ordinal, so case 0 is QuizTypeUnit through case 6
        // QuizTypeCustom. Reordering QuizType would send each type to a different branch.
        switch (quizType.ordinal()) {
            default:
                break;

            case 0:
                scopeWords.addAll(selectedUnit.getActiveWords());
                break;

            case 1:
                for (Unit u : (List<Unit>)units) {
                    scopeWords.addAll(u.getActiveWords());
                }
                break;

            case 2:
                for (Category category : (List<Category>)categories) {
                    scopeWords.addAll(WordBank.getInstance().getWordsByCategory(category.getId()));
                }
                break;

            case 3:
                // levelFlags bits select wrong-count ranges: 1, 2-3, 4-5, 6-10, over 10
                for (Word w : (List<Word>)WordBank.getInstance().getWords()) {
                    if (w.isDeleted())
                        continue;
                    // The branches are mutually exclusive by range. With levelFlags 6 (bits 2 and
                    // 4), a word wrong 3 times is added by the second branch, and a word wrong
                    // once is skipped because bit 1 is clear.
                    if ((levelFlags & 1) == 1 && w.getWrangTimes() == 1) {
                        scopeWords.add(w);
                    }
                    else if ((levelFlags & 2) == 2 && w.getWrangTimes() > 1 && w.getWrangTimes() <= 3) {
                        scopeWords.add(w);
                    }
                    else if ((levelFlags & 4) == 4 && w.getWrangTimes() > 3 && w.getWrangTimes() <= 5) {
                        scopeWords.add(w);
                    }
                    else if ((levelFlags & 8) == 8 && w.getWrangTimes() > 5 && w.getWrangTimes() <= 10) {
                        scopeWords.add(w);
                    }
                    else if ((levelFlags & 16) == 16 && w.getWrangTimes() > 10) {
                        scopeWords.add(w);
                    }
                }
                break;

            case 4:
                for (Word w : (List<Word>)WordBank.getInstance().getWords()) {
                    // The break stops the inner loop at the first matching level, so a word is
                    // added at most once even if levels lists its favourite level twice.
                    for (Integer i : (List<Integer>)levels) {
                        if (w.getFavoriteLevel() == i && !w.isDeleted()) {
                            scopeWords.add(w);
                            break;
                        }
                    }
                }
                break;

            case 5:
                int dateParts[] = TextUtils2.toDateParts(date);
                int year = dateParts[0];
                int month = dateParts[1];
                int day = dateParts[2];
                // Any zero date part leaves the pool empty. Otherwise only active words whose last
                // result is -1 and whose recorded wrong date is that day are taken.
                if (year != 0 && month != 0 && day != 0) {
                    for (Word w : (List<Word>)WordBank.getInstance().getWords()) {
                        if (!w.isDeleted() && w.getLastResultType() == -1 && w.getWrangYear() == year && w.getWrangMonth() == month && w.getWrangDay() == day) {
                            scopeWords.add(w);
                        }
                    }
                }
                break;

            case 6:
                // The custom list is copied as given, so any deleted words or duplicates in it
                // stay in the pool.
                scopeWords.addAll(customList);
                break;
        }

        DebugLog.debug((new StringBuilder()).append("loadScopeWord: ").append(scopeWords.size()).toString());
        return scopeWords;
    }

    /**
     * The index is advanced before the bounds check, so a call past the end still moves it. With
     * 10 questions after reset, calls one to ten return them in order, and the eleventh looks at
     * index 10 and returns null.
     */
    public Word nextQuestion() {
        showingIndex = showingIndex + 1;
        answerIndex = -1;
        if (showingIndex < 0 || showingIndex >= quizList.size()) {
            DebugLog.error((new StringBuilder()).append("_showingIndex:").append(showingIndex).append(" outOfBound!!!").toString());
            return null;
        }
        if (showingIndex < 0 || showingIndex >= quizList.size()) {
            DebugLog.error((new StringBuilder()).append("_showingIndex:").append(showingIndex).append(" outOfBound!!!").toString());
            return null;
        } else {
            currentWord = (Word)quizList.get(showingIndex);
            return currentWord;
        }
    }

    /**
     * Finds the selected unit's level among the units that still have active words and returns the
     * unit after it. It returns null when no unit is selected, when that unit is the last one, or
     * when its level is not among those units.
     */
    public Unit nextUnit() {
        if (selectedUnit == null)
        {
            return null;
        }
        List listNonEmptyUnits = WordBank.getInstance().getNonEmptyUnits();
        for (int i = 0; i < listNonEmptyUnits.size(); i++) {

            Unit unit = (Unit)listNonEmptyUnits.get(i);
            if (selectedUnit.getLevel() == unit.getLevel() && i != listNonEmptyUnits.size() - 1)
            {
                return (Unit)listNonEmptyUnits.get(i + 1);
            }
        }
        return null;
    }

    /**
     * Clears the answers of the previous session but keeps quizList, and reports the current
     * settings through saveConfig.
     */
    public void reset() {
        showingIndex = -1;
        answerIndex = -1;
        currentWord = null;
        wrongWords.clear();
        correctWords.clear();
        saveConfig();
    }

    public void setCategories(List list) {
        categories = list;
    }

    public void setCustomList(List list) {
        customList = list;
    }

    public void setLevels(List list) {
        levels = list;
    }

    public void setQuestionCount(int i) {
        questionCount = i;
    }

    public void setQuestionMode(QuestionMode questionmode) {
        questionMode = questionmode;
    }

    public void setQuestionOrder(QuestionOrder questionorder) {
        questionOrder = questionorder;
    }

    public void setPronunciation(boolean flag) {
        pronunciation = flag;
    }

    public void setQuestionSpeed(int i) {
        questionSpeed = i;
    }

    public void setQuestionType(QuestionType questiontype) {
        questionType = questiontype;
    }

    public void setQuizType(QuizType quiztype) {
        quizType = quiztype;
    }

    public void setSelectedUnit(Unit unit) {
        selectedUnit = unit;
    }

    public void setUnits(List list) {
        units = list;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setLevelFlags(int i) {
        levelFlags = i;
    }

    /**
     * Duplicates are ignored by equals, so getProgress counts each word once even if it is
     * answered correctly twice.
     */
    public void addCorrectWord(Word word) {
        if (!correctWords.contains(word))
            correctWords.add(word);
    }

    public void addWrongWord(Word word) {
        if (!wrongWords.contains(word))
            wrongWords.add(word);
    }

    /**
     * Needs buildChoices to have run for currentWord. The outcome is saved through WordBank as 1
     * for correct and -1 for wrong.
     */
    public boolean checkChoice(int choiceIndex) {
        boolean correct;
        if (choiceIndex == answerIndex)
            correct = true;
        else
            correct = false;
        WordBank.getInstance().saveResult(currentWord, correct ? 1 : -1);
        return correct;
    }

    public boolean checkAnswer(String value) {
        // Empty input, no current word or a word with no spelling returns false without saving a
        // result.
        if (value == null || value.length() <= 0 || currentWord == null || currentWord.getSpelling() == null)
            return false;
        // Both sides are trimmed and lower-cased, so " Apple " matches "apple". The result is
        // saved as 1 or -1, like checkChoice.
        String spelling = currentWord.getSpelling().trim().toLowerCase();
        String typed = value.trim().toLowerCase();
        boolean result;
        if (typed.equals(spelling))
            result = true;
        else
            result = false;
        WordBank.getInstance().saveResult(currentWord, result ? 1 : -1);
        return result;
    }

    public List createNewQuiz() {
        // Returns null when the pool is empty, so loadScopeWords must have found words first.
        if (scopeWords.size() == 0)
        {
            DebugLog.error("Error:createNewQuiz >> scopeWord is 0.");
            return null;
        }
        return createQuiz(scopeWords);
    }

    public List createQuiz(List list) {
        quizList.clear();
        // Unit and custom quizzes take the whole list; the stored count stays for the next quiz.
        int count = questionCount;
        if (quizType == QuizType.QuizTypeUnit || quizType == QuizType.QuizTypeCustom)
            count = list.size();
        // Serial order takes the first count words by ascending id and sorts the given list in
        // place. Random order picks count distinct positions. Either way quizList holds fewer than
        // count words when the list is shorter.
        switch (questionOrder) {
            case QuestionOrderSerialNo:
            default:

                quizList.addAll(topByOrder(list, count));
                break;
            case QuestionOrderRandom:
                quizList.addAll(randomSubList(list, count));
                break;
        }

        return quizList;
    }

    public String[] buildChoices() {
        int choiceCount;
        // Challenge mode gets 8 slots; normal and spell modes get 4.
        if (questionMode == QuestionMode.QuestionModeChallenge)
            choiceCount = 8;
        else
            choiceCount = 4;
        String[] answers = new String[choiceCount];

        for (int j = 0; j < choiceCount; j++) {
            answers[j] = null;
        }
        boolean spellings;
        String rightAnswer;
        if (questionType == QuestionType.QuestionTypeWaei)
            spellings = true;
        else
            spellings = false;
        // Waei questions offer spellings; the other type offers the words' getTrimmedDefinition
        // values.
        if (spellings)
            rightAnswer = currentWord.getSpelling();
        else
            rightAnswer = currentWord.getTrimmedDefinition();
        // The right answer goes into a random slot, and answerIndex keeps that slot for
        // checkChoice.
        answerIndex = (new Random()).nextInt(choiceCount);
        answers[answerIndex] = rightAnswer;

        List choiceCandidates = WordBank.getInstance().getChoiceCandidates(currentWord, spellings);
        List listChoiced = new ArrayList();

        // The loop ends once choiceCount - 1 distinct values have been drawn, one for each slot
        // left free by the right answer, each different from it. The candidate list must
        // therefore hold at least that many such values.
        for (; listChoiced.size() < choiceCount - 1; )
        {
            List list2 = randomSubList(choiceCandidates, 1);
            String s1 = (String)list2.get(0);
            if (!answers[answerIndex].equals(s1) && !containsString(listChoiced, s1))
                listChoiced.add(s1);
        }
        // Fills the empty slots from left to right with the wrong answers in the order they were
        // drawn. Exactly choiceCount - 1 slots are empty and exactly that many values were drawn,
        // so the list runs out just as the last slot is filled.
        for (int k = 0; k < choiceCount; k++)
            if (answers[k] == null)
            {
                answers[k] = (String)listChoiced.get(0);
                listChoiced.remove(listChoiced.get(0));
            }

        return answers;
    }

    /**
     * Thresholds on getProgress: 85 and above is high, 60 to 84 is good, and below 60 is low. For
     * example, 7 correct out of 10 gives 70 and the good colour. getScoreIcon and getScoreText use
     * the same bands.
     */
    public int getScoreColor() {
        int iScore = getProgress();
        if (iScore >= 85)
            return R.color.score_color_high;
        if (iScore >= 60)
            return R.color.score_color_good;
        else
            return R.color.score_color_low;
    }

    public int getScoreIcon() {
        int iScore = getProgress();
        if (iScore >= 85)
            return R.drawable.score_badge_high;
        if (iScore >= 60)
            return R.drawable.score_badge_good;
        else
            return R.drawable.score_badge_low;
    }


    public int getScoreText() {
        int iScore = getProgress();
        if (iScore >= 85)
            return R.string.quiz_grade_excellent;
        if (iScore >= 60)
            return R.string.quiz_grade_good;
        else
            return R.string.quiz_grade_keep_trying;
    }


    public int getAnswerIndex() {
        return answerIndex;
    }

    /**
     * Returns the live list, not a copy; changes made through it change getProgress.
     */
    public List getCorrectWords() {
        return correctWords;
    }

    public float getMaxScore() {
        return maxScore;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public QuestionMode getQuestionMode() {
        return questionMode;
    }

    public QuestionOrder getQuestionOrder() {
        return questionOrder;
    }

    public int getQuestionSpeed() {
        return questionSpeed;
    }

    public QuestionType getQuestionType() {
        return questionType;
    }

    public List getQuizList() {
        return quizList;
    }

    public QuizType getQuizType() {
        return quizType;
    }

    public List getScopeWords() {
        return scopeWords;
    }

    public int getProgress() {
        // The percentage is truncated, not rounded: 2 correct out of 3 gives 66.66 and then 66. An
        // empty quizList gives 0/0, which is NaN as a float and casts to 0.
        return (int)(((float)correctWords.size() / (float)quizList.size()) * 100F);
    }

    public int getShowingIndex() {
        return showingIndex;
    }

    public List getWrongWords() {
        return wrongWords;
    }
}
