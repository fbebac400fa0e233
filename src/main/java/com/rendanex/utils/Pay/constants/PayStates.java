package com.rendanex.utils.Pay.constants;

/**
 * 支付流程状态
 *
 */
public interface PayStates {
    /**
     * Values run 1 to 6 in flow order, except GET_GOODS, which comes last in numbering but is
     * triggered separately.
     */
    int INFO_CHECK = 1;     //请求参数校验
    int GET_ORDER = 2;      //获取第三方交易号
    int THIRD_PAY = 3;      //第三方支付
    int WEB_REPORT = 4;     //上报订单状态
    int GOODS_CONSUME = 5;  //商品消耗消息
    int GET_GOODS = 6;      //触发获取商品信息
}
