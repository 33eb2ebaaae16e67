/*
 * Models the word book as three inner types: Word records with study progress, Units that group
 * Words, and Categories that group Units. Unit and Category filters always begin from
 * Unit.getActiveWords, so a Word marked deleted drops out of every count and list built here. A
 * Word's progress changes in memory through recordResult and incrementLearnTimes, while
 * markDeleted at once hands the Word to WordStore for storage. Unit needs setWords and Category
 * needs setUnits before any filter runs, since the for-each loops over a null list throw a
 * NullPointerException.
 */
package app.userdb;

import app.data.Records;
import app.util.Analytics;
import app.util2.TextUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WordData extends Records {

	public class Word extends Record {

		private int favoriteLevel;

		private int learnTimes;

		private int correctedTimes;

		private int wrangTimes;

		private int lastResultType;

		private int wrangYear;

		private int wrangMonth;

		private int wrangDay;

		private String memo;

		private boolean deleted;

		public int getCorrectedTimes() {
			return correctedTimes;
		}

		public int getFavoriteLevel() {
			return favoriteLevel;
		}

		public int getLastResultType() {
			return lastResultType;
		}

		public int getLearnTimes() {
			return learnTimes;
		}

		public String getMemo() {
			return memo;
		}
		
		public String getTrimmedDefinition() {
			return TextUtils2.trimDefinition(getDefinition());
		}

		public Date getWrangDate() {
			return TextUtils2.makeDate(wrangYear, wrangMonth, wrangDay);
		}

		public int getWrangDay() {
			return wrangDay;
		}

		public int getWrangMonth() {
			return wrangMonth;
		}

		public int getWrangTimes() {
			return wrangTimes;
		}

		public int getWrangYear() {
			return wrangYear;
		}

		public void incrementLearnTimes() {
			++learnTimes;
		}

		/**
		 * A resultType of 1 adds one to correctedTimes, -1 adds one to wrangTimes, and any other
		 * value changes no counter. Every call still records lastResultType and today's date. For
		 * example, recordResult(-1) with wrangTimes 2 leaves it at 3 and lastResultType at -1,
		 * while recordResult(0) only updates the type and the date.
		 */
		public void recordResult(int resultType) {
			if (resultType == 1) {
				++correctedTimes;
			} else if (resultType == -1) {
				++wrangTimes;
			}
			this.lastResultType = resultType;

			Date date = new Date();
			// toDateParts is read as year, month and day at indexes 0 to 2, which is the same
			// order getWrangDate passes back to makeDate.
			int[] ts = TextUtils2.toDateParts(date);
			this.wrangYear = ts[0];
			this.wrangMonth = ts[1];
			this.wrangDay = ts[2];
		}

		public boolean isDeleted() {
			return deleted;
		}

		public void setCorrectedTimes(int correctedTimes) {
			this.correctedTimes = correctedTimes;
		}

		public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}

		public void setFavoriteLevel(int favoriteLevel) {
			this.favoriteLevel = favoriteLevel;
		}

		public void setLastResultType(int lastResultType) {
			this.lastResultType = lastResultType;
		}

		public void setLearnTimes(int learnTimes) {
			this.learnTimes = learnTimes;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}

		public void setWrangDay(int wrangDay) {
			this.wrangDay = wrangDay;
		}

		public void setWrangMonth(int wrangMonth) {
			this.wrangMonth = wrangMonth;
		}

		public void setWrangTimes(int wrangTimes) {
			this.wrangTimes = wrangTimes;
		}

		public void setWrangYear(int wrangYear) {
			this.wrangYear = wrangYear;
		}

		/**
		 * The flag must be set before WordStore.setWordDeleted runs, because that method reads
		 * isDeleted to choose between inserting and removing the DeleteWord row.
		 */
		public void markDeleted(boolean deleted) {
			Analytics.trackKeyValue(deleted ? "DeleteWord" : "RecoverWord", "word", this.getWordText());
			this.setDeleted(deleted);
			WordStore.getInstance().setWordDeleted(this);
		}

	}

	public class Unit {

		private int level;

		private String name;

		private int categoryId;

		private List words;

		public int getCategoryId() {
			return categoryId;
		}

		/**
		 * Returns a new list with the active words that have been answered correctly at least
		 * once.
		 */
		public List getCorrectWords() {
			List l1 = getActiveWords();
			List l2 = new ArrayList();
			for (Word w : (List<Word>) l1) {
				if (w.correctedTimes > 0) {
					l2.add(w);
				}
			}
			return l2;
		}
		
		/**
		 * Returns a position within getActiveWords, not within the raw words list. For learnTimes
		 * of 2, 0 and 1 it returns 1. When every word is learned or the unit has no active words
		 * it also returns 0, the same value as when the first word is unlearned.
		 */
		public int findFirstUnlearnedIndex() {
			List l1 = getActiveWords();
			for (int i = 0; i < l1.size(); ++i) {
				if (((Word) l1.get(i)).learnTimes == 0) {
					return i;
				}
			}
			return 0;
		}
		
		public List getLearnedWords() {
			List l1 = getActiveWords();
			List l2 = new ArrayList();
			for (Word w : (List<Word>) l1) {
				if (w.learnTimes > 0) {
					l2.add(w);
				}
			}
			return l2;
		}

		/**
		 * Each call builds a fresh list of the words whose deleted flag is false, so changes to
		 * that list do not affect the unit.
		 */
		public List getActiveWords() {
			List l = new ArrayList();
			for (Word w : (List<Word>) words) {
				if (!w.isDeleted()) {
					l.add(w);
				}
			}
			return l;
		}

		public int getLevel() {
			return level;
		}

		public String getName() {
			return name;
		}

		public void setCategoryId(int newCategoryId) {
			this.categoryId = newCategoryId;
		}

		public void setLevel(int newLevel) {
			this.level = newLevel;
		}

		public void setName(String newName) {
			this.name = newName;
		}

		public void setWords(List newWords) {
			this.words = newWords;
		}

	}

	public class Category {

		private int id;

		private String name;

		private List units;

		/**
		 * Concatenates each unit's correct words in unit order.
		 */
		public List getAllCorrectWords() {
			List l1 = new ArrayList();

			for (Unit u : (List<Unit>) units) {
				l1.addAll(u.getCorrectWords());
			}

			return l1;
		}

		public List getAllActiveWords() {
			List l1 = new ArrayList();

			for (Unit u : (List<Unit>) units) {
				l1.addAll(u.getActiveWords());
			}

			return l1;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
		
		/**
		 * Keeps only the units that have at least one active word, so a unit whose words are all
		 * deleted is left out.
		 */
		public List getNonEmptyUnits() {
			List result = new ArrayList();
			for (Unit u : (List<Unit>)units) {
				if (u.getActiveWords().size() > 0) {
					result.add(u);
				}
			}
			return result;
		}

		/**
		 * Returns the stored list itself, not a copy.
		 */
		public List getUnits() {
			return units;
		}

		public void setId(int newId) {
			this.id = newId;
		}

		public void setName(String newName) {
			this.name = newName;
		}

		public void setUnits(List newUnits) {
			this.units = newUnits;
		}

	}

}
