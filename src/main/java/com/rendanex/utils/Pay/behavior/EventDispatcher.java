/*
 * Routes payment outcomes to one app-supplied HrgPayCallback through a lazily created,
 * process-wide instance. Error methods call showAndSetErrorState with a PayStates stage, the code
 * and a message. Success methods forward the goods JSON or the completed OrderInfo. Six of the
 * nine methods first close HRGPay's loading indicator, while the info-check and both goods-list
 * methods leave it as it is.
 */
package com.rendanex.utils.Pay.behavior;

import android.app.Activity;

import com.rendanex.utils.Pay.Bean.OrderInfo;
import com.rendanex.utils.Pay.CallBack.HrgPayCallback;
import com.rendanex.utils.Pay.HRGPay;
import com.rendanex.utils.Pay.constants.PayStates;

public class EventDispatcher {
    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile EventDispatcher _instance;
    /**
     * Stays null until setOuterCallback is called, and every dispatch method drops its event
     * silently while it is null.
     */
    private HrgPayCallback outerCallback;
    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        if (_instance == null) {
            synchronized (EventDispatcher.class) {
                if (_instance == null) {
                    _instance = new EventDispatcher();
                }
            }
        }
        return _instance;
    }
    /**
     * Replaces any earlier callback, so only the most recent one receives later events.
     */
    public void setOuterCallback(HrgPayCallback outerCallback) {
        this.outerCallback = outerCallback;
    }

    public void GetorderError(int code){
        HRGPay.getInstance().closeloading();
        if(null != outerCallback){
            outerCallback.showAndSetErrorState(PayStates.GET_ORDER,code,"-1");
        }
    }

    public void OrderReportFail(int code){
        HRGPay.getInstance().closeloading();
        if(null != outerCallback){
            outerCallback.showAndSetErrorState(PayStates.WEB_REPORT,code,"-1");
        }
    }

    public void InfoCheckError(int code){
        if(null != outerCallback){
            outerCallback.showAndSetErrorState(PayStates.INFO_CHECK,code,"-1");
        }
    }


    public void GooglePayFail(int code, Activity activity, String msg){
        HRGPay.getInstance().closeloading();
        if(null != outerCallback){
            outerCallback.showAndSetErrorState(PayStates.THIRD_PAY,code,msg);
        }
    }

    public void GooglePaySuccess(int code, OrderInfo orderInfo){
        HRGPay.getInstance().closeloading();
        if(null != outerCallback){
            outerCallback.onPurchaseResult(code,orderInfo);
        }
    }

    public void GetGoodsFail(int code){
        if(null != outerCallback){
            outerCallback.showAndSetErrorState(PayStates.GET_GOODS,code,"-1");
        }
    }

    public void GetGoodsSuccess(int code,String json){
        if(null != outerCallback){
            outerCallback.getGoodsInfo(code,json);
        }
    }

    public void GoodsConsumeFail(int code){
        HRGPay.getInstance().closeloading();
        if(null != outerCallback){
            outerCallback.showAndSetErrorState(PayStates.GOODS_CONSUME,code,"-1");
        }
    }

    /**
     * A token refresh is reported under the GET_ORDER stage with the OrderInfo attached, letting
     * the receiver act on that same order.
     */
    public void RefreshToken(int code,OrderInfo orderInfo){
        HRGPay.getInstance().closeloading();
        if(null != outerCallback){
            outerCallback.OrderTokenErrorRefresh(PayStates.GET_ORDER,code,orderInfo);
        }
    }


}
