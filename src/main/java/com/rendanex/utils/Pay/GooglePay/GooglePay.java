/*
 * Drives Google Play Billing for one-time in-app products through one shared instance. init builds
 * the BillingClient and starts connecting; once setup succeeds, the connection listener marks the
 * service connected and re-posts owned purchases. pay first checks for owned purchases and only
 * launches a new billing flow when there are none; handlePurchase consumes a purchase and, if it
 * was a leftover, starts payforlost for the stored order. The current order, its id, product id,
 * activity and purchaseFinished flag are shared between these calls and the async listeners. Every
 * outcome goes to HRGPay's Handler as a Message with a what code and an Object[] whose first
 * element is 0 for success or -1 for failure.
 */
package com.rendanex.utils.Pay.GooglePay;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendanex.utils.Pay.Bean.OrderInfo;
import com.rendanex.utils.Pay.CallBack.HrgPayCallback;
import com.rendanex.utils.Pay.HRGPay;
import com.rendanex.utils.Pay.Utils.Logger;
import com.rendanex.utils.Pay.constants.HRGMSGConst;

import java.util.ArrayList;
import java.util.List;

/**
 * init must run before any other method, because billingClient stays null until then.
 */
public class GooglePay {
    private final static String TAG = "GooglePay";

    Context mcontext;
    /**
     * Set true only by a successful onBillingSetupFinished and reset on disconnect. pay and
     * getGoodsInfo read it to choose between querying and reconnecting.
     */
    public boolean mIsServiceConnected = false;
    /**
     * Holds the last non-null list passed to getGoodsInfo, so a later call with null repeats that
     * query.
     */
    private List<String> skuList;
    private HrgPayCallback hrgPayCallback;
    /**
     * paycode, mOrderInfo, morder_id and mActivity keep the context of the latest pay/payforlost
     * call, so handlePurchase can relaunch that order later.
     */
    private String paycode;
    private OrderInfo mOrderInfo;
    private String morder_id;
    private Activity mActivity;
    /**
     * Starts true. pay and payforlost set it false, and the update listener sets it back to true
     * when a purchase arrives as PURCHASED. handlePurchase uses it to tell a purchase from the
     * current flow apart from a leftover one.
     */
    private boolean purchaseFinished = true;

    public boolean hasInit = false;

    private BillingClient billingClient;
    private static GooglePay _instance = null;

    /**
     * Creates the instance on the first call and returns the stored one on later calls.
     */
    public static GooglePay getInstance() {
        if (_instance == null) {
            synchronized (GooglePay.class) {
                _instance = new GooglePay();
            }
        }

        return _instance;
    }

    public void init(Context context, HrgPayCallback hrgPayCallback) {
        Logger.debug(TAG, "init");
        // Purchase results from every launched flow are delivered to purchasesUpdatedListener. The
        // Billing library requires pending purchases to be enabled before build().
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // The connection completes asynchronously in mBillingClientStateListener, so
        // mIsServiceConnected is still false when init returns.
        startServiceConnection();
        mcontext = context;
        this.hrgPayCallback = hrgPayCallback;
        hasInit = true;
    }

