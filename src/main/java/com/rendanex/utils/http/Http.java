/*
 * Sends HTTP requests through the Volley library and hands each result back as a string to an
 * HttpCallback. There are three kinds of request: a form-encoded POST, a GET whose parameters are
 * added to the URL as a query string, and a POST with a JSON body. Every request goes through one
 * RequestQueue that is created on first use and kept in a static field, and every request gets the
 * same retry policy. When the callback is null, the outcome is dropped without any error.
 */
package com.rendanex.utils.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class Http {
    private static final String TAG = "Http";
    private static final int DEFAULT_TIMEOUT_MS = 10000;
    private static final int DEFAULT_MAX_RETRIES = 3;

    /** One queue serves every request, so its threads are started once. */
    private static RequestQueue requestQueue;

    /**
     * The method is synchronized so that two first calls made at the same moment cannot build two
     * queues. The queue is built from the application context, so it does not keep an Activity
     * alive after that Activity is gone.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Volley takes the map returned by getParams and form-encodes it as the request body. The map
     * is read when the request is sent, not when this method is called.
     */
    public static void post(Context context, String url, final Map<String, String> paramsMap, final HttpCallback callback) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        if(callback != null){
                            callback.onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(callback != null){
                            callback.onFailure(error.toString());
                        }
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramsMap;
            }
        };

        // With Volley's DefaultRetryPolicy and a multiplier of 1.0, the timeout doubles on each
        // retry: 10 s, then 20 s, 40 s and 80 s. That allows up to four attempts in all before
        // onErrorResponse runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, 1.0f));
        getRequestQueue(context).add(stringRequest);
    }


    public static void get(Context context, String url, final Map<String, String> paramsMap, final HttpCallback callback){

        // The loop builds "&key=value" for each entry. Only the values are URL-encoded, and a
        // space in a value becomes "+". If encoding throws, that pair is left out because the
        // append comes after the encode. For example, {q:"a b", n:"2"} gives "&q=a+b&n=2", which
        // becomes "url?q=a+b&n=2". Pairs appear in the map's iteration order.
        final StringBuilder sb = new StringBuilder("");
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                value = URLEncoder.encode(value, "UTF-8");
                sb.append("&").append(key).append("=").append(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String uri = sb.toString();
        // An empty map leaves the URL unchanged. Otherwise substring(1) drops the leading "&".
        if (uri.length() != 0) {
            url = url + "?" + uri.substring(1);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        if(callback != null){
                            callback.onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(callback != null){
                            callback.onFailure(error.toString());
                        }
                    }
                });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, 1.0f));
        getRequestQueue(context).add(stringRequest);
    }

    /**
     * Volley's two-argument JsonObjectRequest constructor sends a POST when params is non-null and
     * a GET when it is null.
     */
    public static void postJson(Context context, String url, JSONObject params, final HttpCallback callback){
        Log.d(TAG, "Post, url:" + url);
        JsonObjectRequest request = new JsonObjectRequest(url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        if(callback != null){
                            // The parsed JSONObject is turned back into a string, so callers get
                            // the same kind of result as from get and post.
                            callback.onSuccess(response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Post, error:" + error);
                        if(callback != null){
                            callback.onFailure(error.toString());
                        }
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, 1.0f));
        getRequestQueue(context).add(request);
    }

    /**
     * Volley delivers results on the main thread by default, so both methods may touch views.
     * onFailure receives the VolleyError's toString text, not a status code.
     */
    public  interface HttpCallback {
        /** 请求成功 */
        public void onSuccess(String strResult);
        /** 请求失败 */
        public void onFailure(String reason);
    }
}
