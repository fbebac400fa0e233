/*
 * Builds signed JSON requests to the payment server and turns the replies into Messages on
 * HRGPay's Handler. getorder and getorderwithpurchase create an order, post HRG_GET_ORDER, and
 * store the returned id in the shared static morder. The two Google report methods post
 * HRG_WEB_REPORT with either the Purchase or the failure reason, while payreport only logs its
 * reply. Every request reads ids and HRG_SECRET_KEY from game.json, joins chosen fields with '&'
 * in a fixed order with the key last, and sends Util.encode of that string as "sign". payreport
 * needs morder from an earlier order reply, and googlereport falls back to it.
 */
package com.rendanex.utils.Pay.behavior;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.rendanex.utils.Pay.Bean.OrderInfo;
import com.rendanex.utils.Pay.CallBack.HttpCallback;
import com.rendanex.utils.Pay.HRGPay;
import com.rendanex.utils.Pay.Utils.Http;
import com.rendanex.utils.Pay.Utils.Logger;
import com.rendanex.utils.Pay.Utils.Util;
import com.rendanex.utils.Pay.constants.HRGMSGConst;

import org.json.JSONObject;

public class PurchaseBehavior {
    private static final String CREATE_ORDER="/pay/createOrder";
    /**
     * Each path is appended to HRGPay's URL, and the sendGoods path also gets game, platform and
     * channel ids plus a fixed segment.
     */
    private static final String GOOGLE_REPORT="/pay/sendGoods";
    private static final String PAY_REPORT="/pay/report";
    private static final String TAG="PurchaseBehavior";
    /**
     * Holds the last order id from a CREATE_ORDER reply and is overwritten on every reply that
     * reaches onSuccess, even when the id is empty or the code is non-zero. There is one value per
     * process, so a second order replaces the first.
     */
    private static String morder;

    /**
     * Reports a payment error code for the order held in morder. The reply is only logged, and
     * nothing is posted to the Handler.
     */
    public static void payreport(Activity activity,String error_code,String uid,String login_token){
        Logger.debug(TAG,"pay_report");
        String Json_file= Util.getJson("game.json", activity);
        // Parsed outside the try, so a non-numeric uid throws to the caller instead of returning
        // quietly.
        long mUid=Long.valueOf(uid);
        long order_id;
        long game_id;
        long platform_id;
        long app_id;
        String secret_key;
        // Any parse failure here, including a null morder before any order exists, ends the method
        // without sending anything.
        try {
            order_id = Long.valueOf(morder);
            game_id=Long.valueOf(Util.get_info_string(Json_file,"HRG_GAME_ID"));
            platform_id=Long.valueOf(Util.get_info_string(Json_file,"HRG_PLATFORM_ID"));
            app_id=Long.valueOf(Util.get_info_string(Json_file,"HRG_APP_ID"));
            secret_key=Util.get_info_string(Json_file,"HRG_SECRET_KEY");
        }catch(Exception e){
            return;
        }

        // The sign input order is uid, order, token, error code, game, platform, app, key. For
        // example, uid 7 and order 12 give "7&12&<token>&<code>&...&<key>". Reordering these or
        // changing the field set changes the sign.
        String SignStr = String.format("%s&%s&%s&%s&%s&%s&%s&%s", mUid, order_id, login_token, error_code, game_id, platform_id,app_id, secret_key);
        String encode = Util.encode(SignStr);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid",mUid);
            jsonObject.put("order_id",order_id);
            jsonObject.put("login_token",login_token);
            jsonObject.put("error_code",error_code);
            jsonObject.put("game_id",game_id);
            jsonObject.put("platform_id",platform_id);
            jsonObject.put("app_id",app_id);
            jsonObject.put("sign",encode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG,"JSONObject:"+jsonObject.toString());
        Http.postJson(activity,HRGPay.getInstance().URL+PAY_REPORT,jsonObject,new HttpCallback(){
            @Override
            public void onSuccess(String data) {
                Logger.debug(TAG,data);
            }

            @Override
            public void onFailure(String reason) {
                Logger.debug(TAG,"error："+reason);
            }
        });
    }

