/*
 * Builds and migrates the app's local SQLite schema through the SQLiteOpenHelper callbacks. Both
 * onCreate and onUpgrade hand a version range to upgradeTo, which applies each version's steps in
 * order. Version 1 creates the MIPUSHRECORD and SEARCHHISTORY tables, and versions 2 to 4 change
 * nothing.
 */
package com.inter.trade.data.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper{
	
	/**
	 * Fixed at 1 whatever version the constructor receives, so a fresh database runs only the
	 * version-1 case.
	 */
	private int currentVersion=1;
	public DBOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	/**
	 * The super constructor that takes an error handler exists only on newer Android API levels.
	 * The annotation just silences lint, so callers must check the level themselves.
	 */
	@SuppressLint("NewApi")
	public DBOpenHelper(Context context, String name, CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		int firstVersion=1;
		upgradeTo(db,firstVersion,currentVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Starts at oldVersion+1 so steps already applied are skipped. For example, going from 1
		// to 3 runs cases 2 and 3, and both are empty.
		upgradeTo(db,oldVersion+1,newVersion);
	}
	private void upgradeTo(SQLiteDatabase db,int fromVersion,int newVersion){
		// Runs every version from fromVersion to newVersion inclusive; a version with no case
		// throws, so each new schema version needs its own case.
		for (int version=fromVersion;version<=newVersion;version++){
			switch(version){
				case 1:
					creatMiPushTable(db);
					creatSearchHistory(db);
					break;
				case 2:
				case 3:
				case 4:
					break;
				default:
					throw new IllegalStateException(
							"Don't know how to upgrade to " + version);
			}
		}
	}
	
	private void creatMiPushTable(SQLiteDatabase db){
		// A plain create table fails if the table already exists, so this must run only once,
		// through case 1.
		db.execSQL("create table  MIPUSHRECORD (messageId VARCHAR(100) PRIMARY KEY, messageTime DOUBLE, messageType INTEGER, title VARCHAR(100), content VARCHAR(2000), username VARCHAR(100));");
	}
	
	private void creatSearchHistory(SQLiteDatabase db){
		db.execSQL("create table  SEARCHHISTORY (id INTEGER PRIMARY KEY, keyword VARCHAR(255), timestamp DOUBLE); ");
	}
}
