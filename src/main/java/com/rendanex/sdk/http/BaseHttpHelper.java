/*
 * Sends the SDK's HTTP calls through one shared Volley queue and picks server addresses for the
 * configured channel area. init fills the static URL, INFO and USER_BIND_EMAIL fields that
 * subclasses and the task manager read when they build request addresses, so it has to run before
 * those addresses are used. post sends form fields, get appends encoded query fields and getImage
 * fetches a bitmap. Each reports through a callback that may be null.
 */
package com.rendanex.sdk.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ManifestUtil;

import java.net.URLEncoder;
import java.util.Map;

public class BaseHttpHelper {

    private static final String TAG = "BaseHttpHelper";

    /**
     * Timeout per attempt in milliseconds; with Volley's default backoff multiplier of 1 each
     * retry doubles it, so the waits are 10 s, 20 s, 40 s and 80 s across the first try and three
     * retries.
     */
    private static final int DEFAULT_TIMEOUT_MS = 10000;

    private static final int DEFAULT_MAX_RETRIES = 3;

    /**
     * Mutable addresses read at call time; init assigns URL only for HRG_HMT, so in other areas
     * URL keeps its earlier value, empty by default.
     */
    public static String URL = "",INFO = "", NEW_PAY = "";

    protected static final String URL_IN = "https://api.alnelor.com.hk/v4";
    protected static final String URL_HMT = "https://api.gameforce.com.tw/v3";
    protected static final String URL_KR = "https://api.alnelor.com.hk/v5";

    public static final String INFO_IN = "https://gapi.papasg.com/info/index";
    public static final String INFO_HK = "https://api.alnelor.com.hk/info/index";
    public static final String INFO_JP = "https://apijp.papasg.com/info/index";

    public static String USER_BIND_EMAIL = "";

    /** One queue serves every request, so its threads are started once. */
    private static RequestQueue requestQueue;

    private static final String USER_BIND_EMAIL_KR = "/user/bindEmail2";
    private static final String USER_BIND_EMAIL_IN = "/user/bindEmail";

    /**
     * Maps the channel area to an info address and a bind-email path. HRG_JP gets INFO_JP and
     * /user/bindEmail. HRG_IDN and HRG_KR get INFO_HK and /user/bindEmail2. HRG_HMT gets URL_HMT
     * and /user/bindEmail and leaves INFO unchanged. Any other area gets INFO_IN. A null area
     * throws, as a switch on a null String does.
     */
    public static void init() {
        String channel_area = SDKConfig.getInstance().getChannel_area();
        switch (channel_area) {
            case "HRG_JP":
                USER_BIND_EMAIL = USER_BIND_EMAIL_IN;
                INFO = INFO_JP;
                break;
            case "HRG_IDN":
            case "HRG_KR":
                INFO = INFO_HK;
                USER_BIND_EMAIL = USER_BIND_EMAIL_KR;
                break;
            case "HRG_HMT":
                URL = URL_HMT;
                USER_BIND_EMAIL = USER_BIND_EMAIL_IN;
                break;
            default:
                INFO = INFO_IN;
                USER_BIND_EMAIL = USER_BIND_EMAIL_IN;
                break;
        }
        // The com.alnelor.host setting replaces the scheme and host of the SDK's own addresses.
        if (!"-1".equals(ManifestUtil.HOST)) {
            INFO = INFO.replaceFirst("^https://[^/]+", ManifestUtil.HOST);
            URL = URL.replaceFirst("^https://[^/]+", ManifestUtil.HOST);
        }
    }

    public static void post(final String url, final Map<String, String> paramsMap,
                            final HttpCallback callback) {
        Logger.debug(TAG, "Post, url:" + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "Post, response:" + response);
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "Post, error:" + error);
                if (callback != null) {
                    callback.onFailure(error.toString());
                }
            }
        }) {
            // Volley calls getParams when it builds the body and sends the map as form fields;
            // paramsMap must be non-null because it is logged with toString.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Logger.debug(TAG, "Post, params:" + paramsMap.toString());
                return paramsMap;
            }
            
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(HRGGameApplication.getAppContext()).add(stringRequest);
    }

    public static void get(Context context, String url, Map<String, String> map,
                           final HttpCallback callback) {
        // Each value is UTF-8 encoded while keys are appended raw, and an entry whose encoding
        // throws, such as one with a null value, is dropped. For {a="x y", b="1"} the buffer holds
        // "&a=x+y&b=1", and substring(1) removes the leading & to give url?a=x+y&b=1. Order
        // follows the map's iteration, and an empty map leaves the URL without a question mark.
        StringBuffer query = new StringBuffer("");
        String encodedValue;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                encodedValue = URLEncoder.encode(entry.getValue(), "UTF-8");
                query.append("&").append(entry.getKey()).append("=").append(encodedValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String str = query.toString();
        if (str.length() != 0) {
            str = url + "?" + str.substring(1);
        } else {
            str = url;
        }
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, str,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure(error.toString());
                }
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The context matters only if this call creates the shared queue; later calls reuse the
        // existing one.
        getRequestQueue(context).add(stringRequest);
    }

    public static void getImage(String imgUrl, final ImageCallback callback) {
        // Width and height of 0 ask Volley for the full decoded size, and no retry policy is set,
        // so Volley's defaults apply.
        ImageRequest imageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }

            }
        }, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "Image onError, error:" + error);
                if (callback != null) {
                    callback.onFailure(error.toString());
                }
            }
        });

        getRequestQueue(HRGGameApplication.getAppContext()).add(imageRequest);
    }

    /**
     * Creates the queue on first use under the class lock and keeps only the application context,
     * so it does not hold a caller's Activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Volley delivers both callbacks on the main thread; onFailure receives only the error's
     * toString text.
     */
    public interface HttpCallback {
        public void onSuccess(String response);

        public void onFailure(String error);
    }

    public interface ImageCallback {
        public void onSuccess(Bitmap bitmap);

        public void onFailure(String error);
    }

}
