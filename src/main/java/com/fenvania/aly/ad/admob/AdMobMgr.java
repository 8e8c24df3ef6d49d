/*
 * Static front for AdMob. init initializes the SDK with the configured app id, creates an empty
 * interstitial map and builds the single rewarded video proxy. The other methods delegate to that
 * proxy. They assume init has already run, because both static fields are null before it.
 */
package com.fenvania.aly.ad.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.fenvania.aly.ActivityUtils;
import com.fenvania.aly.ad.AdConfig;
import com.fenvania.aly.ad.AdMgr;

import java.util.HashMap;
import java.util.Map;

public class AdMobMgr {

    private final static String TAG = "AdMobMgr";

    public static final String Ad_source = "Admob";

    /**
     * Keyed by interstitial category and created empty by init. Categories with no entry report
     * that they cannot show.
     */
    private static Map<AdMgr.InterstitialCategory, AdMobInterstitialAdProxy> interstitialAds;

    private static AdMobRewardedVideoAdProxy rewardedVideoAdProxy;

    public static void init() {
        interstitialAds = new HashMap<AdMgr.InterstitialCategory, AdMobInterstitialAdProxy>();
        MobileAds.initialize(ActivityUtils.getMainActivity(), AdConfig.admobAppId);
        initRewardVideo();
    }

    public static AdRequest createAdRequest() {
        // Used by the banner and the rewarded video loads, so every request they send carries this
        // builder setting.
        return new AdRequest.Builder().b("A8FCC92D9F66D30C75862D4921F59C7F").build();
    }

    private static void initRewardVideo() {
        rewardedVideoAdProxy = new AdMobRewardedVideoAdProxy(ActivityUtils.getMainActivity());
    }

    public static boolean canShowInterstitialAd(AdMgr.InterstitialCategory category) {
        AdMobInterstitialAdProxy ad = interstitialAds.get(category);
        if (ad == null) {
            return false;
        }
        // Readiness is the adapter's own loaded flag.
        return ad.isReady();
    }

    public static boolean canShowRewardedVideo() {
        // isReady on the proxy may start a new load as a side effect.
        return rewardedVideoAdProxy.isReady();
    }

    public static void showRewardedVideo() {
        if (rewardedVideoAdProxy.isReady()) {
            rewardedVideoAdProxy.show();
        } else {
            // When nothing is ready, the request is recorded in AdMgr.loadToShow. The rewarded
            // proxy's onRewardedVideoAdLoaded clears it and calls AdMgr.judgeLoadToShow.
            AdMgr.loadToShow = true;
            AdMgr.showAdLoading();
        }
    }


    /**
     * Lifecycle calls are passed to the rewarded video only, with the context the caller supplies.
     */
    public static void onResume(Context context) {
        rewardedVideoAdProxy.onResume(context);
    }

    public static void onPause(Context context) {
        rewardedVideoAdProxy.onPause(context);
    }

    public static void onDestroy(Context context) {
        rewardedVideoAdProxy.onDestroy(context);
    }

}
