/*
 * Defines the schema of the single flashcard table and opens its database file at a folder built
 * from Globals values. SQLiteOpenHelper calls onCreate the first time the file has no schema. It
 * calls onUpgrade when DB_VERSION is higher than the version stored in the file. DBManager builds
 * its queries and ContentValues from the column constants here.
 */
package parseh.com.conference.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import parseh.com.conference.Globals;

public class TargetDatabase extends SQLiteOpenHelper {

	// Table Name
	public static final String TABLE_NAME = "flashcard";

	// Table columns
	public static final String _ID = "_id";
	/**
	 * title is the only column declared NOT NULL; _id is an AUTOINCREMENT primary key and the rest
	 * accept null.
	 */
	public static final String TITLE = "title";
	public static final String TEXT = "text";
	public static final String VOICENAME = "voiceName";
	public static final String VOICEURL = "voiceUrl";
	public static final String PICNAME = "picName";
	public static final String PICURL = "picUrl";
	public static final String SECTIONID = "sectionId";
	public static final String SECTIONTITLE = "sectionTitle";
	public static final String COURSEID = "courseId";
	public static final String COURSETITLE = "courseTitle";
	/**
	 * readyCounter and favorite are INTEGER columns; every other data column is TEXT.
	 */
	public static final String READYCOUNTER = "readyCounter";
	public static final String DATE_G = "date_g";
	public static final String DATE_J = "date_j";
	public static final String FAVORITE = "favorite";

	public static final String pathAudio = "";

	// Database Information
	static final String DB_NAME = "TARGET_PARSEH.DB";

	// database version
	static final int DB_VERSION = 1;

	// Creating table query
	private static final String CREATE_TABLE = "create table " + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TITLE + " TEXT NOT NULL, " + TEXT + " TEXT " + "," + VOICENAME + " TEXT" + ", "
			+ VOICEURL + " TEXT" + ", " + PICNAME + " TEXT" + ", " + PICURL + " TEXT" + ", " + SECTIONID + " TEXT" + ", " + SECTIONTITLE + " TEXT" + ", " + COURSEID + " TEXT" + ", " + COURSETITLE + " TEXT"
			+ ", " + READYCOUNTER + " INTEGER" + ", " + DATE_G + " TEXT" + ", " + DATE_J + " TEXT" + ", " + FAVORITE + " INTEGER" + ");";

	public TargetDatabase(Context context) {
		// Uses a full path, so the file lives under the folder named by Globals rather than the
		// app's default database folder.
		super(context, (Globals.pathRootFolder + Globals.databaseFolder) + File.separator + DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, on the first open of a file that has no schema yet.
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DB_VERSION lands here. The table is dropped with all its rows and rebuilt empty
		// from CREATE_TABLE.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
