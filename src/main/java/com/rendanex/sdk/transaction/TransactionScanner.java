/*
 * Drives the periodic upload of pending transactions. It blocks in TransactionHelper.take until
 * something is pending, hands each record to a TransactionUploader on a fresh thread pool, and
 * then pauses before the next round.
 */
package com.rendanex.sdk.transaction;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Loops until its thread is interrupted: takes pending transactions, uploads each on its own
 * thread, then sleeps TIME_INTERVAL seconds.
 */
public class TransactionScanner implements Runnable {
	private static int TIME_INTERVAL = 10;
	private TransactionHelper helper;

	private static final String TAG = "TransactionScanner";

	public TransactionScanner(TransactionHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		while (true) {
			Log.d(TAG, "Begin scan");
			CopyOnWriteArrayList<Transaction> records = helper.take();
			ExecutorService executor = Executors.newCachedThreadPool();
			// Iterating a CopyOnWriteArrayList walks a snapshot, so uploaders removing entries
			// concurrently do not disturb this loop.
			for (Transaction t : records) {
				executor.execute(new TransactionUploader(helper, t));
			}
			// shutdown lets the queued uploads finish but accepts no new tasks. A new executor is
			// created on each pass.
			executor.shutdown();

			try {
				Log.d(TAG, "Begin sleep 10s");
				TimeUnit.SECONDS.sleep(TIME_INTERVAL);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Interruption during the sleep is the only way this loop ends.
				return;
			}
		}
	}

}
