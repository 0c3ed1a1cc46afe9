/*
 * Interstitial adapter that never loads or shows anything: it takes its state from
 * AdAdapterVungle.isInited, continues on preload, is never ready, and show reports a close.
 */
package com.facebook.appevents.a.adapter.vungle;

import android.app.Activity;

import com.facebook.appevents.a.adapter.AdAdapter;

public class AdAdapterInterstitialVungle extends AdAdapter {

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
        onSdkAdContinue();
    }

    @Override
    public boolean isReady() {
        // Always false, so callers that check isReady first never reach show.
        return false;
    }

    @Override
    public void show() {
        onSdkAdClosed();
    }
}
