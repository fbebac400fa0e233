/*
 * Provides helpers that hand work to other apps through intents, namely mailing the support
 * address and opening the official site, both read from SDKConfig, and that switch the launcher
 * icon by enabling one of two launcher components and disabling the other. contactCustomerService
 * and openOfficialWebsite swallow every exception, including a missing config. sendEmail checks
 * that some app can handle the mail intent and otherwise shows a Snackbar. switchAppIcon changes
 * component states through PackageManager, keeping the app process alive.
 */
package com.rendanex.sdk.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.rendanex.sdk.bean.SDKConfig;

/**
 * <Pre>
 * 常用工具接口类.
 * 
 * 邮件发送、打开网页、切换应用图标等常用功能接口
 * </Pre>
 */
public class Tools {
	private static final String TAG = "Tools";
	/**
	 * Passing 1 to switchAppIcon selects the Bridge component and 2 selects Second; any other
	 * number changes nothing.
	 */
	private static final int APP_ENTRY_1 = 1;
	private static final int APP_ENTRY_2 = 2;

	/**
	 * 客服咨询
	 * 
	 * @param act 客服咨询需要使用的Activity
	 */
	public static void contactCustomerService(Activity act) {
		try {
			// A null anywhere in the config chain, or a failure inside sendEmail, ends in the
			// catch below.
			Tools.sendEmail(act, SDKConfig.getInstance().getConfig().getData().getSupportEmail());
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	/**
	 * 进入官网接口
	 * 
	 * @param act 进入官网需要使用的Activity
	 */
	public static void openOfficialWebsite(Activity act) {
		try {
			Tools.openBrowser(act, SDKConfig.getInstance().getConfig().getData().getWsDz());
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	
	/**
	 * 发送邮件 
	 * @param act
	 * @param email
	 */
	public static void sendEmail(Activity act, String email){
		if(StringUtil.isEmpty(email)){
			Logger.error(TAG, "send email fail, email is empty");
			return;
		}
		
		// ACTION_SENDTO with a mailto: URI matches only apps that handle that scheme, mostly email
		// clients.
		Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		// Checked first because startActivity throws ActivityNotFoundException when no app can
		// handle the intent.
		if(!canResolveIntent(act, it)){
			Logger.error(TAG, "send email fail, intent can not be resolved");
			SnackbarUtil.show(act, "hrg_toast_email_not_available");
			return;
		}
		
		act.startActivity(it);
	}	

	/**
	 * 打开网页
	 * 
	 * @param act
	 * @param url
	 */
	public static void openBrowser(Activity act, String url) {
		// A malformed or empty URL, or having no browser, throws ActivityNotFoundException to the
		// caller. Only openOfficialWebsite catches it.
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		act.startActivity(it);
	}

	/**
	 * 判断当前设备是否有能解析该Intent的应用
	 * 
	 * @param act
	 * @param it
	 */
	public static boolean canResolveIntent(Activity act, Intent it) {
		// resolveActivity returns null when no activity on the device matches the intent.
		return it.resolveActivity(act.getPackageManager()) != null;
	}
	
	  /** 切换应用桌面图标
     * @param activity
     * @param num 
     *            相当于保存的值,通过不同的值显示不同的图标
     */
	public static void switchAppIcon(Activity activity,int num) {
		Log.d(TAG, "switchAppIcon:" + num);
		if(activity == null){
			return;
		}
        // 与清单文件中配置的相同
        ComponentName activity2 = new ComponentName(activity, "com.rendanex.channels.bridge.Second");
        ComponentName activity1 = new ComponentName(activity, "com.rendanex.channels.bridge.Bridge");
       
        //获取到包管理器
        PackageManager packageManager = activity.getPackageManager();
        // COMPONENT_ENABLED_STATE_DEFAULT means the state was never changed at runtime and the
        // manifest value applies.
        Log.d(TAG, "old icon status: " + packageManager.getComponentEnabledSetting(activity1));
        Log.d(TAG, "new icon status: " + packageManager.getComponentEnabledSetting(activity2));
		try {
			if(num == APP_ENTRY_1){
				// Trace for a fresh install, where both are DEFAULT: Bridge is enabled and Second
				// disabled, so the next check sees Second DISABLED and skips.
				if(packageManager.getComponentEnabledSetting(activity1) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ||  PackageManager.COMPONENT_ENABLED_STATE_DISABLED == packageManager.getComponentEnabledSetting(activity1) ){
					//重新设置旧入口为可用
		        	Log.d(TAG, "begin set to old icon");
		            // DONT_KILL_APP keeps the running process alive while the component state
		            // changes.
		            packageManager.setComponentEnabledSetting(activity1,PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		            packageManager.setComponentEnabledSetting(activity2, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		            Log.d(TAG, "set to old icon");
				}
				// Covers a Bridge that is already ENABLED while Second is still DEFAULT or
				// ENABLED: only Second is disabled.
				if(packageManager.getComponentEnabledSetting(activity2) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || PackageManager.COMPONENT_ENABLED_STATE_ENABLED == packageManager.getComponentEnabledSetting(activity2)
				){
		           packageManager.setComponentEnabledSetting(activity2, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
				}
			}else if(num == APP_ENTRY_2){
				if(packageManager.getComponentEnabledSetting(activity2) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ||  PackageManager.COMPONENT_ENABLED_STATE_DISABLED == packageManager.getComponentEnabledSetting(activity2)){
					if(packageManager.getComponentEnabledSetting(activity2) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ||  PackageManager.COMPONENT_ENABLED_STATE_DISABLED == packageManager.getComponentEnabledSetting(activity2)){
				          // 设置新入口为可用
						Log.d(TAG, "begin set to new icon");
						 // For a fresh install this enables Second and disables Bridge, after
						 // which the check below finds Second ENABLED and Bridge DISABLED, so it
						 // does nothing.
						 packageManager.setComponentEnabledSetting(activity2,PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
				         packageManager.setComponentEnabledSetting(activity1, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
				         Log.d(TAG, "set to new icon");
					}
					if(packageManager.getComponentEnabledSetting(activity2) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || PackageManager.COMPONENT_ENABLED_STATE_ENABLED == packageManager.getComponentEnabledSetting(activity1) ){
						packageManager.setComponentEnabledSetting(activity1, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
					}
				}
			}
		} catch (Exception e) {
			// Any exception from the package manager is printed and swallowed, leaving whatever
			// states were already set.
			e.printStackTrace(); 
		}
        
    }
}
