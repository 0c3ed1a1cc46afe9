package com.facebook.appevents.a.adapter.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.redsdk.tool.Tool;

/**
 * Rewarded video adapter. A completion flag decides whether closing reports a reward or a plain
 * close.
 */
public class AdAdapterVideoFacebook extends AdAdapter {

    private RewardedVideoAd rewardedVideoAd = null;

    /**
     * Set when the video completes, read on close, and cleared on each preload.
     */
    private boolean isAdRewardGot = false;

    @Override
    public void preload() {
        Tool.log_v("","bugAdVideo_preload:"+isAdCanPreload()+"，state:"+state);
        if(isAdCanPreload()) {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
                rewardedVideoAd = null;
            }

            // Instantiate a RewardedVideoAd object.
            rewardedVideoAd = new RewardedVideoAd(activity, adId);

            RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    // Rewarded video ad failed to load
                    onSdkAdLoadError("【" + error.getErrorCode() + "】" + error.getErrorMessage());
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Rewarded video ad clicked
                    onSdkAdClicked();
                    //点击广告后停止游戏
                    onPauseGameByAd();
                }

                // The game is paused on impression as well as on click.
                @Override
                public void onLoggingImpression(Ad ad) {
                    // Rewarded Video ad impression - the event will fire when the
                    // video starts playing
                    onPauseGameByAd();
                }

                @Override
                public void onRewardedVideoCompleted() {
                    // Rewarded Video View Complete - the video has been played to the end.
                    // You can use this event to initialize your reward
                    isAdRewardGot = true;
                }

                // The reward is reported instead of the close, never both.
                @Override
                public void onRewardedVideoClosed() {
                    // The Rewarded Video ad was closed - this can occur during the video
                    // by closing the app, or closing the end card.
                    if (isAdRewardGot) {
                        //奖励
                        onSdkVideoAdRewardGot();
                    } else {
                        //未完成视频的关闭
                        onSdkAdClosed();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Rewarded video ad loaded - you can now show the ad!
                    onSdkAdLoaded();
                }
            };

            // Set the ad listener for the instance of the rewarded video ad object.
            rewardedVideoAd.setAdListener(rewardedVideoAdListener);

            // Cleared before loading so a completion from the previous ad cannot reward this one.
            isAdRewardGot = false;
            // Now that the rewarded video ad object has been instantiated, you can call
            // the loadAd() function to load an ad.
            onSdkAdStartLoading();
            rewardedVideoAd.loadAd();
            Tool.log_v("", "bugAdVideo_preload:finished");
        }
    }

    @Override
    public void show(){
        // If the ad cannot be shown, closed is reported right away so the caller does not wait.
        if(isAdCanShow()){
            onSdkAdShowing();
            rewardedVideoAd.show();
        }else{
            onSdkAdClosed();
        }
    }
}
