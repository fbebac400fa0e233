/*
 * Sends one pending transaction to the server. Only a response whose code equals ErrorCode.SUCCESS
 * calls TransactionHelper.finish. A failure or any other code leaves the transaction in the pool,
 * so the scanner retries it on later rounds until the retry limit drops it.
 */
package com.rendanex.sdk.transaction;

import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.utils.JsonHelper;

import java.util.HashMap;
import java.util.Map;

public class TransactionUploader implements Runnable {
	private TransactionHelper helper;
	private Transaction t;
	
	public TransactionUploader(TransactionHelper helper, Transaction t) {
		this.helper = helper;
		this.t = t;
	}
	
	/**
	 * Uploads the transaction to /order/reportGoogle with its stored sign; once the server
	 * accepts it, it is finished (removed from the pool and the database).
	 */
	@Override
	public void run() {
		upload(new UploadCallback() {
			@Override
			public void onSuccess() {
				helper.finish(t);
			}
		});
	}

	private void upload(final UploadCallback callback) {
		// These snake_case keys are the request parameter names, and each value comes directly
		// from the stored transaction.
		Map<String, String> params = new HashMap<>();
		params.put("src", String.valueOf(t.getSrc()));
		params.put("game_id", t.getGameId());
		params.put("app_id", t.getAppId());
		params.put("uid", t.getUid());
		params.put("role_id", t.getRoleId());
		params.put("server_id", t.getServerId());
		params.put("server_name", t.getServerName());
		params.put("order_id", t.getOrderId());
		params.put("product_id", t.getProductId());
		params.put("purchase_data", t.getPurchaseData());
		params.put("data_signature", t.getDataSignature());
		params.put("sign", t.getSign());
		SDKHttpHelper.reportGooglePayResult(params, new BaseHttpHelper.HttpCallback() {
			@Override
			public void onSuccess(String response) {
				if (JsonHelper.getCode(response) == ErrorCode.SUCCESS) {
					callback.onSuccess();
				}
			}

			// Nothing happens on failure. The transaction stays pending and is uploaded again on
			// the next scan.
			@Override
			public void onFailure(String error) {
			}
		});
	}

}
