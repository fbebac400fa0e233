/*
 * Queues HttpTask requests and holds back all of them except info-address tasks until a base URL
 * is set. add stores a task once, then prepare starts every held task that may run and removes it
 * from the list. Each successful response runs prepare again, so waiting tasks start after a call
 * succeeds; a failure does not trigger another pass.
 */
package com.rendanex.sdk.http;

import android.text.TextUtils;

import com.rendanex.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class HttpTaskManager {
    
    private static final String TAG = "HttpTaskManager";
    
    private static volatile HttpTaskManager mManager;
    
    private static ArrayList<HttpTask> mList;
    
    private HttpTaskManager() {
        mList = new ArrayList<HttpTask>();
    }
    
    public static HttpTaskManager getInstance() {
        if (mManager == null) {
            synchronized (HttpTaskManager.class) {
                if (mManager == null) {
                    mManager = new HttpTaskManager();
                }
            }
        }
        return mManager;
    }
    
    public void add(HttpTask task) {
        Logger.debug(TAG, "add task:" + (task == null ? "null" : task.getClass().getSimpleName()));
        // Duplicates are detected with equals, so adding the same task twice queues it only once.
        if (task != null && !mList.contains(task)) {
            mList.add(task);
            prepare();
        }
    }
    
    private void prepare() {
        if (mList == null || mList.size() == 0) {
            return;
        }
        Iterator<HttpTask> iter = mList.iterator();
		while (iter.hasNext()) {
            HttpTask task = iter.next();
            if (shouldStart(task)) {
                iter.remove();
                execute(task);
            }
        }
    }
    
    // 显示初始化方法，或隐式初始化方法：成功之后，return true;
    private boolean shouldStart(HttpTask task) {
        // A task posting to INFO may start at once; any other task waits while SDKHttpHelper.URL
        // is empty.
        if (task == null) {
            return false;
        }
        if (task.getUrl().equals(SDKHttpHelper.INFO)) {
            return true;
        }
        return !TextUtils.isEmpty(SDKHttpHelper.URL);
    }
    
    private void execute(final HttpTask task) {
        if (task == null) {
            Logger.error(TAG, "Task is null.");
            return;
        }
        // init runs before every post, so addresses are recomputed from the current channel area
        // and host setting.
        SDKHttpHelper.init();
        Logger.debug(TAG, "execute task:" + task.getClass().getSimpleName());
        Logger.debug(TAG, "post request, url:" + task.getUrl());
        Logger.debug(TAG, "post request, param:" + task.getParams());
        SDKHttpHelper.post(task.getUrl(), task.getParams(),
                new BaseHttpHelper.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (task != null) {
                            task.onSuccess(response);
                        }
                        // prepare runs after the task's own onSuccess, so anything that callback
                        // sets, such as the base URL, is already visible when the list is checked
                        // again.
                        prepare();
                    }

                    @Override
                    public void onFailure(String error) {
                        if (task != null) {
                            task.onFailure(error);
                        }
                    }
                });
    }

}
