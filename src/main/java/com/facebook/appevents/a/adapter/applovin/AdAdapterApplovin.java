/*
 * Initializes the AppLovin SDK after the base adapter's init. It also offers the API-level check
 * that the AppLovin interstitial and video adapters call before they touch the SDK.
 */
package com.facebook.appevents.a.adapter.applovin;

import a.a.a.platform;

import android.app.Activity;
import android.os.Build;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.redsdk.tool.Tool;

public class AdAdapterApplovin extends AdPlatformAdapter {
	@Override
	public void init(Activity activity, int int_adPlatform, String idList) {
		super.init(activity, int_adPlatform, idList);
		// On a rejected API level, super.init has already run but the SDK is never initialized.
		if(!isSupportAndroidAPI()){
			Tool.log_v("【ad】", "applovin在4.x系统崩溃率高");
			return;
		}
		AppLovinSdk.initializeSdk(activity);
		Tool.log_v("【ad】AdAdapterApplovin", "int_adPlatform:"+int_adPlatform+",idList:"+idList);
	}
	
	public static boolean isSupportAndroidAPI() {
		// Returns false only on API levels 16, 17 and 19 (JELLY_BEAN, JELLY_BEAN_MR1, KITKAT). API
		// 18 and every other level pass, so this is not a range check.
		return platform.getAndroidAPIVersion() != Build.VERSION_CODES.KITKAT
				&& platform.getAndroidAPIVersion() != Build.VERSION_CODES.JELLY_BEAN_MR1
				&& platform.getAndroidAPIVersion() != Build.VERSION_CODES.JELLY_BEAN;
	}
}
