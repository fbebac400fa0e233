/*
 * Sends HTTP requests through Volley in three forms: a form-encoded POST, a GET with query
 * parameters, and a JSON POST. Each method builds a request whose listeners forward to the same
 * HttpCallback. Each request also gets a header built from the game.json asset and the same retry
 * policy. It is then added to one static queue, which is created on first use.
 */
package com.rendanex.utils.Pay.Utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.rendanex.utils.Pay.CallBack.HttpCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Thin wrappers over Volley. Each call sends one request on the shared request queue, and reports
 * back through the callback on Volley's delivery thread. A null callback is allowed and the result
 * is then dropped.
 */
public class Http {
    private static final String TAG = "Http";
    /**
     * With Volley's default backoff multiplier each retry doubles the timeout, so one call can
     * wait 10, 20, 40 and 80 seconds over its first attempt and three retries.
     */
    private static final int DEFAULT_TIMEOUT_MS = 10 * 1000;
    private static final int DEFAULT_MAX_RETRIES = 3;

    /** One queue serves every request, so its threads are started once. */
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two first calls cannot each build a queue. The application context is
     * stored rather than the caller's, because the static queue is never cleared and would
     * otherwise keep an Activity alive.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Form POST: the response body goes to onSuccess as text. Any Volley error, including a
     * timeout after the last retry, goes to onFailure as error.toString().
     */
    public static void post(Context context, String url, final  Map<String, String> paramsMap, final HttpCallback callback){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(callback!=null)
                            callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(callback!=null)
                            callback.onFailure(error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map is returned by reference when Volley builds the body on its network
                // thread, so the caller should leave it unchanged after calling post.
                return paramsMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                // The header value is HRG_GAME_ID and HRG_PLATFORM_ID from the asset's app_info
                // object, joined by an underscore: "12" and "3" give "12_3". A missing asset or
                // key gives empty parts, so the header becomes "_".
                String jsonString = Util.getJson("game.json",context);
                headers.put("hrg-game-platform",
                        Util.get_info_string(jsonString, "HRG_GAME_ID")
                                + "_"
                                + Util.get_info_string(jsonString, "HRG_PLATFORM_ID"));
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DEFAULT_TIMEOUT_MS,
                DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(stringRequest);
    }

    /**
     * GET with paramsMap appended as a query string. paramsMap must not be null, since its entries
     * are iterated at once.
     */
    public static void get(final Context context, String url, final  Map<String, String> paramsMap, final HttpCallback callback){
        StringBuilder tempParams = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = paramsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            // An entry that fails to encode is skipped, the rest are still added
            try {
                String keys = entry.getKey();
                // Only values are percent-encoded; keys are appended as given. A null value is one
                // case that throws here.
                String values = URLEncoder.encode(entry.getValue(), "UTF-8");
                tempParams.append("&").append(keys).append("=").append(values);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Every pair was written with a leading "&", which substring(1) removes from the first.
        // For example {a=1, b=x y} builds "&a=1&b=x+y" and the URL becomes url + "?a=1&b=x+y".
        // With no pairs the URL is left unchanged, and pair order follows the map's iteration
        // order.
        url = tempParams.toString().length() == 0 ? url : url + "?" + tempParams.toString().substring(1);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(callback!=null)
                            callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(callback!=null)
                            callback.onFailure(error.toString());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                String jsonString = Util.getJson("game.json",context);
                headers.put("hrg-game-platform",
                        Util.get_info_string(jsonString, "HRG_GAME_ID")
                        + "_"
                        + Util.get_info_string(jsonString, "HRG_PLATFORM_ID"));
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DEFAULT_TIMEOUT_MS,
                DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(stringRequest);
    }

    /**
     * JSON POST: jsonParams becomes the body and the response object reaches onSuccess as its JSON
     * text. The url is logged only when Logger debug output is on, while errors are always logged.
     */
    public static void postJson(final Context context, String url, JSONObject jsonParams, final HttpCallback callback){
        Logger.debug(TAG, "Post, url:" + url);
        // This Volley constructor picks the method from the body: POST when jsonParams is
        // non-null, GET when it is null.
        JsonObjectRequest request = new JsonObjectRequest(
                url,
                jsonParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(callback!=null)
                            callback.onSuccess(response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "Post, error:" + error);
                        if(callback!=null)
                            callback.onFailure(error.toString());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                String jsonString = Util.getJson("game.json",context);
                headers.put("hrg-game-platform",
                        Util.get_info_string(jsonString, "HRG_GAME_ID")
                                + "_"
                                + Util.get_info_string(jsonString, "HRG_PLATFORM_ID"));
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                DEFAULT_TIMEOUT_MS,
                DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(request);
    }

}
