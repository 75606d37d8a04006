/*
 * Stores Comment entries in one SQLite table reached through a BeaconDbHelper. open() must be
 * called first, because every query, insert and delete uses the database field it sets, and
 * close() releases the helper. Reads map cursor columns by position through readComment, so the
 * columns array and the readComment indexes must stay in the same order.
 */
package com.tordatra.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentDatabase {

	public final static String TABLE_NAME = "comments";

	public final static String PRIMARY_KEY_COLUMN = "pkey";
	public final static String ID_COLUMN = "id";
	public final static String COMPANY_COLUMN = "company";
	public final static String TITLE_COLUMN = "title";
	public final static String DESCRIPTION_COLUMN = "description";
	public final static String URL_COLUMN = "url";

	/**
	 * All five data columns are text not null, so passing null for any of them to addComment makes
	 * that insert fail.
	 */
	protected final static String CREATE_TABLE_SQL = "create table " + TABLE_NAME
			+ "(" + PRIMARY_KEY_COLUMN + " integer primary key autoincrement, " + ID_COLUMN + " text not null, "
			+ COMPANY_COLUMN + " text not null, " + TITLE_COLUMN + " text not null, " + DESCRIPTION_COLUMN
			+ " text not null, " + URL_COLUMN + " text not null" + ");";

	protected static final List<Comment> SAMPLE_COMMENTS = Arrays.asList(new Comment(
			"11100", "Carrefour", "SAMSUNG LED 40'' FULL HD TV UA40F5000",
			"Dear Alex Sample Enjoy a greater level of " + "home entertainment realism than ever before. "
					+ "Thanks to a resolution twice as high as standard HD TVs, "
					+ "your Samsung Smart TV delivers a breathtaking viewing experience "
					+ "that takes you beyond the screen into a world of total immersion.", ""));

	private BeaconDbHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * readComment relies on this index order: 0 is pkey, 1 is id, and so on through 5 for url.
	 */
	private String[] columns = { PRIMARY_KEY_COLUMN, ID_COLUMN, COMPANY_COLUMN, TITLE_COLUMN, DESCRIPTION_COLUMN,
			URL_COLUMN };

	public CommentDatabase(Context context) {
		dbHelper = new BeaconDbHelper(context);
	}

	private Comment readComment(Cursor c) {
		Comment comment = new Comment();
		comment.setRowId(c.getLong(0));
		comment.setCode(c.getString(1));
		comment.setCompany(c.getString(2));
		comment.setTitle(c.getString(3));
		comment.setDescription(c.getString(4));
		comment.setUrl(c.getString(5));
		return comment;
	}

	/**
	 * Returns the last matching row, or null when none match or the query throws.
	 */
	public Comment findByCode(String code) {
		Comment comment = null;

		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_NAME, columns, ID_COLUMN + "=?", new String[] { code }, null, null, null);

			// On an empty result, moveToFirst leaves the cursor already after the last row, so the
			// loop never reads and comment stays null.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				comment = readComment(cursor);
				cursor.moveToNext();
			}
		} catch (Exception ex) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return comment;
	}

	public void open() {
		try {
			// If getWritableDatabase throws SQLiteException, only the message is printed and
			// database keeps its previous value. That is null on a first call, so later calls then
			// fail with NullPointerException.
			database = dbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			System.err.print(ex.getMessage());
		}
	}

	public void deleteByKey(int rowId) {
		// rowId is an int, so concatenating it into the where clause yields only a signed number.
		database.delete(TABLE_NAME, PRIMARY_KEY_COLUMN + "=" + rowId, null);
	}

	public void addComment(String code, String company, String title, String description, String url) {
		ContentValues values = new ContentValues();
		values.put(ID_COLUMN, code);
		values.put(COMPANY_COLUMN, company);
		values.put(TITLE_COLUMN, title);
		values.put(DESCRIPTION_COLUMN, description);
		values.put(URL_COLUMN, url);
		database.insert(TABLE_NAME, null, values);
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * An empty table gives an empty list, but any exception while querying or reading gives null
	 * instead, so callers must handle both.
	 */
	public List<Comment> listComments() {
		List<Comment> comments = new ArrayList<Comment>();

		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_NAME, columns, null, null, null, null, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Comment comment = readComment(cursor);
				comments.add(comment);
				cursor.moveToNext();
			}
		} catch (Exception ex) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return comments;
	}
}
