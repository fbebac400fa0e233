/*
 * Wraps TradPlus rewarded video ads in one shared instance whose fields, mostly static, carry
 * state between calls. init applies privacy settings and starts the ad SDK. initAD then builds a
 * single TPReward for an ad unit, makes this object its listener and begins loading. adentry and
 * showVideo both use that TPReward, so initAD must run before them. When an ad grants a reward,
 * onAdReward hands the code id of the latest showVideo call to the callback that call supplied.
 */
package com.rendanex.channels.hrgin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

public class HrgAdUtil implements RewardAdListener {
	private static final String Tag = "HrgAdUtil";

	/**
	 * Only the latest showVideo caller is kept, so a reward reaches whoever called last.
	 */
	private static HrgAdCallback hrgadcallback;
	private static HrgAdUtil instance = new HrgAdUtil();
	/**
	 * Set before the TPReward is built; after the first initAD, later calls with other unit ids
	 * change only the stored adunitid and leave the first ad unit in use.
	 */
	private static boolean sInit = false;
	private static String adunitid;
	private static String userID = "123";
	private static String appName;
	private static String codeId;
	TPReward mTpReward;

	/**
	 * instance is already filled when the class loads, so this normally returns that object.
	 */
	public static HrgAdUtil getInstance() {
		if (instance == null) {
			synchronized (HrgAdUtil.class) {
				instance = new HrgAdUtil();
			}
		}
		return instance;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String sid) {
		userID = sid;
	}

	public void adentry(String scenarioId) {
		mTpReward.entryAdScenario(scenarioId);
		Log.i(Tag, "entryAdScenario");
	}

	/**
	 * The callback and code id are stored before showAd, so onAdReward, which fires later, can
	 * report them.
	 */
	public void showVideo(Activity activity, String mscodeId, int orientation, HrgAdCallback cb) {
		hrgadcallback = cb;
		Log.d(Tag, "show rewardad" + mscodeId);
		codeId = mscodeId;
		mTpReward.showAd(activity, mscodeId);
	}

	public void initAD(Context context, String codeId) {
		Log.d(Tag, "initAD:" + codeId);
		adunitid = codeId;
		doInit(context, codeId);
	}

	private void doInit(Context context, String codeId) {
		if (!sInit) {
			sInit = true;
			if (mTpReward == null) {
				mTpReward = new TPReward(context, codeId, true);
				mTpReward.setAdListener(this);
				// This listener only logs failed layers and bidding results; it drives nothing
				// else.
				mTpReward.setAllAdLoadListener(new LoadAdEveryLayerListener() {
					@Override
					public void onAdStartLoad(String s) {
					}

					@Override
					public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
					}

					@Override
					public void oneLayerLoaded(TPAdInfo tpAdInfo) {
					}

					@Override
					public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
						Log.i(Tag, "oneLayerLoadFailed: 错误码为" + tpAdError.getErrorCode() + "，错误信息为 " + tpAdError.getErrorMsg());
					}

					@Override
					public void onBiddingStart(TPAdInfo tpAdInfo) {
					}

					@Override
					public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
						Log.i(Tag, "onBiddingEnd: 错误码为" + tpAdError.getErrorCode() + "，错误信息为 " + tpAdError.getErrorMsg());
					}

					@Override
					public void onAdAllLoaded(boolean b) {
					}
				});
				// Loading begins only after both listeners are attached, so no load event is
				// missed.
				mTpReward.loadAd();
			}
		}
	}

	public void init(Context context, String appId) {
		Log.i(Tag, "init" + appId);
		// Privacy and consent settings are applied before initSdk, so the SDK starts with them.
		SetPrivacy(context);
		TradPlusSdk.setAuthUID(context, false);
		TradPlusSdk.initSdk(context, appId);
	}

	public void SetPrivacy(Context context) {
		AdSettings.setDataProcessingOptions(new String[] {});

		/**
		 * Depend on your privacy
		 * 请根据您是否有用户individual data的sale和share的情况选择
		 * 若您有，则选择true
		 * 若没有，则选择false
		 */
		TradPlusSdk.setCCPADoNotSell(context,false);

		/**
		 * 若您的app的主题内容面向儿童
		 * 则选择true
		 */
		TradPlusSdk.setCOPPAIsAgeRestrictedUser(context,false);

		// When the consent lookup succeeds, the data dialog opens only for EU traffic; when it
		// fails, the dialog opens regardless. Either answer marks the first GDPR display as done.
		TradPlusSdk.setGDPRListener(new TradPlusSdk.TPGDPRListener() {
			@Override
			public void success(String s) {
				Log.i(Tag,s);
				if (TradPlusSdk.isEUTraffic(context)){//是欧盟流量
					TradPlusSdk.showUploadDataNotifyDialog(context, new TradPlusSdk.TPGDPRAuthListener() {
						@Override
						public void onAuthResult(int i) {
							TradPlusSdk.setIsFirstShowGDPR(context, true);
						}
					}, "file:////android_asset/privacy_policy_setting.html");
				}
			}

			@Override
			public void failed(String s) {
				TradPlusSdk.showUploadDataNotifyDialog(context, new TradPlusSdk.TPGDPRAuthListener() {
					@Override
					public void onAuthResult(int i) {
						TradPlusSdk.setIsFirstShowGDPR(context, true);
					}
				}, "file:////android_asset/privacy_policy_setting.html");
			}
		});
	}

	@Override
	public void onAdLoaded(TPAdInfo tpAdInfo) {
		Log.i(Tag, "onAdLoaded: 广告加载成功");
	}

	@Override
	public void onAdClicked(TPAdInfo tpAdInfo) {
		Log.i(Tag, "onAdClicked: 广告" + tpAdInfo.adSourceName + "被点击");
	}

	@Override
	public void onAdImpression(TPAdInfo tpAdInfo) {
		Log.i(Tag, "onAdImpression: 广告" + tpAdInfo.adSourceName + "展示");
	}

	@Override
	public void onAdFailed(TPAdError tpAdError) {
		Log.i(Tag, "onAdFailed: ");
	}

	@Override
	public void onAdClosed(TPAdInfo tpAdInfo) {
		Log.i(Tag, "onAdClosed: 广告" + tpAdInfo.adSourceName + "被关闭");
	}

	@Override
	public void onAdVideoStart(TPAdInfo tpAdInfo) {

	}

	@Override
	public void onAdVideoEnd(TPAdInfo tpAdInfo) {
	}

	@Override
	public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
	}

	@Override
	public void onAdReward(TPAdInfo tpAdInfo) {
		// Without a prior showVideo both fields are null and the reward is ignored.
		if (hrgadcallback != null && codeId != null){
			Log.d(Tag, "onVideoComplete: " + codeId);
			hrgadcallback.onSuccess(codeId);
		}
	}
}
