/*
 * Rewarded video for one IronSource demand-only instance: preload makes no request and only
 * reports whether the SDK already has a video for adId. isReady and show check that availability
 * again before showing.
 */
package com.facebook.appevents.a.adapter.ironSource;

import com.facebook.appevents.a.adapter.AdAdapter;
import com.ironsource.mediationsdk.IronSource;

public class AdAdapterVideoIronSource extends AdAdapter {

    @Override
    public void preload() {
        if(IronSource.isISDemandOnlyRewardedVideoAvailable(adId)){
            onSdkAdLoaded();
        }else{
            onSdkAdLoadError("");
        }
    }

    @Override
    public boolean isReady(){
        return super.isReady()&&IronSource.isISDemandOnlyRewardedVideoAvailable(adId);
    }

    @Override
    public void show(){
        if(isReady()){
            onSdkAdShowing();
            IronSource.showISDemandOnlyRewardedVideo(adId);
        }else{
            onSdkAdClosed();
        }
    }
}
