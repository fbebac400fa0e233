package com.rendanex.channels.core.bean;

/**
 * The game's order: its own order id and the store product it buys.
 */
public class OrderInfo {
    /**
     * Both fields are set only by the constructor.
     */
    private String orderId;
    private String productId;

    public OrderInfo(String orderId, String productId) {
        this.orderId = orderId;
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", productId=" + productId + "}";
    }
}
