package com.rendanex.sdk.transaction;

/**
 * Handles a single transaction on a scanner worker thread.
 */
public class TransactionUploader implements Runnable {
	private TransactionHelper helper;
	private Transaction t;
	
	public TransactionUploader(TransactionHelper helper, Transaction t) {
		this.helper = helper;
		this.t = t;
	}
	
	@Override
	public void run() {
		
	}

}
