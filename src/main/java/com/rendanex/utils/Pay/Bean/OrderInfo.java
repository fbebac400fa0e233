/*
 * Serializable bean for one purchase order: the game-side order and product ids, server, user and
 * character ids, pass-through strings, login token, integer amount, currency, callback URL,
 * product type, pay channel and the store's own order id. Each field is set and read through a
 * plain getter/setter pair. check() is the only validation. GooglePay keeps one instance as its
 * current order, writes the store order id into ThirdOrderId once a purchase completes, and reads
 * the id fields back when it builds an account string. toString prints every field for logging.
 */
package com.rendanex.utils.Pay.Bean;

import android.text.TextUtils;

import java.io.Serializable;

//商品信息实体
public class OrderInfo implements Serializable {

    private String Orderid;//游戏服订单ID
    private String Goods_id;//商品ID
    private String Good_Name;//商品描述
    /**
     * ServerId, Uid and PlayerId are boxed Longs, so they stay null until set. String
     * concatenation then prints them as "null", both here and in GooglePay.payforlost's account
     * id.
     */
    private Long ServerId;//服务器ID
    private Long Uid;//HRG User的ID
    private Long PlayerId;//角色ID
    private String Ext;//透传参数
    /**
     * Unlike the other strings, this field starts with a fixed non-null default, so getData_Ext
     * returns non-null unless a caller explicitly sets null.
     */
    private String Data_Ext = "abc";//data_ext透传参数
    private String Login_Token;//登录成功后获取到的token
    /**
     * Amount is a primitive int, so an order that never had it set reports 0 instead of null.
     */
    private int Amount;//商品价格
    private String Currency;//货币类型
    private String CallbackUrl;//apk支付成功通知回调地址
    private String SkuType;//商品类型
    private String Pay_Channel_Id;
    /**
     * GooglePay fills this from Purchase.getOrderId() when a purchase reaches PURCHASED or is
     * consumed.
     */
    private String  ThirdOrderId;

    public String getThirdOrderId() {
        return ThirdOrderId;
    }

    public void setThirdOrderId(String thirdOrderId) {
        ThirdOrderId = thirdOrderId;
    }

    public String getPay_Channel_Id() {
        return Pay_Channel_Id;
    }

    public void setPay_Channel_Id(String pay_Channel_Id) {
        Pay_Channel_Id = pay_Channel_Id;
    }

    public String getOrderid() {
        return Orderid;
    }

    public void setOrderid(String orderid) {
        this.Orderid = orderid;
    }

    public String getGoods_id() {
        return Goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.Goods_id = goods_id;
    }

    public String getGood_Name() {
        return Good_Name;
    }

    public void setGood_Name(String good_Name) {
        Good_Name = good_Name;
    }

    public Long getServerId() {
        return ServerId;
    }

    public void setServerId(Long serverId) {
        this.ServerId = serverId;
    }

    public Long getUid() {
        return Uid;
    }

    public void setUid(Long uid) {
        this.Uid = uid;
    }

    public Long getPlayerId() {
        return PlayerId;
    }

    public void setPlayerId(Long playerId) {
        this.PlayerId = playerId;
    }

    public String getExt() {
        return Ext;
    }

    public void setExt(String ext) {
        this.Ext = ext;
    }

    public String getData_Ext() {
        return Data_Ext;
    }

    public void setData_Ext(String data_Ext) {
        Data_Ext = data_Ext;
    }

    public String getLogin_Token() {
        return Login_Token;
    }

    public void setLogin_Token(String login_Token) {
        this.Login_Token = login_Token;
    }

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getCallbackUrl() {
        return CallbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        CallbackUrl = callbackUrl;
    }

    public String getSkuType() {
        return SkuType;
    }

    public void setSkuType(String skuType) {
        SkuType = skuType;
    }

    //检查下单传入的参数是否合理
    public boolean check(){
        // TextUtils.isEmpty is true for both null and "", so either value in the order id or
        // product id fails the check. A blank " " passes, and no other field is examined, so for
        // example Amount 0 still passes.
        if(TextUtils.isEmpty(this.Orderid) || TextUtils.isEmpty(this.Goods_id)){
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "Orderid='" + Orderid + '\'' +
                ", Goods_id='" + Goods_id + '\'' +
                ", Good_Name='" + Good_Name + '\'' +
                ", ServerId=" + ServerId +
                ", Uid=" + Uid +
                ", PlayerId=" + PlayerId +
                ", Ext='" + Ext + '\'' +
                ", Data_Ext='" + Data_Ext + '\'' +
                ", Login_Token='" + Login_Token + '\'' +
                ", Amount=" + Amount +
                ", Currency='" + Currency + '\'' +
                ", CallbackUrl='" + CallbackUrl + '\'' +
                ", SkuType='" + SkuType + '\'' +
                ", Pay_Channel_Id='" + Pay_Channel_Id + '\'' +
                ", ThirdOrderId='" + ThirdOrderId + '\'' +
                '}';
    }
}
