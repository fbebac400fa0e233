/*
 * Message codes for the payment flow: third-party order, goods info, Google Pay callback, web
 * report callback and flow end.
 */
package com.rendanex.utils.Pay.constants;

public class HRGMSGConst {
    public static final int HRG_GET_ORDER = 1;    //获取第三方订单
    public static final int HRG_GET_GOODS_INFO = 2; //获取商品信息
    public static final int HRG_GOOGLE_PAY = 3;     //google支付回调
    public static final int HRG_WEB_REPORT = 4;     //Web上报订单信息回调
    public static final int HRG_PAY_FINISH = 5;     //支付流程结束
}
