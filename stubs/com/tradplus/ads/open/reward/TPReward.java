/*
 * Stand-in for the TradPlus SDK's TPReward, one rewarded video ad unit. loadAd loads an ad from
 * the one stand-in network ("StandIn") and reports, on the main looper: onAdStartLoad,
 * oneLayerLoadStart, oneLayerLoaded, onAdAllLoaded(true), then onAdLoaded. showAd with an ad
 * loaded plays it through on the main looper: onAdImpression, onAdVideoStart, onAdVideoEnd,
 * onAdReward, onAdClosed, and the ad is used up; without one it reports onAdFailed. No bidding
 * takes place, so onBiddingStart and onBiddingEnd are never called.
 */
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

public class TPReward {
    private static final int NO_AD_LOADED = 1001;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private RewardAdListener adListener;
    private LoadAdEveryLayerListener loadListener;
    private String scenarioId;
    private volatile boolean loaded;

    /** autoLoad is accepted as given; the stand-in loads an ad only when loadAd is called. */
    public TPReward(Context context, String adUnitId, boolean autoLoad) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(RewardAdListener listener) {
        adListener = listener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) {
        loadListener = listener;
    }

    /**
     * Never fails, unlike the real SDK, which reports oneLayerLoadFailed and onAdAllLoaded(false)
     * when no network fills.
     */
    public void loadAd() {
        final TPAdInfo info = newAdInfo();
        mainHandler.post(() -> {
            LoadAdEveryLayerListener layers = loadListener;
            if (layers != null) {
                layers.onAdStartLoad(adUnitId);
                layers.oneLayerLoadStart(info);
                layers.oneLayerLoaded(info);
            }
            loaded = true;
            if (layers != null) {
                layers.onAdAllLoaded(true);
            }
            if (adListener != null) {
                adListener.onAdLoaded(info);
            }
        });
    }

    public void entryAdScenario(String scenarioId) {
        this.scenarioId = scenarioId;
    }

    public void showAd(Activity activity, String sceneId) {
        if (!loaded) {
            mainHandler.post(() -> {
                if (adListener != null) {
                    adListener.onAdFailed(new TPAdError(NO_AD_LOADED, "No ad is loaded for " + adUnitId));
                }
            });
            return;
        }
        loaded = false;
        final TPAdInfo info = newAdInfo();
        mainHandler.post(() -> {
            RewardAdListener listener = adListener;
            if (listener != null) {
                listener.onAdImpression(info);
                listener.onAdVideoStart(info);
                listener.onAdVideoEnd(info);
                listener.onAdReward(info);
                listener.onAdClosed(info);
            }
        });
    }

    private static TPAdInfo newAdInfo() {
        TPAdInfo info = new TPAdInfo();
        info.adSourceName = "StandIn";
        return info;
    }
}
