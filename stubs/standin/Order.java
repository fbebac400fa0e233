/*
 * Stand-in for the game's server (a plain stand-in so that the SDK's code can run here): an order
 * as the stand-in's /pay/createOrder made it and /pay/sendGoods delivered it.
 */
package standin;

/** An order kept by GameServer. Immutable; delivery replaces the stored instance. */
public final class Order {
    public final String orderId;
    public final String uid;
    public final String goodsId;
    public final String serverId;
    public final String playerId;
    public final String payChannelId;
    public final String ext;
    /** data_ext as sent (null when it was not sent). */
    public final String dataExt;
    /** Creation time, System.currentTimeMillis(). */
    public final long createdAt;
    public final boolean delivered;
    /** The purchase token sendGoods delivered it with, null until delivered. */
    public final String purchaseToken;
    /** Delivery time, 0 until delivered. */
    public final long deliveredAt;

    Order(String orderId, String uid, String goodsId, String serverId, String playerId,
          String payChannelId, String ext, String dataExt, long createdAt, boolean delivered,
          String purchaseToken, long deliveredAt) {
        this.orderId = orderId;
        this.uid = uid;
        this.goodsId = goodsId;
        this.serverId = serverId;
        this.playerId = playerId;
        this.payChannelId = payChannelId;
        this.ext = ext;
        this.dataExt = dataExt;
        this.createdAt = createdAt;
        this.delivered = delivered;
        this.purchaseToken = purchaseToken;
        this.deliveredAt = deliveredAt;
    }

    Order deliver(String token, long when) {
        return new Order(orderId, uid, goodsId, serverId, playerId, payChannelId, ext, dataExt,
                createdAt, true, token, when);
    }

    @Override
    public String toString() {
        return "Order{" + orderId + ", uid=" + uid + ", goods=" + goodsId + ", server=" + serverId
                + (delivered ? ", delivered, token=" + purchaseToken : ", open") + "}";
    }
}
