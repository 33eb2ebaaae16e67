/*
 * Loads every word by reading a word database and attaching the user's database to it, then writes
 * each word's progress, memo and deletion mark back to the user database. A single shared instance
 * is reached through getInstance. init must run first, and its copy callback must have finished,
 * because helper is only assigned in that callback and every other method uses it. readWord builds
 * Word objects from cursor columns chosen by fixed position. saveWordUser and setWordDeleted write
 * a Word's state to the WordUser and DeleteWord tables. Each write opens the user database, works
 * inside one transaction, logs and swallows any SQLException, and closes the database.
 */
package app.userdb;

import app.data.WordDbHelper;
import app.userdb.WordData.Word;
import app.util.AssetCopier;
import app.util.Base64Utils;
import com.ko.android.debug.DebugLog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WordStore {

	private Context context;

	private UserDatabaseManager helper;

	/**
	 * Created eagerly when the class loads, so getInstance never returns null, but the instance
	 * stays unusable until init has set helper.
	 */
	private static WordStore instance = new WordStore();

	/**
	 * Used when the user database cannot be attached. Every user column is returned as a constant
	 * 0 or NULL, so each word reads as unlearned, unmarked and not deleted.
	 */
	private final String plainQuery = "SELECT id, categoryId, categoryName, unitId, unitName, unitNo, wordEn, wordKind, wordPronounce, wordJp, exampleEn, exampleJp, 0 favoriteLevel, 0 learnTimes, 0 correctedTimes, 0 wrangTimes, 0 lastResultType, 0 wrangYear, 0 wrangMonth, 0 wrangDay, NULL memo, 0 deleted FROM Word";

	/**
	 * The LEFT JOINs keep words that have no WordUser or DeleteWord row, and IFNULL turns their
	 * missing values into 0, the same values plainQuery gives. Columns are read by position, so
	 * the order here must match plainQuery and the index constants below; the aliases are never
	 * used.
	 */
	private final String joinQuery = "SELECT a.id, a.categoryId, a.categoryName, a.unitId, a.unitName, a.unitNo, a.wordEn, a.wordKind, a.wordPronounce, a.wordJp, a.exampleEn, a.exampleJp, IFNULL(b.favoriteLevel, 0)  MarkLevel, IFNULL(b.learnTimes,0) learnTimes, IFNULL(b.correctedTimes, 0 ) correctedTimes, IFNULL(b.wrangTimes, 0 ) wrangTimes, IFNULL(b.lastResultType, 0 ) lastResultType, IFNULL(b.wrangYear, 0 ) wrangYear, IFNULL(b.wrangMonth, 0 ) wrangMonth, IFNULL(b.wrangDay, 0 ) wrangDay, b.memo, IFNULL(d.deleted, 0 ) FROM Word a  LEFT JOIN WordUser b on a.id = b.id LEFT JOIN DeleteWord d on a.id = d.id";

	/**
	 * Column positions shared by plainQuery and joinQuery; readWord reads each one by these
	 * numbers.
	 */
	private final int idIndex = 0;

	private final int categoryIdIndex = 1;

	private final int categoryNameIndex = 2;

	private final int unitIdIndex = 3;

	private final int unitNameIndex = 4;

	private final int unitNoIndex = 5;

	private final int wordEnIndex = 6;

	private final int wordKindIndex = 7;

	private final int wordPronounceIndex = 8;

	private final int wordJpIndex = 9;

	private final int exampleEnIndex = 10;

	private final int exampleJpIndex = 11;

	private final int favoriteLevelIndex = 12;

	private final int learnTimesIndex = 13;

	private final int correctedTimesIndex = 14;

	private final int wrangTimesIndex = 15;

	private final int lastResultTypeIndex = 16;

	private final int wrangYearIndex = 17;

	private final int wrangMonthIndex = 18;

	private final int wrangDayIndex = 19;

	private final int memoIndex = 20;

	private final int deletedIndex = 21;

	private WordStore() {
	}

	/**
	 * Returns false if opening the user database or the ATTACH statement throws SQLException. A
	 * failed open does not stop the ATTACH from being tried.
	 */
	private boolean attachUserData(SQLiteDatabase db) {

		SQLiteDatabase ownDb = null;

		boolean success = true;

		try {
			// The user database is opened and closed again before the attach; only the ATTACH
			// statement on db keeps a link to it.
			ownDb = helper.getUserDbHelper().getReadableDatabase();

		} catch (SQLException e1) {
			success = false;
		}

		if (ownDb != null) {
			ownDb.close();
		}

		String attach = String.format("ATTACH DATABASE \"%s\" AS userData",
				helper.getUserDbHelper().getUserDbName());

		try {
			db.execSQL(attach);
		} catch (SQLException e) {
			success = false;
		}

		return success;
	}

	/**
	 * Each column is copied only when it is non-null, so a NULL leaves the field at its Java
	 * default: 0, false or null.
	 */
	private Word readWord(Cursor cu) {
		Word i = new WordData().new Word();

		if (!cu.isNull(idIndex)) {
			i.setId(cu.getInt(idIndex));
		}

		if (!cu.isNull(categoryIdIndex)) {
			i.setCategoryId(cu.getInt(categoryIdIndex));
		}

		if (!cu.isNull(categoryNameIndex)) {
			i.setCategoryName(decodeText(cu.getString(categoryNameIndex)));
		}

		if (!cu.isNull(unitIdIndex)) {
			i.setUnitId(cu.getInt(unitIdIndex));
		}

		if (!cu.isNull(unitNameIndex)) {
			i.setUnitName(decodeText(cu.getString(unitNameIndex)));
		}

		if (!cu.isNull(unitNoIndex)) {
			i.setUnitNo(cu.getInt(unitNoIndex));
		}

		if (!cu.isNull(wordEnIndex)) {
			i.setWordEn(decodeText(cu.getString(wordEnIndex)));
		}

		if (!cu.isNull(wordKindIndex)) {
			i.setWordKind(decodeText(cu.getString(wordKindIndex)));
		}

		if (!cu.isNull(wordPronounceIndex)) {
			i.setWordPronounce(decodeText(cu.getString(wordPronounceIndex)));
		}

		if (!cu.isNull(wordJpIndex)) {
			i.setWordJp(decodeText(cu.getString(wordJpIndex)));
		}

		if (!cu.isNull(exampleEnIndex)) {
			i.setExampleEn(decodeText(cu.getString(exampleEnIndex)));
		}

		if (!cu.isNull(exampleJpIndex)) {
			i.setExampleJp(decodeText(cu.getString(exampleJpIndex)));
		}

		if (!cu.isNull(favoriteLevelIndex)) {
			i.setFavoriteLevel(cu.getInt(favoriteLevelIndex));
		}

		if (!cu.isNull(learnTimesIndex)) {
			i.setLearnTimes(cu.getInt(learnTimesIndex));
		}

		if (!cu.isNull(correctedTimesIndex)) {
			i.setCorrectedTimes(cu.getInt(correctedTimesIndex));
		}

		if (!cu.isNull(wrangTimesIndex)) {
			i.setWrangTimes(cu.getInt(wrangTimesIndex));
		}

		if (!cu.isNull(lastResultTypeIndex)) {
			i.setLastResultType(cu.getInt(lastResultTypeIndex));
		}

		if (!cu.isNull(wrangYearIndex)) {
			i.setWrangYear(cu.getInt(wrangYearIndex));
		}

		if (!cu.isNull(wrangMonthIndex)) {
			i.setWrangMonth(cu.getInt(wrangMonthIndex));
		}

		if (!cu.isNull(wrangDayIndex)) {
			i.setWrangDay(cu.getInt(wrangDayIndex));
		}

		if (!cu.isNull(memoIndex)) {
			i.setMemo(cu.getString(memoIndex));
		}

		// Only the value 1 counts as deleted; 0 or any other number leaves the word active.
		if (!cu.isNull(deletedIndex)) {
			i.setDeleted(cu.getInt(deletedIndex) == 1);
		}

		return i;

	}

	/**
	 * Null or empty input gives null. Other input is passed through Base64Utils.substringFrom(s,
	 * 2), and that result is Base64-decoded. The memo column does not go through this step.
	 */
	private String decodeText(String s) {
		if (s == null || s.equals("")) {
			return null;
		} else {
			return Base64Utils.decodeBase64(Base64Utils.substringFrom(s, 2));
		}
	}

	public static WordStore getInstance() {

		return WordStore.instance;
	}

	/**
	 * Empties DeleteWord, which brings every deleted word back on the next getAllWords.
	 */
	public void clearDeleteWords() {
		SQLiteDatabase db = helper.getUserDbHelper().getWritableDatabase();
		db.beginTransaction();

		try {
			db.execSQL("DELETE FROM DeleteWord", new Object[0]);
			db.setTransactionSuccessful();

		} catch (SQLException ex) {
			DebugLog.errorTag("sqle",ex.getMessage());
		} finally {
			// If setTransactionSuccessful was never reached, endTransaction rolls the work back,
			// so a failed statement leaves the table unchanged.
			if (db.inTransaction()) {
				db.endTransaction();

			}
			db.close();
		}
	}
	
	public void resetFavoriteLevels() {
		SQLiteDatabase db = helper.getUserDbHelper().getWritableDatabase();
		db.beginTransaction();

		try {
			ContentValues cv = new ContentValues();
			cv.put("favoriteLevel", 0);
			// The where clause 1 = 1 matches every WordUser row. Words that have no row already
			// read as 0 through IFNULL.
			db.update("WordUser", cv, "1 = 1", null);
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			DebugLog.errorTag("sqle",ex.getMessage());
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();

			}
			db.close();
		}
	}
	
	public void resetLearnTimes() {
		SQLiteDatabase db = helper.getUserDbHelper().getWritableDatabase();
		db.beginTransaction();

		try {
			ContentValues cv = new ContentValues();
			cv.put("learnTimes", 0);
			db.update("WordUser", cv, "1 = 1", null);
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			DebugLog.errorTag("sqle",ex.getMessage());
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();

			}
			db.close();
		}
	}
	
	public void clearMemos() {
		SQLiteDatabase db = helper.getUserDbHelper().getWritableDatabase();
		db.beginTransaction();

		try {
			ContentValues cv = new ContentValues();
			// Sets memo to SQL NULL on every row, which readWord then leaves as a null memo.
			cv.putNull("memo");
			db.update("WordUser", cv, "1 = 1", null);
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			DebugLog.errorTag("sqle",ex.getMessage());
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();

			}
			db.close();
		}
	}

	public void resetLastResultTypes() {
		SQLiteDatabase db = helper.getUserDbHelper().getWritableDatabase();
		db.beginTransaction();

		try {
			ContentValues cv = new ContentValues();
			cv.put("lastResultType", 0);
			db.update("WordUser", cv, "1 = 1", null);
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			DebugLog.errorTag("sqle",ex.getMessage());
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();

			}
			db.close();
		}
	}

	/**
	 * Sets both counters in one update, so they are cleared together or not at all.
	 */
	public void resetCorrectedAndWrangTimes() {
		SQLiteDatabase db = helper.getUserDbHelper().getWritableDatabase();
		db.beginTransaction();

		try {
			ContentValues cv = new ContentValues();
			cv.put("correctedTimes", 0);
			cv.put("wrangTimes", 0);
			db.update("WordUser", cv, "1 = 1", null);
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			DebugLog.errorTag("sqle", ex.getMessage());
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();

			}
			db.close();
		}
	}

	/**
	 * copyAssetIfAbsent is called with false as its fourth argument. helper is only assigned once
	 * the copy reports completion.
	 */
	public void init(final Context appContext) {
		context = appContext;
		// copy the bundled database into place, then open it
		AssetCopier.copyAssetIfAbsent(context, WordDbHelper.getDbFileName(), WordDbHelper.getDbDirectory(context) + WordDbHelper.getDbFileName(), false, new AssetCopier.Callback(){

			@Override
			public void onComplete() {
				helper = new UserDatabaseManager(WordStore.this.context);
				
			}});
	}

	/**
	 * Deleting uses REPLACE, so deleting a word twice still leaves one row for it. Restoring
	 * removes the row, and joinQuery then reads the word's deleted value as 0.
	 */
	public void setWordDeleted(Word word) {
		String sql;
		Object[] args;

		if (word.isDeleted()) {
			sql = "REPLACE INTO DeleteWord(id, deleted) VALUES(?, ?)";
			args = new Object[] { word.getId(), 1 };
		} else {
			sql = "DELETE FROM DeleteWord WHERE id = ?";
			args = new Object[] { word.getId() };
		}

		SQLiteDatabase db2 = helper.getUserDbHelper().getWritableDatabase();
		db2.beginTransaction();
		try {
			db2.execSQL(sql, args);
			db2.setTransactionSuccessful();
		} catch (SQLException ex) {
			DebugLog.errorTag("sqle", ex.getMessage());
		} finally {
			if (db2.inTransaction()) {
				db2.endTransaction();

			}
			db2.close();
		}
	}

	/**
	 * Returns an empty or partial list instead of throwing when SQLException occurs, since the
	 * exception is logged and the words read so far are kept.
	 */
	public List getAllWords() {
		List list = new ArrayList();

		SQLiteDatabase db = null;

		try {
			// Words are read from the getWordDbHelper database; the getUserDbHelper database is
			// attached to it as userData.
			db = helper.getWordDbHelper().getReadableDatabase();
			// If the attach fails, plainQuery still returns every word, but with no user progress.
			boolean attached = attachUserData(db);

			String sql = attached ? joinQuery : plainQuery;

			Cursor cu = db.rawQuery(sql, null);
			while (cu.moveToNext()) {
				Word item = readWord(cu);
				list.add(item);
			}
			cu.close();
		} catch (SQLException ex) {
			Log.e("sqlerror", ex.getMessage());
		}

		if (db != null) {
			db.close();
		}
		return list;
	}

	/**
	 * The row is deleted and then inserted again inside one transaction, so it is replaced as a
	 * whole and a failure leaves the old row in place. The deleted flag is not written here; it
	 * lives only in DeleteWord.
	 */
	public void saveWordUser(Word w) {

		SQLiteDatabase db = helper.getUserDbHelper().getWritableDatabase();

		db.beginTransaction();
		try {

			// save new record
			db.delete("WordUser", "id = ?",
					new String[] { String.valueOf(w.getId()) });

			ContentValues values = new ContentValues();

			values.put("id", w.getId());
			values.put("favoriteLevel", w.getFavoriteLevel());
			values.put("learnTimes", w.getLearnTimes());
			values.put("correctedTimes", w.getCorrectedTimes());
			values.put("wrangTimes", w.getWrangTimes());
			values.put("lastResultType", w.getLastResultType());
			values.put("wrangYear", w.getWrangYear());
			values.put("wrangMonth", w.getWrangMonth());
			values.put("wrangDay", w.getWrangDay());
			values.put("memo", w.getMemo());
			// The second argument "id" is the column insert may set to NULL if values were empty.
			// Here values always holds id, so that case does not arise.
			db.insert("WordUser", "id", values);

			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			DebugLog.errorTag("sqle", ex.getMessage());
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
	}
}
