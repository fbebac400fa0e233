/*
 * A plain holder for one pending purchase row, with a getter and setter per field and no checks in
 * any of them. The class keeps no invariant of its own, so whatever fills or reads the
 * transactions table decides which fields must be present. The order is named by orderId and
 * productId and tied to the player by uid, roleId, serverId and serverName. It carries Google's
 * purchaseData with its dataSignature, plus its own sign.
 */
package com.rendanex.sdk.transaction;

/**
 * A Google purchase waiting to be uploaded to the server, as stored in the transactions table.
 * times counts the scanner's rounds and is not stored.
 */
public class Transaction {
	/**
	 * Ints such as src and orderStatus start at 0 on a new object until a setter runs.
	 */
	private int src;
	private String appId;
	private String gameId;
	private String uid;
	private String roleId;
	private String serverId;
	private String serverName;
	private String orderId;
	private String productId;
	private int orderStatus;
	private String purchaseData;
	private String dataSignature;
	/**
	 * Separate from dataSignature, which goes with purchaseData; keep the two apart when filling a
	 * row.
	 */
	private String sign;
	/**
	 * Since it is not stored, an object built from a table row starts this count again at 0.
	 */
	private int times;

	public int getSrc() {
		return src;
	}

	public void setSrc(int src) {
		this.src = src;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPurchaseData() {
		return purchaseData;
	}

	public void setPurchaseData(String purchaseData) {
		this.purchaseData = purchaseData;
	}

	public String getDataSignature() {
		return dataSignature;
	}

	public void setDataSignature(String dataSignature) {
		this.dataSignature = dataSignature;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getTimes() {
		return times;
	}

	/**
	 * Nothing here limits the count, so any cap on rounds must live in the code that calls this.
	 */
	public void setTimes(int times) {
		this.times = times;
	}
}
