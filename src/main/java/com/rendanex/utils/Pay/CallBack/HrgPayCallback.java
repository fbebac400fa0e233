package com.rendanex.utils.Pay.CallBack;

import com.rendanex.utils.Pay.Bean.OrderInfo;

//支付返回回调
public abstract class HrgPayCallback {

    /**
     * 显示并统一错误处理
     */
    public void showAndSetErrorState(int state, int hrgstate, String msg) {
    }

    /**
     * 支付结果
     */
    public void onPurchaseResult(int code, OrderInfo orderInfo) {
    }

    /**
     * 查询商品信息结果
     */
    public void getGoodsInfo(int code, String goodinfo) {
    }

    /**
     * 订单token错误刷新
     */
    public void OrderTokenErrorRefresh(int state, int tokenzt, OrderInfo orderInfo) {
    }
}
