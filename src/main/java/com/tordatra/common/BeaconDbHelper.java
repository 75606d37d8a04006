/*
 * Keeps a local SQLite database with one comments table, which is created and filled with
 * CommentDatabase.SAMPLE_COMMENTS the first time the database is opened. Any version change drops
 * the table and rebuilds it from the samples, so rows added at run time are lost on upgrade.
 */
package com.tordatra.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BeaconDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "beacon.db";
	/**
	 * Raising this number makes the framework call onUpgrade on the next open, which wipes and
	 * reseeds the table.
	 */
	private static final int DB_VERSION = 4;

	public BeaconDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// pkey is the row key SQLite assigns, and id stores the comment's code. id is not declared
		// unique, so two samples with the same code become two rows.
		db.execSQL("create table comments(pkey integer primary key autoincrement, id text not null, company text not null,"
				+ " title text not null, description text not null, url text not null);");
		for (Comment comment : CommentDatabase.SAMPLE_COMMENTS) {
			ContentValues values = new ContentValues();
			values.put("id", comment.getCode());
			values.put("company", comment.getCompany());
			values.put("title", comment.getTitle());
			values.put("description", comment.getDescription());
			values.put("url", comment.getUrl());
			db.insert("comments", null, values);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS comments");
		onCreate(db);
	}
}
