/*
 * Creates the serch table, an autoincrement _id plus a serchname text column, when the database is
 * first created. On upgrade it drops and recreates the table, discarding stored rows. The caller
 * supplies the name, factory and version.
 */
package com.jalmetor.hemabrush.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索记录库：表 serch，字段 serchname
 */
public class LoginOpenHelper extends SQLiteOpenHelper {

	public LoginOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table serch(_id integer primary key autoincrement, serchname text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists serch");
		onCreate(db);
	}
}
