/*
 * Read-only record of one purchase whose fields are filled only by Gson from the JSON keys named
 * in @SerializedName; PayRecordAdapter shows one per list row.
 */
package com.rendanex.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class OrderRecordItemBean {

    @SerializedName("create_date")
    private String createDate;

    @SerializedName("goods_id")
    private String goodsId;

    @SerializedName("goods_price")
    private float goodsPrice;

    @SerializedName("server_name")
    private String serverName;

    public String getCreateDate() {
        return createDate;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public String getServerName() {
        return serverName;
    }

}
