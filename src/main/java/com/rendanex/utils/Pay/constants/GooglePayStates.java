package com.rendanex.utils.Pay.constants;

/**
 * These int fields have no modifiers, so unlike the interface constants they are per-instance,
 * package-private and mutable.
 */
public class GooglePayStates {
    int CONNECT_SERVICE = 1;    //连接playBilling服务
    int BEGIN_PAY = 2;      //开始支付
    int GOOGLE_REPORT = 3;      //向Google PlayBilling Server上报
    int GOODS_CONSUME = 4;      //已购物品消耗

}