    public void startServiceConnection() {
        try {
            // Exceptions from startConnection are only printed, which leaves the service marked as
            // not connected.
            billingClient.startConnection(mBillingClientStateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false from the start of pay/payforlost until a PURCHASED update arrives.
     */
    public boolean getpurchasestate() {
        return purchaseFinished;
    }

    public OrderInfo getmOrderInfo() {
        return mOrderInfo;
    }

    public String getMorder_id() {
        return morder_id;
    }

    public void pay(String orderid, OrderInfo orderInfo, Activity activity) {
        this.mOrderInfo = orderInfo;
        this.morder_id = orderid;
        paycode = orderInfo.getGoods_id();
        mActivity = activity;
        purchaseFinished = false;
        if (mIsServiceConnected) {
            // Owned in-app purchases are checked first, and a new flow is launched only when none
            // are returned.
            billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> listpurchases) {
                    Message msg2 = Message.obtain();
                    msg2.what = HRGMSGConst.HRG_GOOGLE_PAY;
                    // Each owned PURCHASED item is posted as {0, 0, purchase} for the handler to
                    // process. Owned items still pending produce no message and launch no flow.
                    if (listpurchases.size() > 0) {
                        for (Purchase purchase : listpurchases) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                msg2.obj = new Object[]{0, 0, purchase};
                                HRGPay.getInstance().getHandler().sendMessage(msg2);
                            }
                        }
                    } else {
                        // Details are requested for the single product id of this order.
                        List<String> skuList = new ArrayList<>();
                        skuList.add(paycode);
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        billingClient.querySkuDetailsAsync(params.build(),
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                        Message msg2 = Message.obtain();
                                        msg2.what = HRGMSGConst.HRG_GOOGLE_PAY;
                                        Logger.debug(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode() + ",skuDetailsList.size=" + skuDetailsList.size());
                                        // The class constant 0 is compared with the library's OK
                                        // response code.
                                        if (billingResult.getResponseCode() == BILLING_RESPONSE_RESULT_OK) {
                                            if (skuDetailsList.size() > 0) {
                                                for (SkuDetails skuDetails : skuDetailsList) {
                                                    String sku = skuDetails.getSku();
                                                    String price = skuDetails.getPrice();
                                                    Logger.debug(TAG, "sku:" + sku + " price" + price);

                                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                            .setSkuDetails(skuDetails)
                                                            .setObfuscatedAccountId(orderid)
                                                            .setObfuscatedProfileId(orderid)
                                                            .build();
                                                    // This code only reports whether the purchase screen
                                                    // launched. The actual purchase result arrives later
                                                    // in purchasesUpdatedListener.
                                                    int responseCode = billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
                                                    if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                                                        Log.d(TAG, "成功启动google支付");
                                                    } else {
                                                        Log.d(TAG, "google支付失败");
                                                        msg2.obj = new Object[]{-1, responseCode, ""};
                                                        HRGPay.getInstance().getHandler().sendMessage(msg2);
                                                    }
                                                }
                                            } else {
                                                // An OK reply with no details for the product id is
                                                // reported as {-1, 9, ""}.
                                                msg2.obj = new Object[]{-1, BILLING_RESPONSE_RESULT_ITEM_NOT_FOUND, ""};
                                                HRGPay.getInstance().getHandler().sendMessage(msg2);
                                            }
                                        } else {
                                            // Any other response code is passed through unchanged
                                            // as {-1, code, ""}.
                                            msg2.obj = new Object[]{-1, billingResult.getResponseCode(), ""};
                                            HRGPay.getInstance().getHandler().sendMessage(msg2);

                                            Logger.debug(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                                        }
                                    }
                                });
                    }
                }
            });
        } else {
            // When not connected, a reconnect is started and failure {-1, -1, ""} is posted at
            // once. No flow is queued, so the caller has to call pay again after the connection is
            // up.
            startServiceConnection();
            Message msg = Message.obtain();
            msg.what = HRGMSGConst.HRG_GOOGLE_PAY;
            msg.obj = new Object[]{-1, -1, ""};
            HRGPay.getInstance().getHandler().sendMessage(msg);
        }
    }

    public void payforlost(String orderid, OrderInfo orderInfo, Activity activity) {
        this.mOrderInfo = orderInfo;
        this.morder_id = orderid;
        paycode = orderInfo.getGoods_id();
        mActivity = activity;
        purchaseFinished = false;
        List<String> productIdList = new ArrayList<>();
        productIdList.add(paycode);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productIdList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        Message msg2 = Message.obtain();
                        msg2.what = HRGMSGConst.HRG_GOOGLE_PAY;
                        if (billingResult.getResponseCode() == BILLING_RESPONSE_RESULT_OK) {
                            if (skuDetailsList.size() > 0) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku = skuDetails.getSku();
                                    String price = skuDetails.getPrice();
                                    // For example, ServerId 3, PlayerId 42 and Uid 7 give
                                    // "3|42|7". An unset id appears as "null".
                                    String accountId = mOrderInfo.getServerId() + "|" + mOrderInfo.getPlayerId() + "|" + mOrderInfo.getUid();
                                    Logger.debug(TAG, "sku:" + sku + " price" + price);
                                    Logger.debug(TAG, "string:" + accountId);
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .setObfuscatedAccountId(accountId)
                                            .setObfuscatedProfileId(orderid)
                                            .build();
                                    int responseCode = billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
                                    if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                                        Logger.debug(TAG, "成功启动google支付");
                                    } else {
                                        msg2.obj = new Object[]{-1, responseCode, ""};
                                        HRGPay.getInstance().getHandler().sendMessage(msg2);
                                    }
                                }
                            } else {
                                msg2.obj = new Object[]{-1, BILLING_RESPONSE_RESULT_ITEM_NOT_FOUND, ""};
                                HRGPay.getInstance().getHandler().sendMessage(msg2);
                            }
                        } else {
                            // Unlike pay, a non-OK detail query here is reported as code 9, not as
                            // the library's code; the library's debug message is only logged.
                            msg2.obj = new Object[]{-1, BILLING_RESPONSE_RESULT_ITEM_NOT_FOUND, ""};
                            HRGPay.getInstance().getHandler().sendMessage(msg2);
                            Logger.debug(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                        }
                    }
                });
    }

    // google支付状态返回监听
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Logger.debug(TAG, "purchasesUpdatedListener");
            Message msg = Message.obtain();
            msg.what = HRGMSGConst.HRG_GOOGLE_PAY;
            if (billingResult.getResponseCode() == BILLING_RESPONSE_RESULT_OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    Log.i(TAG, "purchasesUpdatedListener:" + purchase.getSkus().get(0));
                    // Only PURCHASED entries are reported. For each one, its store order id is
                    // copied into the current order, the flow is marked finished, and {0, 0,
                    // purchase} is posted.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Log.i(TAG, "purchasesUpdatedListener OrderId:" + purchase.getOrderId());
                        if (mOrderInfo != null) {
                            mOrderInfo.setThirdOrderId(purchase.getOrderId());
                        }
                        purchaseFinished = true;
                        msg.obj = new Object[]{0, 0, purchase};
                        HRGPay.getInstance().getHandler().sendMessage(msg);
                    }
                }

            } else if (purchases != null) {
                Log.i(TAG, "purchasesUpdatedListener purchases.size:" + purchases.size());
                String orderid = "0";
                for (Purchase purchase : purchases) {
                    Log.i(TAG, "purchasesUpdatedListener:" + purchase.getSkus().get(0));
                    Log.i(TAG, "purchasesUpdatedListener OrderId:" + purchase.getOrderId());
                    orderid = purchase.getOrderId();
                }
                Logger.debug(TAG, "purchasesUpdatedListener: fall,msg:" + billingResult.getDebugMessage());
                msg.obj = new Object[]{-1, billingResult.getResponseCode(), orderid};
                HRGPay.getInstance().getHandler().sendMessage(msg);
            } else {
                Log.i(TAG, "purchasesUpdatedListener: purchases==null");
                Logger.debug(TAG, "purchasesUpdatedListener: fall,msg:" + billingResult.getDebugMessage());
                // When the list is null, the failure carries the library code with "0" as the
                // order id. For example, a user cancel gives {-1, 1, "0"}.
                msg.obj = new Object[]{-1, billingResult.getResponseCode(), "0"};
                HRGPay.getInstance().getHandler().sendMessage(msg);
            }
        }
    };

    BillingClientStateListener mBillingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            Logger.debug(TAG, "onBillingServiceDisconnected");
            mIsServiceConnected = false;
            billingClient.endConnection();
            startServiceConnection();
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            Logger.debug(TAG, "onBillingSetupFinished");
            // Only an OK setup marks the service connected. Any other result leaves the flag false
            // and starts no retry here.
            if (billingResult.getResponseCode() == BILLING_RESPONSE_RESULT_OK) {
                // The billing client is ready. You can query purchases and product details here.
                mIsServiceConnected = true;
                // Purchases owned from earlier sessions are posted right after connecting, so the
                // handler can deal with them before the next pay.
                queryAndConsumePurchase();
            }
        }
    };

    /**
     * Consumes the purchase by its token so the product can be bought again. The result arrives
     * asynchronously in the listener below.
     */
    public void handlePurchase(Purchase purchase) {
        Logger.debug(TAG, "handlePurchase");
        // Purchase retrieved from BillingClient#queryPurchases or your PurchasesUpdatedListener.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Message msg = Message.obtain();
                if (billingResult.getResponseCode() == BILLING_RESPONSE_RESULT_OK) {
                    msg.what = HRGMSGConst.HRG_PAY_FINISH;
                    msg.obj = new Object[]{0};
                    // When true, the purchase belongs to the current flow, so the current order is
                    // reported with the store order id. If no order is stored, a new OrderInfo
                    // carrying only that id is reported.
                    if (purchaseFinished == true) {
                        OrderInfo order;
                        if (GooglePay.this.mOrderInfo != null) {
                            GooglePay.this.mOrderInfo.setThirdOrderId(purchase.getOrderId());
                            order = GooglePay.this.mOrderInfo;
                        } else {
                            order = new OrderInfo();
                            order.setThirdOrderId(purchase.getOrderId());
                        }
                        msg.obj = new Object[]{0, order};
                        HRGPay.getInstance().getHandler().sendMessage(msg);
                    } else {
                        // A false flag means the consumed purchase came from before the current
                        // pay, for example one found by pay's owned-purchase query. It is reported
                        // with a bare OrderInfo, and then the stored order is relaunched through
                        // payforlost. The flag is false only after pay or payforlost has stored
                        // the order and activity.
                        OrderInfo order = new OrderInfo();
                        order.setThirdOrderId(purchase.getOrderId());
                        msg.obj = new Object[]{0, order};
                        HRGPay.getInstance().getHandler().sendMessage(msg);
                        payforlost(morder_id, GooglePay.this.mOrderInfo, GooglePay.this.mActivity);
                    }
                } else {
                    // A failed consume is posted as {-1, code}, with no order attached.
                    msg.obj = new Object[]{-1, billingResult.getResponseCode()};
                    HRGPay.getInstance().getHandler().sendMessage(msg);
                }
            }
        };

        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    /**
     * Re-posts each owned PURCHASED in-app item as {0, 0, purchase} under HRG_GOOGLE_PAY. It
     * consumes nothing itself; consuming is done by handlePurchase.
     */
    public void queryAndConsumePurchase() {
        billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                Message msg = Message.obtain();
                msg.what = HRGMSGConst.HRG_GOOGLE_PAY;
                if (list.size() > 0) {
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            msg.obj = new Object[]{0, 0, purchase};
                            HRGPay.getInstance().getHandler().sendMessage(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * A null argument keeps the previous list. When the service is not connected, only a reconnect
     * is started and no message is posted, so the caller has to ask again.
     */
    public void getGoodsInfo(List<String> skulist) {
        if (skulist != null) {
            skuList = skulist;
        }
        if (mIsServiceConnected) {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            final Message msg = Message.obtain();
                            msg.what = HRGMSGConst.HRG_GET_GOODS_INFO;
                            // A null result or null list returns without posting anything.
                            if (billingResult == null || skuDetailsList == null) {
                                return;
                            }
                            Logger.debug(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode() + ",skuDetailsList.size=" + skuDetailsList.size());
                            if (billingResult.getResponseCode() == BILLING_RESPONSE_RESULT_OK) {
                                // An OK reply with an empty list also posts nothing.
                                if (skuDetailsList.size() > 0) {
                                    JsonArray goodsArray = new JsonArray();
                                    JsonObject retJsonObj = new JsonObject();

                                    // currency symbol is taken from the first price that yields one
                                    String CurrencySymbol = "";
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();
                                        skuDetails.getPrice();
                                        if (CurrencySymbol != null) {
                                            if (CurrencySymbol.equals("")) {
                                                CurrencySymbol = skuDetails.getPrice()
                                                        .replace(".", "")
                                                        .replace(",", "")
                                                        .replaceAll("\\d+", "");
                                            }
                                        }
                                        // Removing the symbol from the price leaves the number
                                        // text. For example, "$4.99" becomes "4.99", which parses
                                        // to 4.99f.
                                        float pricevalue = Float.parseFloat(skuDetails.getPrice().replace(CurrencySymbol, ""));

                                        JsonObject goodsitem = new JsonObject();
                                        goodsitem.addProperty("ID", sku);
                                        goodsitem.addProperty("Title", skuDetails.getTitle());
                                        goodsitem.addProperty("Price", pricevalue);
                                        goodsitem.addProperty("CurrencySymbol", CurrencySymbol);
                                        goodsArray.add(goodsitem);
                                    }
                                    // Posted as {0, json} with the shape
                                    // {"goods_list":[{"ID","Title","Price","CurrencySymbol"},
                                    // ...]}.
                                    retJsonObj.add("goods_list", goodsArray);
                                    Log.d(TAG, "getGoodsInfo json:" + retJsonObj);
                                    msg.obj = new Object[]{0, retJsonObj.toString()};
                                    HRGPay.getInstance().getHandler().sendMessage(msg);
                                }
                            } else {
                                // A non-OK reply is posted as {-1, code}, with the code as an
                                // Integer rather than a string.
                                msg.obj = new Object[]{-1, billingResult.getResponseCode()};
                                HRGPay.getInstance().getHandler().sendMessage(msg);
                            }
                        }

                    });
        } else {
            startServiceConnection();
        }
    }


    /**
     * Values 0 through 8 are compared with the Billing library's response codes. This class uses 9
     * itself for detail queries that return no products.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    //user canceled.
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    //service unavailable now.
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    //Billing API version is not supported for the type requested
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    //Requested product is not available for purchase
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    //Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for in-app billing in Google Play, or does not have the necessary permissions in its manifest
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    //Fatal error during the API action
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    //Failure to purchase since item is already owned
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    //Failure to consume since item is not owned
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    //Failure to consume since item is not found
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_FOUND = 9;
    public static final int BILLING_RESPONSE_RESULT_SKU_ = 10;

}
