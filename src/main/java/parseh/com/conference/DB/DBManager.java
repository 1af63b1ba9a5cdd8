/*
 * Wraps one SQLite table of flash cards for callers that work with plain values or FlashCard
 * objects. open() must run first: it builds the helper and the writable database that every other
 * method uses, and close() releases them through the helper. insert and update write the same
 * fourteen columns by name. fetch hands back a live Cursor over every row. getQuery turns any raw
 * SELECT into a list of FlashCard objects by column position. The last two methods work on any
 * table name they are given.
 */
package parseh.com.conference.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import parseh.com.conference.model.FlashCard;

public class DBManager {

	/**
	 * Created anew by each open(), and closing it also closes the database it handed out.
	 */
	private TargetDatabase dbHelper;

	private Context context;

	/**
	 * Null until open() runs, so any data method called earlier throws a NullPointerException.
	 */
	private SQLiteDatabase database;

	public DBManager(Context c) {
		context = c;
	}

	/**
	 * Returns this so a caller can write new DBManager(c).open() in one expression.
	 */
	public DBManager open() throws SQLException {
		dbHelper = new TargetDatabase(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns the new row's _id, or -1 if the row is refused, for example when title is null,
	 * since that column is NOT NULL.
	 */
	public long insert(String title, String text, String voiceName, String voiceUrl, String picName, String picUrl, String sectionId, String sectionTitle, String courseId, String courseTitle, int readyCounter, String date_g, String date_j, int favorite) {
		ContentValues contentValue = new ContentValues();
		contentValue.put(TargetDatabase.TITLE, title);
		contentValue.put(TargetDatabase.TEXT, text);
		contentValue.put(TargetDatabase.VOICENAME, voiceName);
		contentValue.put(TargetDatabase.VOICEURL, voiceUrl);
		contentValue.put(TargetDatabase.PICNAME, picName);
		contentValue.put(TargetDatabase.PICURL, picUrl);
		contentValue.put(TargetDatabase.SECTIONID, sectionId);
		contentValue.put(TargetDatabase.SECTIONTITLE, sectionTitle);
		contentValue.put(TargetDatabase.COURSEID, courseId);
		contentValue.put(TargetDatabase.COURSETITLE, courseTitle);
		contentValue.put(TargetDatabase.READYCOUNTER, readyCounter);
		contentValue.put(TargetDatabase.DATE_G, date_g);
		contentValue.put(TargetDatabase.DATE_J, date_j);
		contentValue.put(TargetDatabase.FAVORITE, favorite);
		return database.insert(TargetDatabase.TABLE_NAME, null, contentValue);
	}

	/**
	 * Selects all fifteen columns in schema order, with no filter or sort. With an empty table,
	 * moveToFirst returns false and the cursor has no current row. The caller must close the
	 * cursor.
	 */
	public Cursor fetch() {
		String[] columns = new String[] {
				TargetDatabase._ID, TargetDatabase.TITLE, TargetDatabase.TEXT,
				TargetDatabase.VOICENAME, TargetDatabase.VOICEURL,
				TargetDatabase.PICNAME, TargetDatabase.PICURL,
				TargetDatabase.SECTIONID, TargetDatabase.SECTIONTITLE,
				TargetDatabase.COURSEID, TargetDatabase.COURSETITLE,
				TargetDatabase.READYCOUNTER, TargetDatabase.DATE_G,
				TargetDatabase.DATE_J, TargetDatabase.FAVORITE,
		};
		Cursor cursor = database.query(TargetDatabase.TABLE_NAME, columns, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	/**
	 * Overwrites every column except _id. The id is joined into the WHERE text, so _id 7 gives
	 * "_id = 7". Returns the number of changed rows, which is 0 when no row has that id.
	 */
	public int update(long _id, String title, String text, String voiceName, String voiceUrl, String picName, String picUrl, String sectionId, String sectionTitle, String courseId, String courseTitle, int readyCounter, String date_g, String date_j, int favorite) {
		ContentValues contentValue = new ContentValues();
		contentValue.put(TargetDatabase.TITLE, title);
		contentValue.put(TargetDatabase.TEXT, text);
		contentValue.put(TargetDatabase.VOICENAME, voiceName);
		contentValue.put(TargetDatabase.VOICEURL, voiceUrl);
		contentValue.put(TargetDatabase.PICNAME, picName);
		contentValue.put(TargetDatabase.PICURL, picUrl);
		contentValue.put(TargetDatabase.SECTIONID, sectionId);
		contentValue.put(TargetDatabase.SECTIONTITLE, sectionTitle);
		contentValue.put(TargetDatabase.COURSEID, courseId);
		contentValue.put(TargetDatabase.COURSETITLE, courseTitle);
		contentValue.put(TargetDatabase.READYCOUNTER, readyCounter);
		contentValue.put(TargetDatabase.DATE_G, date_g);
		contentValue.put(TargetDatabase.DATE_J, date_j);
		contentValue.put(TargetDatabase.FAVORITE, favorite);
		int i = database.update(TargetDatabase.TABLE_NAME, contentValue, TargetDatabase._ID + " = " + _id, null);
		return i;
	}

	public boolean delete(long _id) {
		// _id is the primary key, so at most one row goes and the result is true only if it
		// existed.
		return database.delete(TargetDatabase.TABLE_NAME, TargetDatabase._ID + "=" + _id, null) > 0;
	}

	/**
	 * Columns are read by position 0..14, so the query must select them in fetch() order, _id
	 * first and favorite last. No match gives an empty list. args fill the query's ? marks in order.
	 */
	public ArrayList<FlashCard> getQuery(String query, String... args) {
		ArrayList<FlashCard> lst = new ArrayList<FlashCard>();
		Cursor mCursor = database.rawQuery(query, args);

		// On an empty result moveToFirst is false, so the loop is skipped and the list stays
		// empty.
		if (mCursor.moveToFirst()) {
			do {
				FlashCard row = new FlashCard();
				row.setID(mCursor.getInt(0));
				row.setTitle(mCursor.getString(1));
				row.setText(mCursor.getString(2));
				row.setVoiceName(mCursor.getString(3));
				row.setVoiceURL(mCursor.getString(4));
				row.setPicName(mCursor.getString(5));
				row.setPicURL(mCursor.getString(6));
				row.setSectionID(mCursor.getString(7));
				row.setSectionTitle(mCursor.getString(8));
				row.setCourseID(mCursor.getString(9));
				row.setCourseTitle(mCursor.getString(10));
				row.setReadyCounter(mCursor.getInt(11));
				row.setDate_g(mCursor.getString(12));
				row.setDate_j(mCursor.getString(13));
				row.setFavorite(mCursor.getInt(14));
				lst.add(row);
			} while (mCursor.moveToNext());
		}
		// The cursor is closed before returning, so the list holds only the values copied out of
		// it.
		mCursor.close();

		return lst;
	}

	/**
	 * Sets one column to a string value in the row with this _id, in any table that has an _id
	 * column. The count of changed rows is discarded.
	 */
	public void updateColumnDatabase(String tableName, String ColumnName, String value, long _id) {
		ContentValues contentValue = new ContentValues();
		contentValue.put(ColumnName, value);
		database.update(tableName, contentValue, TargetDatabase._ID + " = " + _id, null);
	}

	/**
	 * Deletes all rows but keeps the table. SQLite keeps its AUTOINCREMENT counter, so new ids
	 * continue after the highest one used before.
	 */
	public void clearTableDatabase(String TableName) {
		String query = "DELETE FROM " + TableName;
		database.execSQL(query);
	}
}
