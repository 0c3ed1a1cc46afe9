/*
 * Rewarded-video adapter for one Tapjoy placement. It creates the placement with the shared
 * AdAdapterTapjoy as its listener, so load and dismiss events are routed back through that class
 * by placement name. preload requests content. isReady and show both require the placement to
 * report content as available and ready. When a video completes, the static reward flag is set so
 * the later dismiss is reported as a reward.
 */
package com.facebook.appevents.a.adapter.tapjoy;

import android.app.Activity;

import com.facebook.appevents.a.AdUtils;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.redsdk.tool.Tool;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class AdAdapterVideoTapjoy extends AdAdapter {
    TJPlacement tjPlacement = null;
    AdAdapterTapjoy adAdapterTapjoy=null;


    @Override
    public void init(Activity activity, String adPlatformName, String id, int int_cacheTime) {
        super.init(activity, adPlatformName, id, int_cacheTime);


        // Takes its starting state from the platform connection: Initing until onConnectSuccess
        // calls setinited on it.
        if (AdAdapterTapjoy.isInited) {
            state = State.Inited;
        } else {
            state = State.Initing;
        }

        // The cast assumes the platform adapter stored under 8 is AdAdapterTapjoy. If that lookup
        // returns null, tjPlacement stays null and every method below does nothing or reports not
        // ready.
        AdPlatformAdapter platformAdapter = AdUtils.getAdPlatformAdapter(8);
        if (platformAdapter != null) {
            AdAdapterTapjoy adapterTapjoy = (AdAdapterTapjoy) platformAdapter;
            if (adapterTapjoy != null) {
                Tool.log_v("TJPlacement", "createtapjoy:" + id);
                adAdapterTapjoy=adapterTapjoy;

                // The shared platform adapter becomes this placement's listener, so request
                // results and dismiss arrive there and come back here through mapAdapter.
                tjPlacement = Tapjoy.getPlacement(id, adAdapterTapjoy);
                tjPlacement.setVideoListener(new TJPlacementVideoListener() {
                    @Override
                    public void onVideoStart(TJPlacement tjPlacement) {
                       Tool.log_v("TJPlacement", "id:" + tjPlacement.getName() + "onVideoStart");
                    }

                    @Override
                    public void onVideoError(TJPlacement tjPlacement, String s) {
                        Tool.log_v("TJPlacement", "id:" + tjPlacement.getName() + "onVideoError:" + s);
                    }

                    @Override
                    public void onVideoComplete(TJPlacement tjPlacement) {
                        Tool.log_v("TJPlacement", "id:" + tjPlacement.getName() + "onVideoComplete");
                        // Sets the flag before the dismiss callback, which then reports a reward
                        // instead of a close.
                        AdAdapterTapjoy.isAdRewardGot=true;
                        onPauseGameByAd();
                    }
                });
            }
        }
    }



    @Override
    public void preload() {
        if(tjPlacement!=null){
            // The result arrives asynchronously as onContentReady or onRequestFailure on
            // AdAdapterTapjoy.
            tjPlacement.requestContent();
        }
    }

    @Override
    public boolean isReady() {
        if (tjPlacement != null) {
            Tool.log_v("TJPlacement", "state:"+state+",isContentAvailable():"+tjPlacement.isContentAvailable()+",isContentReady:"+tjPlacement.isContentReady());
        }
        // All four checks must pass. Content that is available but not yet ready counts as not
        // ready.
        return super.isReady() && tjPlacement!=null && tjPlacement.isContentAvailable() && tjPlacement.isContentReady();
    }

    @Override
    public void show() {
        if (isAdCanShow() && tjPlacement!=null && tjPlacement.isContentAvailable() && tjPlacement.isContentReady()) {
            onSdkAdShowing();
            tjPlacement.showContent();
        } else {
            // When the ad cannot be shown, a close is reported at once so the caller still gets an
            // ending event.
            onSdkAdClosed();
        }
    }

}
