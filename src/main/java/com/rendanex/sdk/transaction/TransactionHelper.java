/*
 * Keeps the in-memory pool of pending transactions, loaded from the database at construction and
 * mirrored to it on commit and removal. commit adds a transaction and wakes any thread blocked in
 * take. take waits until the pool is non-empty, bumps each entry's attempt count, drops entries at
 * the limit, and returns the live pool. finish removes a transaction once it has been confirmed.
 */
package com.rendanex.sdk.transaction;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class TransactionHelper {
	private CopyOnWriteArrayList<Transaction> pool;
	private TransactionDBHelper helper;
	/**
	 * Number of take calls a transaction may go through before it is discarded.
	 */
	private static int MAX_RETRY_TIMES = 100;

	private static final String TAG = "TransactionHelper";

	private TransactionHelper() {
	};

	private static TransactionHelper instance;

	public static TransactionHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (TransactionHelper.class) {
				if (instance == null) {
					instance = new TransactionHelper(context);
				}
			}
		}

		return instance;
	}

	public TransactionHelper(Context context) {
		helper = new TransactionDBHelper(context);
		pool = helper.getAllTransactions();
	}

	public synchronized void commit(Transaction transaction) {
		Log.d(TAG, "Transaction committed:" + transaction.getOrderId());
		// New transactions go to the front of the list, so they are listed first on the next scan.
		pool.add(0, transaction);
		helper.addTransaction(transaction);
		// Wakes a thread waiting in take because the pool was empty.
		notify();
	}

	public synchronized void finish(Transaction transaction) {
		if (pool.contains(transaction)) {
			remove(transaction);
		}
	}

	/**
	 * Blocks on this object's monitor while the pool is empty. An interrupt is printed and the
	 * wait resumes.
	 */
	public synchronized CopyOnWriteArrayList<Transaction> take() {
		while (true) {
			if (pool == null || pool.size() == 0) {
				try {
					Log.d(TAG, "No record, going to wait");
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}

			for (int i = 0; i < pool.size(); i++) {
				Transaction t = pool.get(i);
				// With a limit of 100, an entry returned by 100 earlier take calls has times equal
				// to 100 and is deleted from both the pool and the database.
				if (t.getTimes() >= MAX_RETRY_TIMES) {
					remove(t);
					Log.d(TAG,
							"Finish transaction, reached max retry times");
				} else {
					t.setTimes(t.getTimes() + 1);
				}
			}
			return pool;
		}
	}

	private void remove(Transaction t) {
		pool.remove(t);
		helper.finishTransaction(t);
	}
}
