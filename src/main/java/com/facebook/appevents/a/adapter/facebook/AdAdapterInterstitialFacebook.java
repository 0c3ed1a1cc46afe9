/*
 * Loads and shows a Facebook interstitial and passes its SDK events to the base adapter's loading,
 * loaded, error, click and close callbacks, pausing the game once the ad is displayed. preload
 * depends on the base state and replaces any earlier InterstitialAd, so show and showWithAlpha
 * always act on the latest instance. Both show paths report a close when the ad cannot be shown.
 * They differ only in the activity transition applied after showing.
 */
package com.facebook.appevents.a.adapter.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.redsdk.tool.Tool;

import org.cocos2dx.lib.R;

public class AdAdapterInterstitialFacebook extends AdAdapter {

    private InterstitialAd interstitialAd = null;

    @Override
    public void preload(){
        Tool.log_v("【ad】", "facebookBug_preload_lastState:"+state);
        // When the base state forbids a new load, no request is made and only a log line is
        // written.
        if(isAdCanPreload()) {
            Tool.log_v("【ad】", "facebookBug_preload_开始加载");
            // Any earlier instance is destroyed first, so only one InterstitialAd and its listener
            // are live at a time.
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }

            interstitialAd = new InterstitialAd(activity, adId);

            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    //show success
                    onPauseGameByAd();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    //ad close
                    onSdkAdClosed();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    //ad error
                    onSdkAdLoadError("【" + adError.getErrorCode() + "】" + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    //ad loaded
                    onSdkAdLoaded();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    //ad clicked
                    onSdkAdClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    //ad logging impression
                }
            };
            interstitialAd.setAdListener(interstitialAdListener);

            // The base state is set to loading before loadAd is called, not after.
            onSdkAdStartLoading();
            interstitialAd.loadAd(CacheFlag.ALL);
        }else{
            Tool.log_v("【ad】", "facebookBug_preload_没有加载等待超时");
        }
    }

    @Override
    public void show(){
        super.show();
        // If nothing is loaded or the base state disallows showing, onSdkAdClosed is reported
        // instead, so the caller still gets a close event.
        if(interstitialAd!=null&&isAdCanShow()){
            onSdkAdShowing();
            interstitialAd.show();
            //去除系统回弹动画
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }else{
            onSdkAdClosed();
        }
    }

    @Override
    public void showWithAlpha(float alpha){
        if(interstitialAd!=null&&isAdCanShow()){
            onSdkAdShowing();
            interstitialAd.show();
            int animIn= R.anim.in3250;
            // Thresholds step by 250 from 1000 to 3250, and the largest one not above alpha is
            // chosen; for example 2600 gives in2500, 900 falls through to in1000, and 4000 gives
            // in3250.
            if(alpha>=3250){
                animIn= R.anim.in3250;
            }else if(alpha>=3000){
                animIn= R.anim.in3000;
            }else if(alpha>=2750){
                animIn= R.anim.in2750;
            }else if(alpha>=2500){
                animIn= R.anim.in2500;
            }else if(alpha>=2250){
                animIn= R.anim.in2250;
            }else if(alpha>=2000){
                animIn= R.anim.in2000;
            }else if(alpha>=1750){
                animIn= R.anim.in1750;
            }else if(alpha>=1500){
                animIn= R.anim.in1500;
            }else if(alpha>=1250){
                animIn= R.anim.in1250;
            }else{
                animIn= R.anim.in1000;
            }
            // Both the enter and exit animations come from the app's own resources, replacing the
            // fade pair that show() uses.
            activity.overridePendingTransition(animIn, R.anim.out);
        }else{
            onSdkAdClosed();
        }
    }

    @Override
    public void onDestroy(){
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }
}
