/*
 * Keeps two Audience Network rewarded-video proxies as static state shared across the app. init
 * sets up the SDK against the main activity and builds the first proxy at once and the second 500
 * ms later on the main-thread handler. tryLoad starts loads staggered the same way. The readiness
 * check and the show call both try proxy 1 before proxy 2; when neither is ready, showing sets
 * AdMgr.loadToShow so the next proxy to finish loading calls AdMgr.judgeLoadToShow. onDestroy
 * cancels pending posts and releases both proxies.
 */
package com.fenvania.aly.ad.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.fenvania.aly.ActivityUtils;
import com.fenvania.aly.ad.AdConfig;
import com.fenvania.aly.ad.AdMgr;

public class FbAdMgr {

    private static final String TAG = "FbAdMgr";
    /**
     * Posts to the main looper; the delayed proxy creation and delayed second load both go through
     * it, so removeCallbacksAndMessages(null) in onDestroy cancels either one if it has not run
     * yet.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only canShowRewardedVidoe checks this flag; showRewardedVideo and tryLoad rely on the proxy
     * null checks instead.
     */
    private static boolean  init = false;
    //fb
    //激励视频
    private static  FbRewardedVideoAdProxy rewardedVideoAdProxy1 = null;
    private static  FbRewardedVideoAdProxy rewardedVideoAdProxy2 = null;
    public static void init(){
        init = true;
        AdSettings.setDebugBuild(AdConfig.testMode);
        AudienceNetworkAds.initialize(ActivityUtils.getMainActivity());
        AudienceNetworkAds.isInAdsProcess(ActivityUtils.getMainActivity());
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
        initRewardVideo();
    }

    public static void tryLoad(){
        // Proxy 2 exists only 500 ms after init, so a call inside that window loads neither proxy.
        if (rewardedVideoAdProxy1 == null || rewardedVideoAdProxy2 == null){
            return;
        }
        rewardedVideoAdProxy1.tryLoad();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAdProxy2.tryLoad();
            }
        }, 500);
    }


    private static void initRewardVideo(){
        rewardedVideoAdProxy1 = new FbRewardedVideoAdProxy(ActivityUtils.getMainActivity(), AdConfig.fbRewardedVideoId1);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAdProxy2 = new FbRewardedVideoAdProxy(ActivityUtils.getMainActivity(), AdConfig.fbRewardedVideoId2);
            }
        }, 500);
    }

    public static boolean canShowRewardedVidoe(){
        if (!init){
            return false;
        }
        // isReady can itself start a reload (invalidated ad, or idle for 60 s), so this check has
        // side effects.
        if (rewardedVideoAdProxy1 != null && rewardedVideoAdProxy1.isReady()){
            return true;
        }
        if (rewardedVideoAdProxy2 != null && rewardedVideoAdProxy2.isReady()){
            return true;
        }
        return false;
    }

    public static void showRewardedVideo() {
        // Same order as canShowRewardedVidoe, so the proxy that made that check true is the one
        // shown.
        if (rewardedVideoAdProxy1 != null && rewardedVideoAdProxy1.isReady()) {
            rewardedVideoAdProxy1.show();
        } else if (rewardedVideoAdProxy2 != null && rewardedVideoAdProxy2.isReady()) {
            rewardedVideoAdProxy2.show();
        } else {
            //fb自动加载视频完成后播放
            AdMgr.loadToShow = true;
            AdMgr.showAdLoading();
        }
    }


    /**
     * Pending delayed work is dropped and the proxies are nulled, so tryLoad returns early and
     * canShowRewardedVidoe returns false afterwards. The init flag stays set.
     */
    public static void onDestroy(Context context){
        mHandler.removeCallbacksAndMessages(null);
        if (rewardedVideoAdProxy1 != null){
            rewardedVideoAdProxy1.onDestroy(context);
            rewardedVideoAdProxy1 = null;
        }
        if (rewardedVideoAdProxy2 != null){
            rewardedVideoAdProxy2.onDestroy(context);
            rewardedVideoAdProxy2 = null;
        }
    }

}
