/*
 * Stores pending purchase transactions in a single SQLite table so they survive restarts. An inner
 * SQLiteOpenHelper creates the table, and every operation borrows the shared database from
 * DBManager and returns it in a finally block. Transactions can be inserted, loaded in full, or
 * deleted by order id. Errors are printed and swallowed, so callers never see an exception.
 */
package com.rendanex.sdk.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class TransactionDBHelper {

	private DBManager mgr;

	private static final String TAG = "TransactionDBHelper";

	/**
	 * The database file name starts with a dot, which makes it hidden on Unix-style listings.
	 */
	private static final String DB_NAME = ".hrgsdkdb";
	private static final String TABLE_NAME = "transactions";
	private static final int DB_VERSION = 1;

	private static final String SRC = "src";
	private static final String APP_ID = "appId";
	private static final String GAME_ID = "gameId";
	private static final String UID = "uid";
	private static final String ROLE_ID = "roleId";
	private static final String SERVER_ID = "serverId";
	private static final String SERVER_NAME = "serverName";
	private static final String ORDER_ID = "orderId";
	private static final String PRODUCT_ID = "productId";
	/**
	 * This string is the stored column name, so changing it would no longer match tables already
	 * created with it.
	 */
	private static final String ORDER_STATUS = "orderSatus";
	private static final String PURCHASE_DATA = "purchaseData";
	private static final String DATA_SIGNATURE = "dataSignature";
	private static final String SIGN = "sign";

	private class TransactionDBOpenHelper extends SQLiteOpenHelper {

		public TransactionDBOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder builder = new StringBuilder();
			// The table has no primary key or unique constraint, so committing the same orderId
			// twice stores two rows.
			builder.append("CREATE TABLE ").append(TABLE_NAME).append(" (")
					.append(SRC).append(" INTEGER,").append(APP_ID)
					.append(" VARCHAR(50),").append(GAME_ID)
					.append(" VARCHAR(50),").append(UID)
					.append(" VARCHAR(50),").append(ROLE_ID)
					.append(" VARCHAR(50),").append(SERVER_ID)
					.append(" VARCHAR(50),").append(SERVER_NAME)
					.append(" VARCHAR(100),").append(ORDER_ID)
					.append(" VARCHAR(200),").append(PRODUCT_ID)
					.append(" VARCHAR(200),").append(ORDER_STATUS)
					.append(" INTEGER,").append(PURCHASE_DATA)
					.append(" VARCHAR(2000),").append(DATA_SIGNATURE)
					.append(" VARCHAR(2000),").append(SIGN)
					.append(" VARCHAR(100));");
			// If table creation fails, the error is only printed, and later inserts and queries
			// fail inside their own catch blocks.
			try {
				db.execSQL(builder.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Nothing is migrated here, so raising DB_VERSION alone leaves the existing table
		 * unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public TransactionDBHelper(Context context) {
		TransactionDBOpenHelper dbHelper = new TransactionDBOpenHelper(context);
		// DBManager is a process-wide singleton, so only the open helper from the first
		// TransactionDBHelper constructed is ever used.
		mgr = DBManager.getInstance(dbHelper);
	}

	public void addTransaction(Transaction transaction) {
		ContentValues cv = new ContentValues();
		cv.put(SRC, transaction.getSrc());
		cv.put(APP_ID, transaction.getAppId());
		cv.put(GAME_ID, transaction.getGameId());
		cv.put(UID, transaction.getUid());
		cv.put(ROLE_ID, transaction.getRoleId());
		cv.put(SERVER_ID, transaction.getServerId());
		cv.put(SERVER_NAME, transaction.getServerName());
		cv.put(ORDER_ID, transaction.getOrderId());
		cv.put(PRODUCT_ID, transaction.getProductId());
		cv.put(ORDER_STATUS, transaction.getOrderStatus());
		cv.put(PURCHASE_DATA, transaction.getPurchaseData());
		cv.put(DATA_SIGNATURE, transaction.getDataSignature());
		cv.put(SIGN, transaction.getSign());
		// The finally block calls closeDB even when openDB or insert throws, which keeps
		// DBManager's open count balanced.
		try {
			SQLiteDatabase db = mgr.openDB();
			db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mgr.closeDB();
		}
		// This log line runs even when the insert failed.
		Log.d(TAG, "Transaction added, orderId:" + transaction.getOrderId());
	}

	/**
	 * Reads every row into a new list. If the query fails, it returns whatever was read before the
	 * failure, possibly an empty list.
	 */
	public CopyOnWriteArrayList<Transaction> getAllTransactions() {
		CopyOnWriteArrayList<Transaction> transactions = new CopyOnWriteArrayList<Transaction>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mgr.openDB();
			cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
			// On an empty table, moveToFirst leaves the cursor after the last row, so the loop
			// body never runs.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				Transaction t = new Transaction();
				t.setSrc(cursor.getInt(cursor.getColumnIndex(SRC)));
				t.setAppId(cursor.getString(cursor.getColumnIndex(APP_ID)));
				t.setGameId(cursor.getString(cursor.getColumnIndex(GAME_ID)));
				t.setUid(cursor.getString(cursor.getColumnIndex(UID)));
				t.setRoleId(cursor.getString(cursor.getColumnIndex(ROLE_ID)));
				t.setServerId(cursor.getString(cursor
						.getColumnIndex(SERVER_ID)));
				t.setServerName(cursor.getString(cursor
						.getColumnIndex(SERVER_NAME)));
				t.setOrderId(cursor.getString(cursor.getColumnIndex(ORDER_ID)));
				t.setProductId(cursor.getString(cursor
						.getColumnIndex(PRODUCT_ID)));
				t.setOrderStatus(cursor.getInt(cursor
						.getColumnIndex(ORDER_STATUS)));
				t.setPurchaseData(cursor.getString(cursor
						.getColumnIndex(PURCHASE_DATA)));
				t.setDataSignature(cursor.getString(cursor
						.getColumnIndex(DATA_SIGNATURE)));
				t.setSign(cursor.getString(cursor.getColumnIndex(SIGN)));
				// The retry count is not persisted, so transactions loaded from the database
				// always start again at zero attempts.
				t.setTimes(0);
				transactions.add(t);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mgr.closeDB();
		}
		return transactions;
	}

	public void finishTransaction(Transaction transaction) {
		// The order id is bound as an argument rather than concatenated into SQL. Every row with
		// that orderId is deleted, including duplicates.
		String whereClause = String.format("%s=?", ORDER_ID);
		String[] whereArgs = new String[] { transaction.getOrderId() };
		try {
			SQLiteDatabase db = mgr.openDB();
			db.delete(TABLE_NAME, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mgr.closeDB();
		}
		Log.d(TAG, "Transaction finished, orderId:" + transaction.getOrderId());
	}

}
