/*
 * Owns one Audience Network rewarded video for a single unit id and keeps it loaded. The
 * constructor schedules a first load after 500 ms, and every close schedules another after 2 s.
 * Loads go out only when Utils.isBuyFb is set or the Facebook app is present, one at a time. They
 * stop after three consecutive errors until isReady resets the count. The reward is granted on
 * close only if the completion callback came first, and analytics events are logged at request,
 * fill, show, click and reward.
 */
package com.fenvania.aly.ad.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import common.app.base.android.debug.Logger;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.fenvania.aly.ActivityUtils;
import com.fenvania.aly.ad.AdMgr;
import com.fenvania.aly.analysis.AnalyzeMgr;
import com.fenvania.aly.utils.Utils;

import java.util.Date;
import java.util.HashMap;

import org.cocos2dx.javascript.AppActivity;

public class FbRewardedVideoAdProxy {

    private static final String TAG = "FbRewardedVideoAdProxy";

    Handler mHandler = new Handler(Looper.getMainLooper());

    private RewardedVideoAd rewardedVideoAd;
    private final String unitId;

    /**
     * Consecutive load failures; reset by a successful load and by isReady, and load refuses to
     * run once it reaches 3.
     */
    int loadErrorTimes = 0;

    /**
     * Set by load and cleared by both onAdLoaded and onError, so at most one request is in flight.
     */
    boolean isAdLoading = false;

    private boolean watchCompleted = false;
    HashMap<String, String> map = new HashMap<>();
    HashMap<String, String> mapError = new HashMap<>();
    HashMap<String, String> rewardMap = new HashMap<>();
    HashMap<String, String> videoMap = new HashMap<>();
    private long lastLoadTime = 0;

    public FbRewardedVideoAdProxy(Context context, String unitId) {
        this.unitId = unitId;
        rewardedVideoAd = new RewardedVideoAd(ActivityUtils.getMainActivity(), unitId);
        rewardedVideoAd.setAdListener(createListener());
        map.put("ad_source", "facebook");
        map.put("ad_id", this.unitId);
        videoMap.putAll(map);
        // Order matters: videoMap is copied before "entry" is added, so it holds only ad_source
        // and ad_id, while map, mapError and rewardMap also carry entry "2".
        map.put("entry", "2");
        mapError.putAll(map);
        rewardMap.putAll(map);
        delayToLoadVideo(500);
    }

    private RewardedVideoAdListener createListener() {

        return new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                Logger.log(TAG, "onRewardedVideoCompleted: ");
                watchCompleted = true;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.log(TAG, "onLoggingImpression: ");
            }

            @Override
            public void onRewardedVideoClosed() {
                Logger.log(TAG, "onRewardedVideoClosed: ");
                if (watchCompleted){
                    // The flag is cleared after granting, so a later close without a new
                    // completion gives no reward.
                    AdMgr.rewardedVidowReward();
                    watchCompleted = false;
                    // Overwrites the entry key in rewardMap on each reward, so the logged entry
                    // reflects AdMgr.rewardVideoEntry at close time.
                    rewardMap.put("entry", AdMgr.rewardVideoEntry+"");
                    AnalyzeMgr.getSingleton().LogEvent("BladeMaster_video_reward", rewardMap);
                }
                // Reload is scheduled on every close, rewarded or not, because the shown ad cannot
                // be shown again.
                delayToLoadVideo(2000);
                AdMgr.rewardAdClose();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Rewarded video ad failed to load
                loadErrorTimes++;
                isAdLoading = false;
                Log.i(TAG, "onError: " + adError.getErrorMessage() + " erorCode : " + adError.getErrorCode());
                // Only errors other than no-fill retry here. Example: three such errors in a row
                // take loadErrorTimes to 1, 2, 3; the third retry reaches load, which returns
                // early, so the loop stops.
                if (adError.getErrorCode() != AdError.NO_FILL.getErrorCode()) {
                    delayToLoadVideo(60000);
                }
                mapError.put("ad_cause", adError.getErrorCode() + "");
                AnalyzeMgr.getSingleton().LogEvent("BladeMaster_ad_fill", mapError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                Log.i(TAG, "onAdLoaded: ");
                // Cleared before judgeLoadToShow so only the first proxy to finish loading acts on
                // the pending show request.
                if (AdMgr.loadToShow){
                    AdMgr.loadToShow = false;
                    AdMgr.judgeLoadToShow();
                }
                AnalyzeMgr.getSingleton().LogEvent("BladeMaster_ad_fill", map);
                isAdLoading = false;
                loadErrorTimes = 0;
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.log(TAG, "onAdClicked: ");
                // Rewarded video ad clicked
                AnalyzeMgr.getSingleton().LogEvent("BladeMaster_ad_click", map);
            }
        };
    }


    private void delayToLoadVideo(int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tryLoad();
            }
        }, delay);
    }

    public void tryLoad() {
        // Utils.isBuyFb skips the Facebook-app check; if neither holds, nothing happens and
        // isAdLoading is left unchanged.
        if (Utils.isBuyFb) {
            load();
        } else if (Utils.isFacebookExist(AppActivity.app)) {
            load();
        }
    }

    private void load(){
        if (loadErrorTimes >= 3) {
            return;
        }

        if (isAdLoading) {
            return;
        }
        isAdLoading = true;
        // Read by isReady to decide when an idle, unloaded proxy may retry.
        lastLoadTime = System.currentTimeMillis();
        Log.i(TAG, "load Video");
        rewardedVideoAd.loadAd(false);
        AnalyzeMgr.getSingleton().LogEvent("BladeMaster_ad_request", map);
    }

    public boolean isReady() {

        // Not a pure query: an invalidated ad clears the error count and triggers a reload while
        // reporting not ready.
        if (rewardedVideoAd.isAdLoaded()) {
            if (rewardedVideoAd.isAdInvalidated()) {
                loadErrorTimes = 0;
                tryLoad();
                return false;
            } else {
                return true;
            }

        } else {
            // Example: a request at t = 0 fails with no fill; isReady at 59 999 ms only returns
            // false, while at 60 000 ms it resets the count and calls tryLoad. Because
            // lastLoadTime starts at 0, the first check passes whenever no load is in flight.
            if (!isAdLoading && (System.currentTimeMillis() - lastLoadTime) >= 60000) {
                loadErrorTimes = 0;
                tryLoad();
            }
            return false;
        }
    }

    public void show() {
        Logger.log(TAG, "show Video");
        rewardedVideoAd.show();
        // These flags and events are set after the SDK show call returns.
        AdMgr.causeAdLeavingApplication = true;
        AdMgr.lastPlayTime = new Date();
        AnalyzeMgr.getSingleton().LogEvent("BladeMaster_ad_show", map);
        AnalyzeMgr.getSingleton().LogEvent("BladeMaster_video_show", videoMap);
    }

    /**
     * rewardedVideoAd is null afterwards, so the instance must not be used again; pending reloads
     * are dropped.
     */
    public void onDestroy(Context context){
        mHandler.removeCallbacksAndMessages(null);
        rewardedVideoAd.destroy();
        rewardedVideoAd = null;
    }
}
