/*
 * Called when the server accepts an uploaded transaction.
 */
package com.rendanex.sdk.transaction;

public interface UploadCallback {
	public void onSuccess();

}
