/*
 * Starts Unity Ads with a listener that sends each event to the AdAdapter stored in mapAdapter
 * under the event's string. Ready becomes loaded, start pauses the game, and finish becomes either
 * a reward or a close. Errors become a load error. Strings with no matching adapter are ignored.
 */
package com.facebook.appevents.a.adapter.unity;

import android.app.Activity;

import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.redsdk.tool.Tool;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class AdAdapterUnity extends AdPlatformAdapter {
    @Override
    public void init(final Activity activity, int int_adPlatform, String idList) {
        super.init(activity, int_adPlatform, idList);
        Tool.log_v("【ad】AdAdapterUnity", "int_adPlatform:" + int_adPlatform+",idList:"+idList);


        UnityAds.initialize(activity, idList,
                new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String s) {

                        // The string from the callback is the map key; events for strings that are
                        // not registered are dropped.
                        if (mapAdapter.containsKey(s)) {
                            AdAdapter adapter = mapAdapter.get(s);
                            adapter.onSdkAdLoaded();
                        }
                    }

                    @Override
                    public void onUnityAdsStart(String s) {
                        if (mapAdapter.containsKey(s)) {
                            AdAdapter adapter = mapAdapter.get(s);
                            adapter.onPauseGameByAd();
                        }
                    }

                    @Override
                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                        if (mapAdapter.containsKey(s)) {
                            AdAdapter adapter = mapAdapter.get(s);
                            // Only COMPLETED counts as a reward; every other finish state is
                            // reported as a plain close.
                            if (finishState == UnityAds.FinishState.COMPLETED) {
                                adapter.onSdkVideoAdRewardGot();
                            } else {
                                adapter.onSdkAdClosed();
                            }
                        }
                    }

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                        if (mapAdapter.containsKey(s)) {
                            AdAdapter adapter = mapAdapter.get(s);

                            // The string is used both as the map key and inside the message.
                            // Example: error NOT_INITIALIZED with string "x" gives
                            // "【NOT_INITIALIZED】x".
                            adapter.onSdkAdLoadError("【" + unityAdsError.name() + "】" + s);
                        }
                    }
                });
    }
}
