/*
 * Wraps one AppLovin interstitial zone. init builds a single dialog and attaches display and click
 * listeners. preload asks the ad service for the next ad of zone adId and keeps it in _currentAd,
 * and show renders that stored ad through the dialog. Each listener compares its callback's ad
 * with _currentAd by reference, so events from any other ad are only logged.
 */
package com.facebook.appevents.a.adapter.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.redsdk.tool.Tool;

public class AdAdapterInterstitialApplovin extends AdAdapter{
	/**
	 * Holds the ad from the latest successful load and serves as the identity key the dialog
	 * listeners check. It is cleared when a load starts or fails.
	 */
	private AppLovinAd _currentAd = null;
	private AppLovinSdk _appLovinSdk = null;
	private AppLovinInterstitialAdDialog interstitialAd = null;
	
	@Override
	public void init(Activity activity, String adId, String adName,
			int int_adPlatform) {
		super.init(activity, adId, adName, int_adPlatform);
		// On a rejected API level no dialog is created. preload also refuses on such levels, so
		// _currentAd stays null and show never reaches the null dialog.
		if(!AdAdapterApplovin.isSupportAndroidAPI()){
			Tool.log_v("【ad】", "applovin在4.4系统崩溃率高,设置状态一直在初始化中");
			return;
		}
		Tool.log_v("【ad】AdAdapterApplovin", "init:"+this.adId);
		interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
		
		interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener(){
			@Override
			public void adDisplayed(AppLovinAd appLovinAd) {
				if(_currentAd == appLovinAd){
					Tool.log_v("【ad】AdAdapterApplovin", "adDisplayed_true:"+AdAdapterInterstitialApplovin.this.adId);
					onPauseGameByAd();
				}else{
					Tool.log_v("【ad】AdAdapterApplovin", "adDisplayed_false:"+AdAdapterInterstitialApplovin.this.adId);
				}
			}

			@Override
			public void adHidden(AppLovinAd appLovinAd) {
				if(_currentAd == appLovinAd){
					Tool.log_v("【ad】AdAdapterApplovin", "adHidden_true:"+AdAdapterInterstitialApplovin.this.adId);
					onSdkAdClosed();
				}
				else{
					Tool.log_v("【ad】AdAdapterApplovin", "adHidden_false:"+AdAdapterInterstitialApplovin.this.adId);
				}
			}
			
		});
		
		// A click on the current ad is reported as a click followed by a game pause.
		interstitialAd.setAdClickListener(new AppLovinAdClickListener(){
			@Override
			public void adClicked(AppLovinAd appLovinAd) {
				if(_currentAd == appLovinAd){
					Tool.log_v("【ad】AdAdapterApplovin", "adClicked_true:"+AdAdapterInterstitialApplovin.this.adId);
					onSdkAdClicked();
					onPauseGameByAd();
				}else{
					Tool.log_v("【ad】AdAdapterApplovin", "adClicked_false:"+AdAdapterInterstitialApplovin.this.adId);
				}
			}
		});
	}
	
	@Override
	public void preload() {
    	if(!AdAdapterApplovin.isSupportAndroidAPI()){
    		Tool.log_v("【ad】AdAdapterApplovin", "请求失败，applovin在4.4系统崩溃率高");
    		// The load is reported as failed at once, with the current state in the message, and
    		// the SDK is not contacted.
    		_currentAd = null;
    		onSdkAdLoadError("errorState:"+state);
    		return;
    	}
		Tool.log_v("【ad】AdAdapterApplovin", "preload:"+adId+",state:"+state);
		
		// When isAdCanPreload refuses, nothing is requested and no error is reported; only a log
		// line is written.
		if(isAdCanPreload()){
			Tool.log_v("【ad】AdAdapterApplovin", "onSdkAdStartLoading:"+state);
			onSdkAdStartLoading();
			// Cleared before the request so that isReady returns false until adReceived stores the
			// new ad.
			_currentAd = null;
						

			AppLovinSdk.getInstance(activity).getAdService().loadNextAdForZoneId(adId,
				  new AppLovinAdLoadListener() {
					  @Override
					  public void adReceived(AppLovinAd ad) {
						  _currentAd = ad;
						  onSdkAdLoaded();
						  Tool.log_v("【ad】AdAdapterApplovin", "adReceived:"+adId);						  
					  }
					  
					  @Override
					  public void failedToReceiveAd(int errorCode) {
						  _currentAd = null;
						  onSdkAdLoadError(errorCode+"");
						  Tool.log_v("【ad】AdAdapterApplovin", "failedToReceiveAd:"+adId+",error:"+errorCode);
					  }
				  }
			);
		}else{
			Tool.log_v("【ad】AdAdapterApplovin", "onSdkAdLoadError:"+adId+",state:"+state);
		}
	}

	@Override
	public boolean isReady() {
		Tool.log_v("【ad】AdAdapterApplovin", "isReady:"+adId+",state:"+state);
		// Needs both the base class's show state and a received ad. A failed load, or no load at
		// all, leaves _currentAd null.
		return isAdCanShow() && _currentAd != null;

	}

	
	@Override
	public void show() {
		if(isReady()){
			Tool.log_v("【ad】AdAdapterApplovin", "show_onSdkAdShowing:"+adId+",state:"+state);
			onSdkAdShowing();
			interstitialAd.showAndRender(_currentAd);
		}else{
			Tool.log_v("【ad】AdAdapterApplovin", "show_onSdkAdClosed:"+adId+",state:"+state);
			// With nothing ready, a close is reported at once, so the caller still gets an end
			// event without an ad.
			onSdkAdClosed();
		}
	}
}
