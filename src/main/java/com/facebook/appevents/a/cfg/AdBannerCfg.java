/*
 * Global static settings for banner ads: the AdMob and Facebook ad sizes, a scale, and a bottom
 * margin. Each setter overwrites the value for the whole process, and no value is checked.
 */
package com.facebook.appevents.a.cfg;

import com.google.android.gms.ads.AdSize;

public class AdBannerCfg {
    private static AdSize admobBannerAdSize = AdSize.BANNER;
    private static com.facebook.ads.AdSize facebookBannerSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;

    /**
     * Starts at 1, which means no scaling; any float set here is returned unchanged, including
     * zero or negative values.
     */
    private static float bannerScale = 1.f;

    /**
     * Starts at 0; any int set here is returned unchanged.
     */
    private static int bannerBottomMargin = 0;

    public static AdSize getAdmobBannerAdSize() {
        return admobBannerAdSize;
    }

    public static void setAdmobBannerAdSize(AdSize admobBannerAdSize) {
        AdBannerCfg.admobBannerAdSize = admobBannerAdSize;
    }

    public static int getBannerBottomMargin() {
        return bannerBottomMargin;
    }

    public static void setBannerBottomMargin(int bannerBottomMargin) {
        AdBannerCfg.bannerBottomMargin = bannerBottomMargin;
    }

    public static float getBannerScale() {
        return bannerScale;
    }

    public static void setBannerScale(float bannerScale) {
        AdBannerCfg.bannerScale = bannerScale;
    }

    public static com.facebook.ads.AdSize getFacebookBannerSize() {
        return facebookBannerSize;
    }

    public static void setFacebookBannerSize(com.facebook.ads.AdSize facebookBannerSize) {
        AdBannerCfg.facebookBannerSize = facebookBannerSize;
    }
}
