/*
 * Takes its initial state from AdAdapterChartboost.isInited and then never loads or shows an ad.
 * preload reports a continue, isReady always returns false, and both show methods report a close
 * at once.
 */
package com.facebook.appevents.a.adapter.chartboost;

import android.app.Activity;

import com.facebook.appevents.a.adapter.AdAdapter;

public class AdAdapterInterstitialChartboost extends AdAdapter{

	
	@Override
	public void init(Activity activity, String adId, String adName,
			int int_adPlatform) {
		super.init(activity, adId, adName, int_adPlatform);
		if(AdAdapterChartboost.isInited){
			state = State.Inited; 
		}
		else{
			state = State.Initing;
		}
		
	}
	
	@Override
	public void preload() {
		onSdkAdContinue();
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public void show() {
		onSdkAdClosed();
	}
	
	@Override
	public void showWithAlpha(float alpha) {
		onSdkAdClosed();
	}
}
