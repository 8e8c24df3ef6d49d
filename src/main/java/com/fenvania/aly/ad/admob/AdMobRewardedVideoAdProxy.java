/*
 * Drives the single AdMob rewarded video instance: loading, retries and event logging through
 * AnalyzeMgr. The constructor attaches the listener, builds the event parameter maps and schedules
 * the first load after 1 second on the main looper. load() is gated by an in-flight flag and a
 * count of failures. Failures other than code 3 retry after 60 seconds. isReady can restart
 * loading once a minute has passed since the last request, even after repeated failures.
 */
package com.fenvania.aly.ad.admob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.fenvania.aly.ad.AdConfig;
import com.fenvania.aly.ad.AdMgr;
import com.fenvania.aly.analysis.AnalyzeMgr;

import java.util.Date;
import java.util.HashMap;

public class AdMobRewardedVideoAdProxy {

    private final static String TAG = "RewardedVideoAdProxy";

    private RewardedVideoAd rewardedVideoAd;

    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * map holds ad_source, ad_id and entry "2". videoMap copies it before entry is added. mapError
     * and rewardMap copy it with entry "2", then change ad_cause and entry themselves.
     */
    HashMap<String, String> map  = new HashMap<>();
    HashMap<String, String> mapError  = new HashMap<>();
    HashMap<String, String> rewardMap  = new HashMap<>();

    HashMap<String, String> videoMap  = new HashMap<>();

    /**
     * Failures since the last successful load. At 3 or more, load() refuses until a success or
     * isReady resets the count.
     */
    private int loadErrorTimes = 0;

    private boolean isAdLoading = false;

    /**
     * The start time of the last request, used by isReady's 60-second throttle.
     */
    private long lastLoadTime = 0;

    public AdMobRewardedVideoAdProxy(Context context) {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(createListener());
        map.put("ad_source", AdMobMgr.Ad_source);
        map.put("ad_id", AdConfig.admobRewardedVideoId);
        videoMap.putAll(map);
        map.put("entry", "2");
        mapError.putAll(map);
        rewardMap.putAll(map);
        delayToLoadVideo(1000);
    }

    /**
     * 视频回调
     */
    private RewardedVideoAdListener createListener() {
        return new RewardedVideoAdListener() {
            @Override
            public void f() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                AdMgr.rewardedVidowReward();
                // Overwrites the entry copied at construction with AdMgr's current entry value on
                // each reward.
                rewardMap.put("entry", AdMgr.rewardVideoEntry + "");
                AnalyzeMgr.getSingleton().LogEvent("BladeMaster_video_reward", rewardMap);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // A new load starts as soon as the video closes, unless one is in flight or the
                // failure limit has been reached.
                load();
                AdMgr.rewardAdClose();
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void e() {
                AnalyzeMgr.getSingleton().LogEvent("BladeMaster_ad_click", map);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i(TAG, "onRewardedVideoAdLoaded: ");
                if (AdMgr.loadToShow) {
                    AdMgr.loadToShow = false;
                    AdMgr.judgeLoadToShow();
                }
                AnalyzeMgr.getSingleton().LogEvent("BladeMaster_ad_fill", map);
                // A fill clears the failure count and the in-flight flag, so the next load() is
                // allowed.
                loadErrorTimes = 0;
                isAdLoading = false;
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                isAdLoading = false;
                loadErrorTimes++;
                // mapError is reused, so ad_cause holds only the latest error code.
                mapError.put("ad_cause", errorCode +"");

                AnalyzeMgr.getSingleton().LogEvent("BladeMaster_ad_fill", mapError);

                //错误码为3时不延迟重新加载
                if (errorCode != 3) {
                    delayToLoadVideo(60 * 1000);
                }
            }
        };
    }

    private void delayToLoadVideo(int milsecond) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, milsecond);
    }

    private void load() {
        // This blocks parallel requests and stops retries after three consecutive failures.
        if (loadErrorTimes >= 3 || isAdLoading) {
            return;
        }
        isAdLoading = true;
        lastLoadTime = System.currentTimeMillis();
        rewardedVideoAd.loadAd(AdConfig.admobRewardedVideoId,
                AdMobMgr.createAdRequest());
        AnalyzeMgr.getSingleton().LogEvent("BladeMaster_ad_request", map);
    }

    public boolean isReady() {
        boolean rtn = false;

        if (rewardedVideoAd.isLoaded()) {
            rtn = true;
        } else if(!isAdLoading && System.currentTimeMillis() - lastLoadTime >= 60 * 1000){
            loadErrorTimes = 0;
            load();
        }

        return rtn;
    }

    /**
     * Readiness is not checked here. AdMobMgr.showRewardedVideo calls isReady before calling this.
     */
    public void show() {
        rewardedVideoAd.show();
        AdMgr.causeAdLeavingApplication = true;
        AdMgr.lastPlayTime = new Date();
        AnalyzeMgr.getSingleton().LogEvent("BladeMaster_ad_show", map);
        AnalyzeMgr.getSingleton().LogEvent("BladeMaster_video_show", videoMap);
    }

    /**
     * The remaining methods pass the activity lifecycle to the SDK's rewarded video instance.
     */
    public void onResume(Context context) {
        rewardedVideoAd.resume(context);
    }

    public void onPause(Context context) {
        rewardedVideoAd.pause(context);
    }

    public void onDestroy(Context context) {
        rewardedVideoAd.destroy(context);
    }

}
