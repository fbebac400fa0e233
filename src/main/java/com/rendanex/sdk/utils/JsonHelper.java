/*
 * Parses JSON text from server replies and reads fields out of it, turning parse and lookup
 * failures into a printed stack trace and a fallback value instead of a thrown exception. The
 * replies read here carry a top-level "code", "msg" and "data"; getCode maps "code" to an
 * ErrorCode, getMsg and getData return strings, and the bean getters hand the "data" object to
 * Gson. The fallbacks are null for decode and the beans, "" for strings, -1 for ints and
 * ErrorCode.FAIL for the code. Each call parses its own input, so no state is kept between calls.
 */
package com.rendanex.sdk.utils;

import com.google.gson.Gson;
import com.rendanex.sdk.bean.HRGUser;
import com.rendanex.sdk.bean.NewAccountInfo;
import com.rendanex.sdk.bean.OrderRecordBean;
import com.rendanex.sdk.enums.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    /**
     * 创建JSON对象
     * 
     * @param jsonStr
     * @return JSONObject
     */
    public static JSONObject decode(String jsonStr) {
        // Stays null when the text is not a JSON object, so callers must check the result before
        // passing it on.
        JSONObject jo = null;
        try {
            jo = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * 获取string
     * 
     * @param jo
     * @param name
     * @return String
     */
    public static String GetStringElement(JSONObject jo, String name) {
        String result = "";
        // Only JSONException is caught, so a null jo throws NullPointerException out of this
        // method.
        try {
            result = jo.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getStringValueInData(String jsonStr, String name){
        String str = "";
        try {
            // "data" must be a nested object, not a string; any failure, including a missing key,
            // leaves the result as "".
            JSONObject object = new JSONObject(jsonStr).getJSONObject("data");
            str = object.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    
    /**
     * 获取json中int
     * 
     * @param jo
     * @param name
     * @return int
     */
    public static int GetIntElement(JSONObject jo, String name) {
        // A stored value of -1 cannot be told apart from a missing or non-numeric key, since both
        // return -1.
        int result = -1;
        try {
            result = jo.getInt(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 获取结果code
     * @param jsonStr 返回的json数据
     * @return ErrorCode
     */
    public static ErrorCode getCode(String jsonStr) {
        // Stays FAIL when the text does not parse, has no int "code", or valueOf throws.
        ErrorCode errorCode = ErrorCode.FAIL;
        try {
            errorCode = ErrorCode.valueOf(new JSONObject(jsonStr).getInt("code"));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorCode;
    }
    /**
     * 获取数据data标记块
     * @param jsonStr 返回的json数据
     * @return String
     */
    public static String getData(String jsonStr){
        String data = "";
        try{
            data = new JSONObject(jsonStr).getString("data");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
    /**
     * 获取msg标记块
     * @param jsonStr 返回的json数据
     * @return String
     */
    public static String getMsg(String jsonStr){
        String msg = "";
        try{
            msg = new JSONObject(jsonStr).getString("msg");
        }catch(Exception e){
            e.printStackTrace();
        }
        return msg;
    }
    /**
     * 获得用户的信息
     * @param jsonStr 返回的json数据
     * @return HRGUser 用户信息
     */
    public static HRGUser getUserBean(String jsonStr) {
        HRGUser bean = null;
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // The "data" object is turned back into text so Gson can map its fields onto HRGUser;
            // a reply without an object "data" gives null.
            bean = new Gson().fromJson(obj.getJSONObject("data").toString(), HRGUser.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
    
    public static NewAccountInfo getNewAccountInfo(String jsonStr){
        NewAccountInfo bean = null;
        try{
            JSONObject obj = new JSONObject(jsonStr);
            // Unlike the other bean getters, the whole reply is mapped, not its "data" block;
            // parsing with JSONObject first only checks that the text is a JSON object.
            bean = new Gson().fromJson(obj.toString(), NewAccountInfo.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
    
    /**
     * 获得订单详细信息
     * @param jsonStr 返回的jsonStr
     * @return OrderRecordBean 订单详细信息
     */
    public static OrderRecordBean getOrderRecordBean(String jsonStr) {
        OrderRecordBean bean = null;
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // Same path as getUserBean: only the "data" object is mapped, and null comes back on
            // any failure.
            bean = new Gson().fromJson(obj.getJSONObject("data").toString(), OrderRecordBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
