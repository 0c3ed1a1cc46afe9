/*
 * Shows a Facebook banner in a black strip pinned to the bottom of the activity, and refreshes it
 * on each preload without leaving the slot empty. init builds the wrapper layouts and must run
 * before preload, showBanner or hideBanner, which all use them. Each preload keeps the current
 * view as oldAdView, then adds and loads a new AdView. The listener destroys whichever view lost:
 * the old one on success, the new one on error. Showing and hiding change only the outer wrapper's
 * visibility.
 */
package com.facebook.appevents.a.adapter.facebook;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.cfg.AdBannerCfg;
import com.redsdk.tool.Tool;

public class AdAdapterBannerFacebook extends AdAdapter {

    //广告layout
    private LinearLayout adLayout;
    /**
     * Black strip inside adLayout that holds the AdView; during a refresh it holds both the old
     * and the new view for a while.
     */
    private LinearLayout adViewLayout;

    /**
     * 广告view
     */
    private AdView curAdView = null;
    /**
     * The view that was showing before the latest preload; it stays in adViewLayout until the new
     * request loads or fails, so the banner area is not blank while loading.
     */
    private AdView oldAdView = null;

    @Override
    public void init(final Activity activity, final String adId, final String adName, final int adType) {
        super.init(activity, adId, adName, adType);

        //活动包裹layout
        adLayout = new LinearLayout(activity);
        adLayout.setGravity(Gravity.BOTTOM);

        //将横幅包裹layout
        adViewLayout = new LinearLayout(activity);
        adViewLayout.setGravity(Gravity.CENTER|Gravity.BOTTOM);
        LinearLayout.LayoutParams myLayoutParams = new LinearLayout.LayoutParams (
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The configured bottom margin lifts the strip off the screen edge, and the bottom gravity
        // of adLayout keeps it pinned there.
        myLayoutParams.setMargins(0,0,0,AdBannerCfg.getBannerBottomMargin());
        adViewLayout.setLayoutParams(myLayoutParams);
        adViewLayout.setBackgroundColor(Color.BLACK);
        adLayout.addView(adViewLayout);
        // addContentView lays the full-screen wrapper over the activity's existing content instead
        // of replacing it.
        activity.addContentView(adLayout,new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));

        //初始状态是不显示横幅的
        hideBanner();
    }

    @Override
    public void preload() {
        Tool.log_v("bannerTest","facebook_preload");
        super.preload();
        onSdkAdStartLoading();
        // This must run before curAdView is reassigned; otherwise the reference to the visible
        // view is lost and it can no longer be removed or destroyed.
        oldAdView = curAdView;
        curAdView = new AdView(activity, adId, AdBannerCfg.getFacebookBannerSize());

        //设置横幅大小
        curAdView.setScaleX(AdBannerCfg.getBannerScale());
        curAdView.setScaleY(AdBannerCfg.getBannerScale());

        // Set the adListener
        curAdView.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                Tool.log_v("bannerTest","facebook_onError("+adError.getErrorCode()+")"+adError.getErrorMessage());

                //ad request error
                onSdkAdLoadError("banner("+adError.getErrorCode()+")"+adError.getErrorMessage());

                // Drops whatever view is current when the error arrives; oldAdView stays on screen
                // and becomes current again, so the next preload still replaces it.
                if(curAdView!=null){
                    adViewLayout.removeView(curAdView);
                    curAdView.destroy();
                    curAdView=oldAdView;
                    oldAdView=null;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Tool.log_v("bannerTest","facebook_onAdLoaded");

                //ad request success
                onSdkAdLoaded();


                // The previous view is torn down only on success; it is removed from the layout
                // before destroy so the strip shows just the new view.
                if(oldAdView!=null){
                    adViewLayout.removeView(oldAdView);
                    oldAdView.destroy();
                    oldAdView=null;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Tool.log_v("bannerTest","facebook_onAdClicked");
                // Ad clicked callback
                onSdkAdClicked();

                //点击广告后停止游戏
                onPauseGameByAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Tool.log_v("bannerTest","facebook_onLoggingImpression");
            }
        });

        // Add the ad view to your activity layout
        adViewLayout.addView(curAdView);

        // Request an ad
        curAdView.loadAd();
    }

    //展示横幅广告
    @Override
    public void showBanner() {
        super.showBanner();

        //显示横幅
        adLayout.setVisibility(View.VISIBLE);
    }

    //隐藏横幅广告
    @Override
    public void hideBanner() {
        super.hideBanner();

        //隐藏横幅
        adLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy(){

        //释放对象的资源
        if(curAdView!=null){
            curAdView.destroy();
            curAdView=null;
        }

        if(oldAdView!=null){
            oldAdView.destroy();
            oldAdView=null;
        }
        super.onDestroy();
    }
}
