package com.rendanex.sdk.bean;

/**
 * The game's order as HrgSdk hands it to HRGGameSDK.pay: its order and product, and the role and
 * server that buy it.
 */
public class HRGOrder {
    /**
     * Every field starts null and no setter checks its value, so the caller must fill in each one
     * before the order is passed to pay.
     */
    private String orderId;
    private String productId;
    private String roleId;
    private String serverId;
    /**
     * This is the server's display name, kept beside serverId rather than derived from it.
     */
    private String serverName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