    /**
     * Tells the server which Google purchase pays for which order, signing the order id, the first
     * SKU and the purchase token.
     */
    public static void googlereport(Purchase purchase,Activity activity){
        String Json_file= Util.getJson("game.json", activity);
        String game_id=Util.get_info_string(Json_file,"HRG_GAME_ID");
        // Only the first SKU is reported, so a purchase of several products sends just one.
        String goods_id = purchase.getSkus().get(0);
        String purchase_token = purchase.getPurchaseToken();
        // Prefer the order id carried in the purchase's profile id, else fall back to the last created order
        int order_id = 0;
        if(purchase.getAccountIdentifiers() == null){
            if(morder != null){
                // morder is parsed as an int here but as a long in payreport, so an id outside int
                // range or a non-numeric id throws NumberFormatException.
                order_id = Integer.parseInt(morder);
            }
        }else{
            if(purchase.getAccountIdentifiers().getObfuscatedProfileId() == null || purchase.getAccountIdentifiers().getObfuscatedProfileId().isEmpty()){
                if(morder != null){
                    order_id = Integer.parseInt(morder);
                }
            }else{
                // For example, profile id "123" with morder "456" sends 123 and logs "order_id
                // error". With no profile id and a null morder, order_id stays 0.
                order_id = Integer.parseInt(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                if(morder != null){
                    if(Integer.parseInt(morder) != order_id){
                        Log.e(TAG,"order_id error");
                    }
                }
            }
        }
        String secret_key=Util.get_info_string(Json_file,"HRG_SECRET_KEY");

        // Uses the same format as googlereportwithorder, and a fallback order of 0 is signed as
        // "0".
        String SignStr = String.format("%s&%s&%s&%s", order_id, goods_id,purchase_token,secret_key);
        String encode = Util.encode(SignStr);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id",order_id);
            jsonObject.put("goods_id",goods_id);
            jsonObject.put("purchase_token",purchase_token);
            jsonObject.put("sign",encode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The URL segments are the game, platform and channel ids from game.json followed by a
        // fixed "2", e.g. ".../pay/sendGoods/<game>/<platform>/<channel>/2".
        Http.postJson(activity,HRGPay.getInstance().URL+GOOGLE_REPORT+"/"+game_id+"/"+Util.get_info_string(Json_file,"HRG_PLATFORM_ID")+"/"+Util.get_info_int(Json_file,"HRG_CHANNEL_ID")+"/"+"2",jsonObject,new HttpCallback(){
            @Override
            public void onSuccess(String data) {
                // Any reply reaching onSuccess is posted as [0, purchase] without looking at the
                // body.
                Logger.debug(TAG,data);
                Message message= Message.obtain();
                message.what=HRGMSGConst.HRG_WEB_REPORT;
                Object object[] = new Object[2];
                object[0]=0;
                object[1]=purchase;
                message.obj=object;
                HRGPay.getInstance().getHandler().sendMessage(message);
            }

            @Override
            public void onFailure(String reason) {
                // On failure the payload is [-1, reason], so the Handler must check element 0
                // before casting element 1. That element is a String here and a Purchase on
                // success.
                Logger.debug(TAG,"error"+reason);
                Message message= Message.obtain();
                message.what=HRGMSGConst.HRG_WEB_REPORT;
                Object object[] = new Object[2];
                object[0]=-1;
                object[1]=reason;
                message.obj=object;
                HRGPay.getInstance().getHandler().sendMessage(message);
            }
        });
    }

    /**
     * Creates a server order for a Purchase that already exists. It sends the same request as
     * getorder, but a successful reply carries the Purchase to the Handler together with the new
     * order id.
     */
    public static void getorderwithpurchase(Activity activity, OrderInfo orderInfo, Purchase purchase){
        String Json_file= Util.getJson("game.json", activity);
        long uid=orderInfo.getUid();
        long server_id=orderInfo.getServerId();
        long player_id=orderInfo.getPlayerId();
        String goods_id=orderInfo.getGoods_id();
        int channel_id=Util.get_info_int(Json_file,"HRG_CHANNEL_ID");
        // The pay channel id arrives as a String and must parse as an int, otherwise
        // NumberFormatException ends the call before any request.
        int pay_channel_id=Integer.valueOf(orderInfo.getPay_Channel_Id());
        String login_token=orderInfo.getLogin_Token();
        String ext=orderInfo.getExt();
        String data_ext=orderInfo.getData_Ext();
        // Unlike in payreport, these reads are not inside a try, so a missing or non-numeric
        // config value throws to the caller.
        long game_id=Long.valueOf(Util.get_info_string(Json_file,"HRG_GAME_ID"));
        long platform_id=Long.valueOf(Util.get_info_string(Json_file,"HRG_PLATFORM_ID"));
        long app_id=Long.valueOf(Util.get_info_string(Json_file,"HRG_APP_ID"));
        String secret_key=Util.get_info_string(Json_file,"HRG_SECRET_KEY");

        // Twelve values are signed: uid, server, player, goods, channel, pay channel, token, ext,
        // game, platform, app and key. data_ext goes into the body but not into the sign.
        String SignStr = String.format("%s&%s&%s&%s&%s&%s&%s&%s&%s&%s&%s&%s", uid, server_id, player_id,goods_id,channel_id,pay_channel_id,login_token,ext,game_id, platform_id, app_id, secret_key);
        String encode = Util.encode(SignStr);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid",uid);
            jsonObject.put("server_id",server_id);
            jsonObject.put("player_id",player_id);
            jsonObject.put("goods_id",goods_id);
            jsonObject.put("channel_id",channel_id);
            jsonObject.put("pay_channel_id",pay_channel_id);
            jsonObject.put("login_token",login_token);
            jsonObject.put("ext",ext);
            jsonObject.put("data_ext",data_ext);
            jsonObject.put("game_id",game_id);
            jsonObject.put("platform_id",platform_id);
            jsonObject.put("app_id",app_id);
            jsonObject.put("sign",encode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Http.postJson(activity, HRGPay.getInstance().URL + CREATE_ORDER, jsonObject, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.debug(TAG,data);
                int code=Util.getCode(data);
                Message message= Message.obtain();
                message.what=HRGMSGConst.HRG_GET_ORDER;
                String order_id=Util.get_string_data(data,"order_id");
                // Stored before the code check, so a rejected reply still replaces morder,
                // possibly with "".
                morder=order_id;
                // Success needs code 0 and a non-empty id, giving [0, id, orderInfo, purchase].
                // Code 0 with an empty id takes the else branch, which drops the Purchase.
                if(code==0&&!order_id.equals("")){
                    Object object[] = new Object[4];
                    object[0] = code;
                    object[1]=order_id;
                    object[2]=orderInfo;
                    object[3]=purchase;
                    message.obj=object;
                }else{
                    Object object[] = new Object[3];
                    object[0]=code;
                    object[1]="";
                    object[2]=orderInfo;
                    message.obj=object;
                }
                HRGPay.getInstance().getHandler().sendMessage(message);
            }

            @Override
            public void onFailure(String reason) {
                Logger.debug(TAG,"error"+reason);
                Message message= Message.obtain();
                message.what=HRGMSGConst.HRG_GET_ORDER;
                // A network failure posts only [-1, ""] with no OrderInfo, so receivers must not
                // read index 2 from this payload.
                Object object[] = new Object[2];
                object[0]=-1;
                object[1]="";
                message.obj=object;
                HRGPay.getInstance().getHandler().sendMessage(message);
            }
        });
    }

    /**
     * Sends the same sendGoods report as googlereport but uses the caller's order id. morder and
     * the purchase's profile id are neither read nor compared.
     */
    public static void googlereportwithorder(Purchase purchase,Activity activity,int order_id){
        String Json_file= Util.getJson("game.json", activity);
        String game_id=Util.get_info_string(Json_file,"HRG_GAME_ID");
        String goods_id = purchase.getSkus().get(0);
        String purchase_token = purchase.getPurchaseToken();
        String secret_key=Util.get_info_string(Json_file,"HRG_SECRET_KEY");

        String SignStr = String.format("%s&%s&%s&%s", order_id, goods_id,purchase_token,secret_key);
        String encode = Util.encode(SignStr);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id",order_id);
            jsonObject.put("goods_id",goods_id);
            jsonObject.put("purchase_token",purchase_token);
            jsonObject.put("sign",encode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Http.postJson(activity,HRGPay.getInstance().URL+GOOGLE_REPORT+"/"+game_id+"/"+Util.get_info_string(Json_file,"HRG_PLATFORM_ID")+"/"+Util.get_info_int(Json_file,"HRG_CHANNEL_ID")+"/"+"2",jsonObject,new HttpCallback(){
            @Override
            public void onSuccess(String data) {
                Logger.debug(TAG,data);
                Message message= Message.obtain();
                message.what=HRGMSGConst.HRG_WEB_REPORT;
                String sData = Util.getData(data);
                Util.getCode(sData);
                Object object[] = new Object[2];
                // Posted as status 0 whenever the request succeeds at the HTTP level, the same [0,
                // purchase] payload googlereport produces.
                object[0]=0;
                object[1]=purchase;
                message.obj=object;
                HRGPay.getInstance().getHandler().sendMessage(message);
            }

            @Override
            public void onFailure(String reason) {
                Logger.debug(TAG,"error"+reason);
                Message message= Message.obtain();
                message.what=HRGMSGConst.HRG_WEB_REPORT;
                Object object[] = new Object[2];
                object[0]=-1;
                object[1]=reason;
                message.obj=object;
                HRGPay.getInstance().getHandler().sendMessage(message);
            }
        });
    }

    /**
     * Creates a server order before any purchase exists, and differs from getorderwithpurchase
     * only in the payloads it posts.
     */
    public static void getorder(Activity activity, OrderInfo orderInfo){
        String Json_file= Util.getJson("game.json", activity);
        long uid=orderInfo.getUid();
        long server_id=orderInfo.getServerId();
        long player_id=orderInfo.getPlayerId();
        String goods_id=orderInfo.getGoods_id();
        int channel_id=Util.get_info_int(Json_file,"HRG_CHANNEL_ID");
        int pay_channel_id=Integer.valueOf(orderInfo.getPay_Channel_Id());
        String login_token=orderInfo.getLogin_Token();
        String ext=orderInfo.getExt();
        String data_ext=orderInfo.getData_Ext();
        long game_id=Long.valueOf(Util.get_info_string(Json_file,"HRG_GAME_ID"));
        long platform_id=Long.valueOf(Util.get_info_string(Json_file,"HRG_PLATFORM_ID"));
        long app_id=Long.valueOf(Util.get_info_string(Json_file,"HRG_APP_ID"));
        String secret_key=Util.get_info_string(Json_file,"HRG_SECRET_KEY");

        String SignStr = String.format("%s&%s&%s&%s&%s&%s&%s&%s&%s&%s&%s&%s", uid, server_id, player_id,goods_id,channel_id,pay_channel_id,login_token,ext,game_id, platform_id, app_id, secret_key);
        String encode = Util.encode(SignStr);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid",uid);
            jsonObject.put("server_id",server_id);
            jsonObject.put("player_id",player_id);
            jsonObject.put("goods_id",goods_id);
            jsonObject.put("channel_id",channel_id);
            jsonObject.put("pay_channel_id",pay_channel_id);
            jsonObject.put("login_token",login_token);
            jsonObject.put("ext",ext);
            jsonObject.put("data_ext",data_ext);
            jsonObject.put("game_id",game_id);
            jsonObject.put("platform_id",platform_id);
            jsonObject.put("app_id",app_id);
            jsonObject.put("sign",encode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Http.postJson(activity,HRGPay.getInstance().URL+CREATE_ORDER,jsonObject,new HttpCallback(){
            @Override
            public void onSuccess(String data) {
                Logger.debug(TAG,data);
                int code=Util.getCode(data);
                Message message= Message.obtain();
                message.what=HRGMSGConst.HRG_GET_ORDER;
                String order_id=Util.get_string_data(data,"order_id");
                // As in getorderwithpurchase, this runs before the code check, so failed replies
                // also overwrite morder.
                morder=order_id;
                // Both branches build three elements, so receivers tell them apart by code and by
                // whether index 1 is empty. For example, code 3 gives [3, "", orderInfo].
                if(code==0&&!order_id.equals("")){
                    Object object[] = new Object[3];
                    object[0] = code;
                    object[1]=order_id;
                    object[2]=orderInfo;
                    message.obj=object;
                }else{
                    Object object[] = new Object[3];
                    object[0]=code;
                    object[1]="";
                    object[2]=orderInfo;
                    message.obj=object;
                }
                HRGPay.getInstance().getHandler().sendMessage(message);
            }

            @Override
            public void onFailure(String reason) {
                Logger.debug(TAG,"error"+reason);
                Message message= Message.obtain();
                message.what=HRGMSGConst.HRG_GET_ORDER;
                // Unlike either success payload, this one has only two elements and carries no
                // OrderInfo.
                Object object[] = new Object[2];
                object[0]=-1;
                object[1]="";
                message.obj=object;
                HRGPay.getInstance().getHandler().sendMessage(message);
            }
        });
    }

}
