/*
 * Static controller that bridges the Cocos JavaScript layer and a reward-video ad manager. init
 * creates the manager and registers a listener. showRewardedVideo shows a cached ad at once;
 * otherwise it sets loadToShow, shows the JavaScript loading overlay and starts a load. The
 * listener's load-success callback then calls showMopubRewardVideo, which shows the ad and retries
 * once after two seconds if it is not ready. Completion and close callbacks set rewardAdSuc and
 * report the outcome to JavaScript through rewardAdOver on the GL thread. Most entry points return
 * early until init has set inited.
 */
package com.fenvania.aly.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.velvorix.molib.listener.MopubRewardVideoBestListener;
import com.velvorix.molib.manager.InitConfig;
import com.velvorix.molib.manager.RewardVideoAdManager;
import com.velvorix.molib.util.LogUtil;
import com.velvorix.molib.util.MainThread;
import com.fenvania.aly.analysis.AnalyzeMgr;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdMgr {
    private static final String TAG = "AdMgr";
    /**
     * Created in init and null before that, which is why callers check inited first.
     */
    private static RewardVideoAdManager mRewardVideoAdManager;
    /**
     * Remembered so that a deferred show through judgeLoadToShow reuses the same entry; it is also
     * sent in the click analytics event.
     */
    public static int rewardVideoEntry;
    /**
     * Starts true, so the first category-1 check in canShowInterstitialAd is refused and clears
     * the flag.
     */
    public static boolean causeAdLeavingApplication = true;
    private static boolean inited = false;


    /**
     * Null means no earlier play, which the category-2 check treats as allowed.
     */
    public static Date lastPlayTime = null;

    public static List<InterstitialCategory> loadToPlayCategory = null;


    /**
     * Set when a show request had to start a load. hideAdLoading clears it, so judgeLoadToShow
     * acts only while a requested ad is still pending.
     */
    public static boolean loadToShow = false;


    /**
     * Reset to false at each show attempt and set true on completion or through
     * rewardedVidowReward; rewardAdClose reads it to report success or failure.
     */
    public static boolean rewardAdSuc = false;

    /**
     * Ad Situation
     */
    public enum InterstitialCategory
    {
        SplashEnd,
        NextLevel,
        Resume
    }

    /**
     * 初始化
     */
    public static void init(Activity mainAct)
    {

        LogUtil.d(TAG, "INIT");


        loadToPlayCategory = new ArrayList<InterstitialCategory>();
        mRewardVideoAdManager = new RewardVideoAdManager();


        // Registered before inited is set, so the listener is in place before any show or load can
        // start.
        mRewardVideoAdManager.setRewardVideoListener(new MopubRewardVideoBestListener() {
            @Override
            public void onRewardedVideoLoadSuccess(String s) {
                // A freshly loaded ad is shown at once; this is how a request that found nothing
                // cached ends up on screen.
                AdMgr.showMopubRewardVideo();
            }

            @Override
            public void onRewardedVideoLoadFailure(String s) {
                hideAdLoading();
            }

            @Override
            public void onRewardedVideoStarted(String s) {

            }

            @Override
            public void onRewardedVideoPlaybackError(String s) {
                // Cleared so that a failed playback reports false to JavaScript, even if
                // completion was seen earlier.
                AdMgr.rewardAdSuc = false;
                AdMgr.rewardAdClose();
            }

            @Override
            public void onRewardedVideoClicked(String s) {

            }

            @Override
            public void onRewardedVideoClosed(String s) {
                // Reports whatever rewardAdSuc holds, so closing before completion gives false.
                AdMgr.rewardAdClose();
            }

            @Override
            public void onRewardedVideoCompleted(String s) {
                AdMgr.rewardAdSuc = true;
            }
        });


        inited = true;
    }


    public static void showBannerAd()
    {
        if (!inited)
        {
            return;
        }

    }

    public static void showInterstitialAd(int adPosition)
    {
        if (!inited)
        {
            return;
        }

        // Only logs the position as not ready; no interstitial is shown here.
        LogUtil.d("ad inter",  " " + adPosition + " is not ready" );
    }

    /**
     * 播放激励视频广告
     */
    public static void playRewardedVideo(int level)
    {
        showRewardedVideo(level);
    }




    /**
     * Opens the app's own store listing. Any failure, such as no activity able to handle the
     * intent, returns false instead of throwing.
     */
    public static  boolean goToGP(Activity act)
    {
        try{
            Uri uri = Uri.parse("market://details?id=" + act.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With the package fixed, the intent does not fall back to another handler when that
            // store app is missing; it fails and the method returns false.
            intent.setPackage("com.android.vending");
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
            act.startActivity(intent);

            return true;
        }catch (Exception e)
        {
            return false;
        }
    }


    private static void showMopubRewardVideo()
    {
        if (!inited)
        {
            return;
        }

        // Reset before showing so that a reward from an earlier ad cannot carry over.
        rewardAdSuc = false;

        rewardVideoShow();

        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both checks and both shows use the same placement "1" with the configured
                // reward-video pid.
                if (mRewardVideoAdManager.hasRewardVideo("1", InitConfig.getInstance().getRewardVideoPid()))
                {
                    AdMgr.hideAdLoading();
                    mRewardVideoAdManager.show("1", InitConfig.getInstance().getRewardVideoPid());
                }else
                {
                    //slow load, delay 2 seconds and then try it again
                    new Thread(new Runnable() {
                        @Override
                        public void run()
                        {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            MainThread.run(new Runnable() {
                                @Override
                                public void run()
                                {
                                    if (mRewardVideoAdManager.hasRewardVideo("1", InitConfig.getInstance().getRewardVideoPid()))
                                    {
                                        AdMgr.hideAdLoading();
                                        mRewardVideoAdManager.show("1", InitConfig.getInstance().getRewardVideoPid());
                                    } else
                                    {
                                        AdMgr.hideAdLoading();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });

    }



    public static void showRewardedVideo(int entry)
    {

        if (!inited)
        {
            return;
        }

        rewardAdSuc = false;
        // Stored before showing, so the click event and any deferred show use this entry.
        rewardVideoEntry = entry;

        rewardVideoShow();
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardVideoAdManager.hasRewardVideo("1", InitConfig.getInstance().getRewardVideoPid()))
                {
                    mRewardVideoAdManager.show("1", InitConfig.getInstance().getRewardVideoPid());
                }else
                {
                    // Marks the request as pending; the load-success callback then shows the ad
                    // through showMopubRewardVideo.
                    loadToShow = true;
                    showAdLoading();
                    mRewardVideoAdManager.load("1", InitConfig.getInstance().getRewardVideoPid());
                    Log.e(TAG, "no one rewarded video is ready");
                }
            }
        });
    }


    public static void rewardedVidowReward()
    {
        rewardAdSuc = true;

    }

    /**
     * Category 1 allows a show only when causeAdLeavingApplication is false; when it is true, the
     * method clears it and refuses once. Category 2 allows a show when lastPlayTime is null or
     * more than 60,000 ms have passed, so 61 s passes and 59 s does not. Any other category is
     * allowed.
     */
    private static boolean canShowInterstitialAd(int category)
    {
        if (category == 1)
        {

            if (!causeAdLeavingApplication)
            {
                return true;
            }else
            {
                causeAdLeavingApplication = false;
                return false;
            }

        }else if (category == 2)
        {
            if (lastPlayTime != null)
            {
                Date nowData = new Date();
                long benchmark = 1000 * 60;
                long intervalMilli = nowData.getTime() - lastPlayTime.getTime();
                if (intervalMilli > benchmark)
                {
                    return true;
                }else
                {
                    return false;
                }
            }
            else
            {
                return true;
            }
        }
        return true;
    }


    public static void onResume(final Context context)
    {
        if (!inited)
        {
            return;
        }

    }

    public static void onPause(final Context context)
    {

    }


    public static void judgeLoadToShow()
    {
        // Acts only while a request is pending. hideAdLoading clears the flag first, so
        // showRewardedVideo starts afresh and may set it again.
        if (loadToShow)
        {
            hideAdLoading();
            showRewardedVideo(rewardVideoEntry);
        }

    }


    public static void onDestroy(Context act)
    {
        if (!inited)
        {
            return;
        }

    }


    public static void rewardVideoShow()
    {
        // The value is sent as a JSON-like string; for example, entry 3 gives "{value:3}".
        AnalyzeMgr.getSingleton().LogEvent("BladeMaster_video_click", "{value:" + rewardVideoEntry + "}");

    }


    public static void rewardAdClose()
    {
        Log.d("AdMgr", "rewardAdClose");

        // The bridge call is posted to the Cocos GL thread rather than run on the calling thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (rewardAdSuc)
                {
                    Cocos2dxJavascriptJavaBridge.evalString("AndroidMgr.rewardAdOver(true)");

                }else
                {
                    Cocos2dxJavascriptJavaBridge.evalString("AndroidMgr.rewardAdOver(false)");
                }


            }
        });

    }

    public static void showAdLoading()
    {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AndroidMgr.showLoading(true)");
            }
        });

    }


    public static void hideAdLoading()
    {
        // Because the flag is cleared here, every path that hides the overlay also cancels a
        // pending show.
        loadToShow = false;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AndroidMgr.showLoading(false)");
            }
        });

    }

}
