/*
 * Provides five kinds of helpers: an MD5 hex digest, readers for fields of a JSON string's top
 * level or its data object, a reader for text assets, readers for the app_info object of a config
 * JSON, and the device's Android ID. Each JSON reader parses the whole string on every call. On
 * any failure it prints the stack trace and returns a fixed default instead of throwing. Http
 * reads game.json through getJson and get_info_string to build its request header.
 */
package com.rendanex.utils.Pay.Utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util {
    private static final String TAG = "Util";

    public static String encode(String input) {
        return encode(input, "UTF-8");
    }

    /**
     * Returns the 32-character lowercase hex MD5 of input encoded with the given charset, or null
     * if the charset is unknown. A null input throws.
     */
    public static String encode(String input, String encoding) {
        MessageDigest md = null;
        byte[] bytes = null;

        try {
            md = MessageDigest.getInstance("MD5");
            bytes = md.digest(input.getBytes(encoding));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (bytes == null) {
            return null;
        }

        StringBuilder sign = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            // Masking turns the signed byte into 0 to 255, so byte -1 becomes 255 and prints as
            // "ff" rather than "ffffffff".
            int i = aByte & 0XFF;
            /**
             * 在做 MD5 加密时，如 十进制的 60，二进制值为 0011 1100，转为 HEX 即 0X3c，
             * 若遇到二进制起始位为0的情况，会得到类似 0X0c 或 0X00 之类的加密后结果，
             * 若不进行额外处理，这个结果字符串只会有标志位的一个 0，而丢失了第二个0，
             * 导致最终签名结果有问题，所以这里进行追加 0，得到 00 这样的结果。
             */
            if (i < 16) {
                sign.append("0");
            }
            sign.append(Integer.toHexString(i));
        }
        return sign.toString();
    }

    /**
     * Returns the top-level "code" integer, or -1 when the text is not a JSON object or has no
     * integer code. A string whose code really is -1 looks the same.
     */
    public static int getCode(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.getInt("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getData (String jsonString) {
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            data = jsonObject.getString("data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public static String get_string_data (String jsonString, String key) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.getJSONObject("data");
            result = data.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads an asset line by line and joins the lines with no separator, dropping line breaks. On
     * a missing asset or read error it returns what was read so far, which is "" if opening
     * failed.
     */
    public static String getJson(String fileName, Context context) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // The platform's default charset is used.
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * The get_info_ readers look up key inside the top-level "app_info" object. When parsing or
     * the lookup fails they return "", -1, false or an empty list, so an empty string from getJson
     * always ends in the default.
     */
    public static String get_info_string (String jsonString, String key) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject app_info = jsonObject.getJSONObject("app_info");
            result = app_info.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int get_info_int (String jsonString, String key) {
        int result = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject app_info = jsonObject.getJSONObject("app_info");
            result = app_info.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean get_info_boolean (String jsonString, String key) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject app_info = jsonObject.getJSONObject("app_info");
            result = app_info.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static ArrayList<String> get_info_list (String jsonString, String key) {
        ArrayList<String> result = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject app_info = jsonObject.getJSONObject("app_info");
            JSONArray jsonArray = app_info.getJSONArray(key);
            // If an element fails partway, the items already added are still returned.
            for (int i = 0; i < jsonArray.length(); i++) {
                result.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An absent or empty ID is reported as "-1".
        return TextUtils.isEmpty(androidId) ? "-1" : androidId;
    }
}
