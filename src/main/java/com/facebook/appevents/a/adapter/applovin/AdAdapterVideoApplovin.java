/*
 * Wraps one AppLovin rewarded video zone. preload creates the incentivized interstitial on its
 * first call, then loads it and reports either success or a named error code. show plays the ad
 * and turns the SDK's reward and display callbacks into the base class's reward, error, click,
 * pause and close reports.
 */
package com.facebook.appevents.a.adapter.applovin;

import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.redsdk.tool.Tool;

import java.util.Map;

public class AdAdapterVideoApplovin extends AdAdapter {
	
	/**
	 * Created once with zone adId on the first preload, then reused for every later preload and
	 * show.
	 */
	AppLovinIncentivizedInterstitial ad = null;
	
	/** Set when the reward is reported, so the hide that follows reports no close. */
	private boolean isAdRewardGot = false;
	
	@Override
	public void preload() {
		if(!AdAdapterApplovin.isSupportAndroidAPI()){
			Tool.log_v("【ad】AdAdapterApplovin", "请求失败，applovin在4.4系统崩溃率高");
			onSdkAdLoadError("errorState:"+state);
			return;
		}
		if(ad==null){
			ad = AppLovinIncentivizedInterstitial.create(adId, AppLovinSdk.getInstance(activity));
		}
		
		// When isAdCanPreload refuses, the object is left as it is and no callback fires.
		if(isAdCanPreload()){  
			onSdkAdStartLoading();
	        ad.preload( new AppLovinAdLoadListener() {
	            @Override
	            public void adReceived(AppLovinAd appLovinAd) {
	            	onSdkAdLoaded();
	            }
	            @Override
	            public void failedToReceiveAd(int errorCode) {
	            	onSdkAdLoadError("error_code = " + errorCodeString( errorCode ));
	            }
	        });
		}
	}
	
	
	/**
	 * Maps an AppLovin error code to its constant's name for the load error message. For example,
	 * NO_FILL becomes "NO_FILL", and a code not listed falls to the last branch, which appends the
	 * raw number.
	 */
	private static String errorCodeString( final int errorCode )
    {
        String errorString = "";
        if(errorCode==AppLovinErrorCodes.NO_FILL){
        	errorString = "NO_FILL";
        }
        else if(errorCode==AppLovinErrorCodes.FETCH_AD_TIMEOUT){
        	errorString = "FETCH_AD_TIMEOUT";
        }
        else if(errorCode==AppLovinErrorCodes.INVALID_ZONE){
        	errorString = "INVALID_ZONE";
        }
        else if(errorCode==AppLovinErrorCodes.INVALID_AD_TOKEN){
        	errorString = "INVALID_AD_TOKEN";
        }
        else if(errorCode==AppLovinErrorCodes.UNABLE_TO_RENDER_AD){
        	errorString = "UNABLE_TO_RENDER_AD";
        }
        else if(errorCode==AppLovinErrorCodes.NO_NETWORK){
        	errorString = "NO_NETWORK";
        }
        else if(errorCode==AppLovinErrorCodes.UNSPECIFIED_ERROR){
        	errorString = "UNSPECIFIED_ERROR";
        }else if(errorCode==AppLovinErrorCodes.SDK_DISABLED){
        	errorString = "SDK_DISABLED";
        }
        else{
        	errorString = "未知 : " + errorCode;
        }

        return errorString;
	}
	
	@Override
	public void show() {
		// Needs the base class's readiness, a created object and the SDK's own readiness. If any
		// of these fails, a close is reported at once instead.
		if(isReady() && ad!=null && ad.isAdReadyToDisplay()){
			onSdkAdShowing();
			onPauseGameByAd();
			// Reset before each show so that a reward from an earlier playback cannot suppress
			// this playback's close.
			isAdRewardGot = false;
			ad.show(activity, new AppLovinAdRewardListener() {
		        @Override
		        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
		            log("userRewardVerified", map.toString());
		            isAdRewardGot = true;
		            onSdkVideoAdRewardGot();
		        }

		        @Override
		        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
		            // Over-quota, rejected and failed-validation outcomes are each reported
		            // through the load error path with a fixed tag, not as a close.
		            onSdkAdLoadError("Reward_Over_Quota");
		        }

		        @Override
		        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
		            log("userRewardRejected", "");
		            onSdkAdLoadError("Reward_Rejected");
		        }

		        @Override
		        public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
		            log("validationRequestFailed", "");
		            onSdkAdLoadError("play_error_code_"+errorCode);
		        }

		        @Override
		        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
		            log("userDeclinedToViewAd", "");
		            // Declining to watch is reported as a click followed by a pause, and then as a close.
		            onSdkAdClicked();
		            onPauseGameByAd();
		            onSdkAdClosed();
		        }
		    }, null, new AppLovinAdDisplayListener() {
		        @Override
		        public void adDisplayed(AppLovinAd appLovinAd) {
		        }

		        @Override
		        public void adHidden(AppLovinAd appLovinAd) {
		            log("adHidden", "");
		            if (!isAdRewardGot) {
		                onSdkAdClosed();
		            }
		        }
		    });
		}else{
			onSdkAdClosed();
		}
	}

	
	private static void log( final String tag, final String message )
    {
        // Writes to logcat at info level with a fixed tag, apart from the Tool.log_v calls used
        // elsewhere.
        Log.i("zglog", "AdAdapterVideoApplovin " + tag + " " + message);
    }
}
