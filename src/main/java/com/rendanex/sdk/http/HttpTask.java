package com.rendanex.sdk.http;

import java.util.Map;

/**
 * One queued POST: its address, its form fields and its result callbacks.
 */
public interface HttpTask {
	public void onSuccess(String result);
	public void onFailure(String error);
	public String getUrl();
	public Map<String, String> getParams();
}
