/*
 * Connects the Tapjoy SDK and acts as the one listener for every Tapjoy placement, sending each
 * placement callback to the AdAdapter whose mapAdapter key equals the placement name. Video
 * adapters read the static isInited flag when they start. Once the connection succeeds, setinited
 * is called on every adapter registered so far. The static isAdRewardGot flag carries a
 * finished-video signal from the video listener to onContentDismiss, which reports either a reward
 * or a plain close.
 */
package com.facebook.appevents.a.adapter.tapjoy;

import android.app.Activity;

import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.redsdk.tool.Tool;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class AdAdapterTapjoy extends AdPlatformAdapter implements TJPlacementListener {
    /**
     * Read by video adapters during their own init to pick Inited or Initing. init clears it, and
     * only onConnectSuccess sets it back to true.
     */
    public static boolean isInited = true;
    /**
     * One flag shared by all placements: onVideoComplete in AdAdapterVideoTapjoy sets it, and
     * onContentDismiss reads it and then resets it.
     */
    public static boolean isAdRewardGot = false;


    @Override
    public void init(Activity activity, int int_adPlatform, String idList) {
        super.init(activity, int_adPlatform, idList);
        isInited = false;
        Tool.log_v("【ad】AdAdapterUnity", "int_adPlatform:" + int_adPlatform+",idList:"+idList);


        // Passed as the option table to Tapjoy.connect, with the logging option set to the string
        // "false".
        Hashtable<String,String> flags = new Hashtable<>();
        flags.put("TJC_OPTION_ENABLE_LOGGING", "false");

        // Connect with Tapjoy
        Tapjoy.connect(activity, idList, flags, new TJConnectListener() {

            // Adapters already in mapAdapter are switched to inited here; adapters created later
            // see isInited as true instead.
            @Override
            public void onConnectSuccess() {
                Tool.log_v("TJPlacement", "init_onConnectSuccess");
                isInited = true;

                for (String s : mapAdapter.keySet()) {
                    AdAdapter adapter = mapAdapter.get(s);
                    adapter.setinited();
                }
            }

            @Override
            public void onConnectFailure() {
                Tool.log_v("TJPlacement", "init_onConnectFailure");
            }
        });

        // Runs the Tapjoy activity-start and resume hooks right after the connect call, without
        // waiting for the next lifecycle event.
        onStart_afterInitAd();
    }

    public void onStart_afterInitAd() {
        onStart();
        onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Tapjoy.onActivityStart(activity);
    }

    @Override
    public void onStop() {
        // Tapjoy is stopped before the base stop, the reverse of onStart, where the base runs
        // first.
        Tapjoy.onActivityStop(activity);
        super.onStop();
    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        Tool.log_v("TJPlacement", "id:" + tjPlacement.getName() + ",onRequestSuccess");
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        String placementId = tjPlacement.getName();
        Tool.log_v("TJPlacement", "id:" + placementId + ",onRequestFailure:" + tjError.message);

        // A failure for a placement name not found in mapAdapter is only logged.
        if (mapAdapter.containsKey(placementId)) {
            AdAdapter adapter = mapAdapter.get(placementId);
            adapter.onSdkAdLoadError(tjError.message);
        }
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        String placementId = tjPlacement.getName();
        if (mapAdapter.containsKey(placementId)) {
            AdAdapter adapter = mapAdapter.get(placementId);
            adapter.onSdkAdLoaded();
        }
        Tool.log_v("TJPlacement", "id:" + placementId + ",onContentReady");
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        Tool.log_v("TJPlacement", "id:" + tjPlacement.getName() + "onContentShow");
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        String placementId = tjPlacement.getName();
        Tool.log_v("TJPlacement", "id:" + placementId + "onContentDismiss");

        if (mapAdapter.containsKey(placementId)) {
            AdAdapter adapter = mapAdapter.get(placementId);
            // Example: a video finishes, so the flag is true and the dismiss reports a reward; a
            // video closed early leaves it false and reports a close.
            if (isAdRewardGot) {
                adapter.onSdkVideoAdRewardGot();
            } else {
                adapter.onSdkAdClosed();
            }

            // The flag is reset only when the placement is known, so it cannot carry over to the
            // next dismissed ad.
            isAdRewardGot = false;
        }
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
        Tool.log_v("TJPlacement", "id:" + tjPlacement.getName() + "onPurchaseRequest");
    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
        Tool.log_v("TJPlacement", "id:" + tjPlacement.getName() + "onRewardRequest:" + s + ",i:" + i);
    }
}
