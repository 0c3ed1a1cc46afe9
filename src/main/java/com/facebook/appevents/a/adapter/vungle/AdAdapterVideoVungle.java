/*
 * Video adapter with the same behaviour as the interstitial, except isReady is inherited from
 * AdAdapter and is not forced to false.
 */
package com.facebook.appevents.a.adapter.vungle;

import android.app.Activity;

import com.facebook.appevents.a.adapter.AdAdapter;

public class AdAdapterVideoVungle extends AdAdapter {

    @Override
    public void init(Activity activity, String adPlatformName, String id, int int_cacheTime) {
        super.init(activity, adPlatformName, id, int_cacheTime);
        if (AdAdapterVungle.isInited) {
            state = State.Inited;
        } else {
            state = State.Initing;
        }

    }

    @Override
    public void preload() {
        // Calls onSdkAdContinue without making any SDK request.
        onSdkAdContinue();
    }

    @Override
    public void show() {
        onSdkAdClosed();
    }
}
