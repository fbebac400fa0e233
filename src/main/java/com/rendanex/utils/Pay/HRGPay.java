/*
 * Entry point for Google Play in-app payments, linking a backend order server with the caller's
 * HrgPayCallback. init stores the backend URL, reads the debug flag from game.json and initialises
 * GooglePay once. Pay and getGoodsInfo validate state, then hand work to PurchaseBehavior or
 * GooglePay. mHandler receives result Messages keyed by HRGMSGConst codes with Object[] payloads
 * and chains the next step: an order leads to a Play purchase, a purchase leads to a backend
 * report, and a successful report leads to handlePurchase. Outcomes reach the caller through
 * EventDispatcher, with codes -1 to -4 marking validation failures.
 */
package com.rendanex.utils.Pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.rendanex.utils.Pay.Activity.HRGPayLoading;
import com.rendanex.utils.Pay.Bean.OrderInfo;
import com.rendanex.utils.Pay.CallBack.HrgPayCallback;
import com.rendanex.utils.Pay.GooglePay.GooglePay;
import com.rendanex.utils.Pay.Utils.Logger;
import com.rendanex.utils.Pay.Utils.Util;
import com.rendanex.utils.Pay.behavior.EventDispatcher;
import com.rendanex.utils.Pay.behavior.PurchaseBehavior;
import com.rendanex.utils.Pay.constants.HRGMSGConst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRGPay {

    private static HRGPay _instance = null;
    private static final String TAG = "HRGPay";
    public static String URL; //h后台域名
    public static int paystate = 0;
    Activity mactivity;
    Context mcontext;
    /**
     * SKUs treated as reward goods; purchases of these create their backend order after the Play
     * purchase instead of before. The list is static and only grows through setUser.
     */
    public static ArrayList<String> AwardGoods = new ArrayList<String>();
    /**
     * Order info supplied by setUser. The HRG_GOOGLE_PAY case reads it for reward goods, so
     * setUser must run before such a purchase completes.
     */
    public OrderInfo UserInfo;
    String  Json;
    public static HRGPay getInstance() {
        if (_instance == null) {
            synchronized (HRGPay.class) {
                _instance = new HRGPay();
            }
        }
        return _instance;
    }

    /**
     * 初始化sdk配置信息 以及google支付的回调监听
     * @param activity 当前的activity上下文
     * @param URL 后台domain 由h提供
     * @param callback java层回调
     */
    public void init(Activity activity, String URL, HrgPayCallback callback) {
        // The activity is stored before the URL check, so even a rejected init replaces mactivity,
        // which the handler later uses for order and report steps.
        mactivity=activity;

        Log.d(TAG, "GooglePay init");
        // The callback is registered before validation so that InfoCheckError(-1) for a missing
        // URL can reach the caller.
        EventDispatcher.getInstance().setOuterCallback(callback);
        if (URL == null || URL.isEmpty()) {
            //error url
            EventDispatcher.getInstance().InfoCheckError(-1);
            return;
        }
        HRGPay.URL = URL;
        //config data
        boolean isDebug = Util.get_info_boolean(Util.getJson("game.json", mactivity), "HRG_ENABLE_DEBUG");
        Log.d(TAG, "GooglePay init isDebug:" + isDebug);
        Logger.setEnableDebug(isDebug);
        // The hasInit guard stops repeated init calls from setting up GooglePay again, although
        // the URL and outer callback are still replaced each time.
        if (!GooglePay.getInstance().hasInit) {
            GooglePay.getInstance().init(activity, callback);
        }
        Log.d(TAG, "GooglePay GooglePay.getInstance().init");
    }

    /**
     * 外部直接点击商品调用此处充值
     * @param activity 当前的activity上下文
     * @param info 用户的基本信息 由h提供(商品id， 游戏服id等)
     */
    public void Pay(Activity activity, OrderInfo info) {
        Log.d(TAG, "GooglePay Pay hasInit:" + GooglePay.getInstance().hasInit);
        // Checks run in this order: null activity or info (-1), GooglePay not initialised (-4),
        // package name differs from HRG_PACKAGE_NAME in game.json (-3), then info.check() failing
        // (-2). Only the first failure is reported.
        if (activity != null && info != null) {
            if (GooglePay.getInstance().hasInit) {
                if (activity.getPackageName().
                    equals(Util.get_info_string(Util.getJson("game.json", activity), "HRG_PACKAGE_NAME"))) {
                    if (info.check()) {
                       //启动过渡的界面
                       mactivity = activity;
                       startloading(activity);
                       PurchaseBehavior.getorder(activity, info);
                    } else {
                        //info check error
                       EventDispatcher.getInstance().InfoCheckError(-2);
                    }
                } else {
                    Logger.debug(TAG, "package_name error!");
                    //packagename error
                    EventDispatcher.getInstance().InfoCheckError(-3);
                }
            } else {
                Log.e(TAG, "payInit  fail");
                //has not init
                EventDispatcher.getInstance().InfoCheckError(-4);
            }
        } else {
            //activity or info error
            EventDispatcher.getInstance().InfoCheckError(-1);
        }
    }

    /**
     * 外部获取商品信息调用
     * @param skuList json格式的skulist
     */
    public void getGoodsInfo(String skuList) {
        if (GooglePay.getInstance().hasInit) {
            try {
                Log.e(TAG, "getGoodsInfo  start");
                // The input is expected to look like {"goods_list":["sku_a","sku_b"]}; malformed
                // JSON throws JSONException, which is only logged, so the caller gets no callback.
                JSONObject mJSONObject = new JSONObject(skuList);
                List<String> mSkuList = new ArrayList<String>();
                Log.e(TAG, "getGoodsInfo  start2");
                JSONArray mGoodList = mJSONObject.getJSONArray("goods_list");
                for(int i = 0; i < mGoodList.length(); i++) {
                    mSkuList.add(mGoodList.getString(i));
                }
                Log.e(TAG, "getGoodsInfo  start3");
                // For {"goods_list":[]} a payload of [-1, ""] is posted, and the
                // HRG_GET_GOODS_INFO case turns it into GetGoodsFail(-1).
                if (mSkuList.isEmpty()) {
                    // empty goods list: report the failure through the handler
                    Message msg = Message.obtain();
                    msg.what = HRGMSGConst.HRG_GET_GOODS_INFO;
                    msg.obj = new Object[]{-1, ""};
                    Log.e(TAG, "getGoodsInfo  start4");
                    HRGPay.getInstance().getHandler().sendMessage(msg);
                    Log.e(TAG, "getGoodsInfo  start5");
                } else {
                    GooglePay.getInstance().getGoodsInfo(mSkuList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "getGoodsInfo  fail");
            //has not init
            EventDispatcher.getInstance().InfoCheckError(-4);
        }
    }

    /**
     * 显示支付过渡界面
     * @param activity as above
     */
    public void startloading(Context activity){
        activity.startActivity(new Intent(activity, HRGPayLoading.class));
    }

    /**
     * 关闭支付过渡界面
     */
    public void closeloading(){
        // instance is set only in HRGPayLoading.onCreate, so a close that runs before that point
        // finds null and leaves the screen open.
        if(HRGPayLoading.instance != null){
            HRGPayLoading.instance.finish();
            HRGPayLoading.instance = null;
        }
    }

    /**
     * @return 当前的hander回调
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 当前的支付handle回调 (包括充值回调   购买成功的谷歌回调   以及服务器的回调)
     */
    Handler mHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs HRGPay, so
        // every case runs there. object stays null unless msg.obj is an Object[], and every case
        // indexes it, so each sender must pass an array.
        public void handleMessage(android.os.Message msg) {
            Object object[] = null;
            if (msg.obj instanceof Object[])
                object = (Object[]) msg.obj;
        switch (msg.what) {
            case HRGMSGConst.HRG_PAY_FINISH: {
              //充值完成的回调
              Logger.debug(TAG, "HGR_PAY_FINISH");
              // Payload: [0] is the status; on 0, [1] is the OrderInfo passed to GooglePaySuccess;
              // otherwise [1] is an Integer consume-failure code.
              if ((Integer) object[0] == 0) {
                OrderInfo order = (OrderInfo) object[1];
                if (order != null) {
                  EventDispatcher.getInstance().GooglePaySuccess(0, order);
                }
              } else {
                int GoodsConsumeFail = (Integer) object[1];
                EventDispatcher.getInstance().GoodsConsumeFail(GoodsConsumeFail);
              }
              break;
            }
            case HRGMSGConst.HRG_GET_GOODS_INFO: {
              // Payload: [0] is the status and [1] is the goods info string on success; any
              // nonzero status goes to GetGoodsFail as is.
              int GetGoodsinfoBack = (Integer) object[0];
              if (GetGoodsinfoBack == 0) {
                String goodInfo = (String) object[1];
                EventDispatcher.getInstance().GetGoodsSuccess(0, goodInfo);
              } else {
                EventDispatcher.getInstance().GetGoodsFail(GetGoodsinfoBack);
              }
              break;
            }
            case HRGMSGConst.HRG_GET_ORDER: {
              Logger.debug(TAG, "HRG_GET_ORDER");
              // Payload: [0] is the status, [1] the order id string and [2] the OrderInfo, with an
              // optional [3] Purchase. Normal goods start a Play purchase with the new order id.
              // Reward goods have already been paid, so they are reported instead, and the order
              // id must parse as an int.
              int Getordercallback = (Integer) object[0];
              if (Getordercallback == 0) {
                String orderId = (String) object[1];
                OrderInfo orderinfo = (OrderInfo) object[2];
                if(HRGPay.AwardGoods.contains(orderinfo.getGoods_id()))
                {
                  // Reward-goods orders come from getorderwithpurchase after the purchase, so the
                  // Purchase has to travel as [3]; without it the report fails with -1.
                  if(object.length<4){
                    EventDispatcher.getInstance().OrderReportFail(-1);
                  }else{
                    Purchase purchase = (Purchase) object[3];
                    PurchaseBehavior.googlereportwithorder(purchase, mactivity, Integer.parseInt(orderId));
                  }
                }
                else
                {
                  GooglePay.getInstance().pay(orderId, orderinfo, mactivity);
                }
              } else if (Getordercallback == 126) {
                try {
                  OrderInfo orderinfo = (OrderInfo) object[2];
                  EventDispatcher.getInstance().RefreshToken(Getordercallback, orderinfo);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else {
                EventDispatcher.getInstance().GetorderError(Getordercallback);
              }
              break;
            }
        case HRGMSGConst.HRG_GOOGLE_PAY: {
          Logger.debug(TAG, "HRG_GOOGLE_PAY");
          int resultCode = (Integer) object[0];
          // On status 0, [2] holds the Purchase. When its first SKU is a reward good, the order is
          // created now; otherwise the purchase is reported straight to the backend.
          if (resultCode == 0) {
            //play 跟谷歌交易成功之后才上报数据给web
            Purchase purchase = (Purchase) object[2];

            //对于角色奖励的商品 不走必过逻辑
            if(HRGPay.AwardGoods.contains(purchase.getSkus().get(0)))
            {
                // This overwrites the goods id on the shared UserInfo before it is used to build
                // the order.
                UserInfo.setGoods_id(purchase.getSkus().get(0));
                PurchaseBehavior.getorderwithpurchase(mactivity, UserInfo, purchase);
            }
            else
            {
                PurchaseBehavior.googlereport(purchase, mactivity);
            }

          } else {
            // Failure payload: [1] is the fail code and [2] is an optional order id; when [2] is
            // missing or not a String, the caught exception leaves "-1".
            int payFailCode = (Integer) object[1];
            String orderId = "-1";
            try{
              orderId = (String) object[2];
            }catch(Exception e){

            }

            Log.i(TAG, "GooglePayFail OrderId:" + orderId);
            EventDispatcher.getInstance().GooglePayFail(payFailCode, mactivity, orderId);
          }
          break;
        }
            case HRGMSGConst.HRG_WEB_REPORT: {
              Logger.debug(TAG, "HRG_WEB_REPORT");
              // Payload: [0] is the status. On 0, [1] is the Purchase handed to
              // GooglePay.handlePurchase. On failure the caller gets OrderReportFail(-1), and when
              // getpurchasestate is false, payforlost retries with the order id and info GooglePay
              // has stored.
              int resultCode = (Integer) object[0];
              if (resultCode == 0) {
                Purchase purchase = (Purchase) object[1];
                GooglePay.getInstance().handlePurchase(purchase);
              } else {
                EventDispatcher.getInstance().OrderReportFail(-1);
                if (!GooglePay.getInstance().getpurchasestate()) {
                  GooglePay.getInstance().payforlost(GooglePay.getInstance().getMorder_id(), GooglePay.getInstance().getmOrderInfo(),
                      mactivity);
                }
              }
              break;
            }
        }

        };
    };

    /**
     * Appends to the static list without clearing it, so repeated calls keep old entries and add
     * duplicates; UserInfo is replaced each time.
     */
    public void setUser(ArrayList<String> AwardGoodslist,OrderInfo info)
    {
        int len = AwardGoodslist.size();
        for(int i = 0; i<len;i++)
        {
            AwardGoods.add(AwardGoodslist.get(i));
        }
        UserInfo = info;
    }
}
