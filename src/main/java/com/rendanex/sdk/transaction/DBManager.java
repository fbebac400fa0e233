/*
 * Shares one SQLiteDatabase by reference counting: callers pair each openDB with a closeDB. The
 * first open gets the database from the helper, and the close that brings the count to zero closes
 * the helper.
 */
package com.rendanex.sdk.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * thread safe open close DB
 */
public class DBManager {
	private SQLiteDatabase mDB;
	private AtomicInteger mOpenCounter = new AtomicInteger();

	private static SQLiteOpenHelper openHelper;
	private static DBManager instance;

	private DBManager() {
	}

	/**
	 * Only the helper passed on the first call is kept. Later helpers are ignored.
	 */
	public synchronized static DBManager getInstance(SQLiteOpenHelper helper) {
		if (instance == null) {
			instance = new DBManager();
			openHelper = helper;
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDB() {
		if (mOpenCounter.incrementAndGet() == 1) {
			// Opening new database
			try {
				// If opening for writing throws, it falls back to a readable database.
				mDB = openHelper.getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				mDB = openHelper.getReadableDatabase();
			}
		}
		return mDB;
	}

	public synchronized void closeDB() {
		if (mOpenCounter.decrementAndGet() == 0) {
			// Closing database
			openHelper.close();
		}
	}

}
