package com.facebook.appevents.a.adapter.ironSource;

import android.app.Activity;

import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.redsdk.tool.Tool;

/**
 * Platform adapter for demand-only rewarded video. One shared listener routes each callback to the
 * unit adapter stored in mapAdapter under its instanceId.
 */
public class AdAdapterIronSource extends AdPlatformAdapter {

    /**
     * One flag for every instance: the reward callback sets it, and the close callback of a known
     * instance reads it and resets it.
     */
    private boolean isAdRewardGot = false;

    @Override
    public void init(Activity activity, int appId, String idList) {
        super.init(activity, appId, idList);

        // The listener is set before initISDemandOnly, so callbacks raised during init already
        // have a receiver.
        IronSource.setISDemandOnlyRewardedVideoListener(new ISDemandOnlyRewardedVideoListener() {

            /**
             * Invoked when the RewardedVideo ad view has opened.
             * Your Activity will lose focus. Please avoid performing heavy
             * tasks till the video is closed.
             *
             * @param instanceId
             */
            @Override
            public void onRewardedVideoAdOpened(String instanceId) {
                // 视频已打开
                Tool.log_v("IronSource", "onRewardedVideoAdOpened:" + instanceId);
            }

            /**
             * Invoked when the RewardedVideo ad view is about to be closed.
             * Your activity will now regain its focus.
             *
             * @param instanceId
             */
            @Override
            public void onRewardedVideoAdClosed(String instanceId) {
                // 视频已关闭
                Tool.log_v("IronSource", "onRewardedVideoAdClosed:" + instanceId);
                // Closes for instance ids not in the map are ignored, and the reward flag is then
                // left unchanged.
                if (mapAdapter.containsKey(instanceId)) {
                    if (isAdRewardGot) {
                        mapAdapter.get(instanceId).onSdkVideoAdRewardGot();
                    } else {
                        mapAdapter.get(instanceId).onSdkAdClosed();
                    }
                    // Reset only after reporting, so the next close starts as unrewarded.
                    isAdRewardGot = false;
                }
            }

            /**
             * Invoked when there is a change in the ad availability status.
             *
             * @param instanceId
             * @param b          - value will change to true when rewarded videos are available.
             *                   You can then show the video by calling showRewardedVideo().
             *                   will change to false when no videos are available.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(String instanceId, boolean b) {
                // 视频广告可用性状态已更改
                Tool.log_v("IronSource", "onRewardedVideoAvailabilityChanged:" + instanceId + "," +
                        "b:" + b);
                // Availability maps directly onto the adapter state; losing availability is
                // reported as a load error with an empty message.
                if (b) {
                    if (mapAdapter.containsKey(instanceId)) {
                        mapAdapter.get(instanceId).onSdkAdLoaded();
                    }
                } else {
                    if (mapAdapter.containsKey(instanceId)) {
                        mapAdapter.get(instanceId).onSdkAdLoadError("");
                    }
                }
            }

            /**
             * Invoked when the user completed the video and should be rewarded.
             * If using server-to-server callbacks you may ignore this events and wait
             * for the callback from the ironSource server.
             *
             * @param instanceId
             * @param placement  - the Placement the user should be rewarded for
             */
            @Override
            public void onRewardedVideoAdRewarded(String instanceId, Placement placement) {
                //广告奖励了
                isAdRewardGot = true;

                Tool.log_v("IronSource", "onRewardedVideoAdRewarded:" + instanceId);
            }

            /**
             * Invoked when RewardedVideo call to show a rewarded video has failed
             * IronSourceError contains the reason for the failure.
             *
             * @param instanceId
             * @param ironSourceError
             */
            @Override
            public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError
                    ironSourceError) {
                //显示视频失败
                Tool.log_v("IronSource", "onRewardedVideoAdShowFailed:" + instanceId + "," +
                        "ironSourceError:" + ironSourceError);
                if (mapAdapter.containsKey(instanceId)) {
                    mapAdapter.get(instanceId).onSdkAdClosed();
                }
            }

            /**
             * Invoked when the video ad was clicked.
             * This callback is not supported by all networks, and we recommend using it only if
             * it's supported by all networks you included in your build.
             *
             * @param instanceId
             * @param placement
             */
            @Override
            public void onRewardedVideoAdClicked(String instanceId, Placement placement) {
                //广告被点击
                Tool.log_v("IronSource", "onRewardedVideoAdClicked:" + instanceId);
                // Clicks for unknown instance ids are dropped.
                if (mapAdapter.containsKey(instanceId)) {
                    mapAdapter.get(instanceId).onSdkAdClicked();
                }
            }
        });

        //先初始化视频
        Tool.log_v("IronSource", "IronSource_idList:" + idList);
        // idList is passed on as given, and only the rewarded video unit is initialised.
        IronSource.initISDemandOnly(activity, idList, IronSource.AD_UNIT.REWARDED_VIDEO);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Lifecycle calls are forwarded to the SDK after the base class handles them.
        IronSource.onResume(activity);
    }

    @Override
    public void onPause(){
        super.onPause();
        IronSource.onPause(activity);
    }
}
