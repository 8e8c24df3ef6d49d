/*
 * Requests a rewarded video for one TT slot through the bytedance openadsdk and relays its
 * lifecycle to MoPubRewardedVideoManager as TTRewardVideo with id "tt_id", reporting each step to
 * ReportUtil and UMManager. load builds the AdSlot and a stats map; its load callback stores the
 * ad and attaches download and interaction listeners. The hasRewardVideo flag is the shared
 * readiness state: load callbacks raise it, while a new load, an error, show, and the current ad's
 * close, completion, playback error or skip lower it. show plays the stored ad, so it needs a load
 * that reached onRewardVideoAdLoad.
 */
package com.velvorix.molib.mopubad;

import android.app.Activity;
import android.text.TextUtils;

import com.velvorix.molib.config.ADSRC;
import com.velvorix.molib.config.ADType;
import com.velvorix.molib.manager.GlobalManager;
import com.velvorix.molib.manager.TTAdManagerHolder;
import com.velvorix.molib.util.ChannelManager;
import com.velvorix.molib.util.DeviceInfo;
import com.velvorix.molib.util.LogUtil;
import com.velvorix.molib.util.PackageUtil;
import com.velvorix.molib.util.ReportUtil;
import com.velvorix.umlib.UMManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.TTRewardVideo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RewardVideo {
    private TTRewardVideoAd mTTRewardVideoAd;
    private Activity mActivity;
    /**
     * Read by hasRewardVideo without any check on the ad object itself.
     */
    private boolean hasRewardVideo;
    private TTAdNative mTTAdNative;
    private String mApkPid,mTTPid;//广告位id
    /**
     * Per-load attributes SlotID, Type, ChannelID and UID, passed with each
     * UMManager.behaviorEvent as slot-level stats.
     */
    private Map<String,Object> map;
    private static final String TAG = "RewardVideo";
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    /**
     * Set together with mDownApkPath by an accepted onDownloadFinished and reset to "" once
     * onAdClose has reported them; both are instance fields, so a finish from one ad can be
     * reported at the close of a later one.
     */
    private String mDownApkName;//下载过的apk名
    private String mDownApkPath;//下载过的apk路径
    /**
     * Starts at 0, so the first finish always passes the 5500 ms window in onDownloadFinished.
     */
    private long mDownloadFinishLastTime;// 上一次下载安装完成的时间戳


    public RewardVideo(Activity activity) {
        mActivity = activity;
        //创建TTAdNative对象
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // One TTAdNative is made per instance and reused by every load.
        mTTAdNative = ttAdManager.createAdNative(mActivity);
    }

    public void load(String apkPid, String ttPid) {
        // Cleared before requesting so hasRewardVideo reports false while this request is pending,
        // even if an earlier ad was still ready.
        hasRewardVideo = false;
        mApkPid = apkPid;
        mTTPid = ttPid;
        //创建激励广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mTTPid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080,1080)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("")//用户id,必传参数
                .setMediaExtra("") //附加参数，可选
                .setOrientation(1) //期望视频的播放方向
                .build();

        // Rebuilt on every load; the callbacks below keep this load's map, show() reads the field.
        final Map<String,Object> map = this.map = new HashMap<>();
        map.put("SlotID",ttPid);
        map.put("Type", "RewardVideo");
        map.put("ChannelID", ChannelManager.getInstance().getChannel(CHANNEL_KEY, GlobalManager.getApplication()));
        map.put("UID", DeviceInfo.getInstance().getUid());
        // The load report and both umeng load events fire as soon as the request starts, before
        // any result.
        ReportUtil.getInstance().reportLoad(ttPid, ADType.REWARDVIDEO, ADSRC.TT);
        //umeng统计(所有id统计)
        UMManager.getInstance().countEvent("Ad_Load_OV");
        //umeng统计(单个id统计)
        UMManager.getInstance().behaviorEvent("Ad_Load_Slot", map);

        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Every TT error code maps to the single MoPub failure VIDEO_CACHE_ERROR; the raw
                // code and message go only to the log and ReportUtil.
                hasRewardVideo = false;
                /**
                 * 加载错误时调用
                 * 视频缓存错误
                 */
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(TTRewardVideo.class,"tt_id", MoPubErrorCode.VIDEO_CACHE_ERROR);
                LogUtil.d(TAG,"onError  errcode="+code+"   errstr="+message);
                // Starts empty so the error report still goes out if encoding throws; the message
                // is URL-encoded, so a space in it becomes "+" in the report.
                String error = "";
                try {
                    error = URLEncoder.encode(message,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ReportUtil.getInstance().reportAdErrorEvent(ttPid,"onError",code,error,ADType.REWARDVIDEO,ADSRC.TT);
                //umeng统计(所有id统计)
                UMManager.getInstance().countEvent("Ad_Load_Fail_OV");
                //umeng统计(单个id统计)
                UMManager.getInstance().behaviorEvent("Ad_Load_Fail_Slot", map);
            }

            //视频广告加载后,视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                LogUtil.d(TAG,"onRewardVideoCached");
                // Either this callback or onRewardVideoAdLoad raises the flag, whichever arrives
                // first.
                hasRewardVideo = true;
                ReportUtil.getInstance().reportAdEvent(ttPid,"onRewardVideoCached",ADType.REWARDVIDEO,ADSRC.TT);
                //umeng统计(所有id统计)
                UMManager.getInstance().countEvent("Ad_Video_Cache_OV");
                //umeng统计(单个id统计)
                UMManager.getInstance().behaviorEvent("Ad_Video_Cache_Slot", map);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Replaces any earlier ad; the interaction callbacks below compare this field with
                // their own ad so an older ad's events cannot lower the flag for a newer one.
                mTTRewardVideoAd = ad;
                LogUtil.d(TAG,"onRewardVideoAdLoad");
                hasRewardVideo = true;

                /**
                 * 回调激励视频广告load成功
                 */
                MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(TTRewardVideo.class,"tt_id");

                ReportUtil.getInstance().reportAdEvent(ttPid,"onRewardVideoAdLoad",ADType.REWARDVIDEO,ADSRC.TT);
                //umeng统计(所有id统计)
                UMManager.getInstance().countEvent("Ad_Load_Success_OV");
                //umeng统计(单个id统计)
                UMManager.getInstance().behaviorEvent("Ad_Load_Success_Slot", map);
                //设置监听
                setDownloadListener(ttPid);
                // A new interaction listener is attached to each loaded ad. These callbacks, like
                // the download listener, report the ttPid captured by this load.
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    // MoPub's started event is sent when TT shows the ad page, not when show() is
                    // called.
                    @Override
                    public void onAdShow() {
                        //激励视频广告页面展示
                        LogUtil.d(TAG,"onAdShow");
                        /**
                         * 激励视频广告开始播放
                         */
                        MoPubRewardedVideoManager.onRewardedVideoStarted(TTRewardVideo.class, "tt_id");

                        ReportUtil.getInstance().reportAdEvent(ttPid,"onAdShow",ADType.REWARDVIDEO,ADSRC.TT);
                        //umeng统计(所有id统计)
                        UMManager.getInstance().countEvent("Ad_Show_Success_OV");
                        //umeng统计(单个id统计)
                        UMManager.getInstance().behaviorEvent("Ad_Show_Success_Slot", map);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        //点击激励视频广告
                        LogUtil.d(TAG,"onAdVideoBarClick");
                        /**
                         * 回调激励视频广告点击事件
                         */
                        MoPubRewardedVideoManager.onRewardedVideoClicked(TTRewardVideo.class, "tt_id");

                        ReportUtil.getInstance().reportAdEvent(ttPid,"onAdVideoBarClick",ADType.REWARDVIDEO,ADSRC.TT);
                        //umeng统计(所有id统计)
                        UMManager.getInstance().countEvent("Ad_Click_OV");
                        //umeng统计(单个id统计)
                        UMManager.getInstance().behaviorEvent("Ad_Click_Slot", map);
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.d(TAG,"onAdClose");
                        // Example: ad A is shown, then load() stores ad B and B's load raises the
                        // flag; when A later closes, mTTRewardVideoAd is B, so the flag stays true
                        // and B remains available.
                        if (mTTRewardVideoAd == ad) {
                            hasRewardVideo = false;
                        }
                        /**
                         * 视频奖励广告关闭
                         */
                        MoPubRewardedVideoManager.onRewardedVideoClosed(TTRewardVideo.class,"tt_id");

                        // Close is reported to ReportUtil and umeng on every close, whether or not
                        // this ad is still the current one.
                        ReportUtil.getInstance().reportAdEvent(ttPid,"onAdClose",ADType.REWARDVIDEO,ADSRC.TT);
                        //umeng统计(所有id统计)
                        UMManager.getInstance().countEvent("Ad_Close_OV");
                        //umeng统计(单个id统计)
                        UMManager.getInstance().behaviorEvent("Ad_Close_Slot", map);

                        // onDownloadFinished only records the apk; the finish is reported here,
                        // with the package name read from the apk file, then both fields are
                        // blanked so the next close does not report it again.
                        if(!TextUtils.isEmpty(mDownApkPath)){
                            String packageName = PackageUtil.getInstance().getPackageName(GlobalManager.getApplication(),mDownApkPath);
                            LogUtil.d(TAG,"download apk package name is "+packageName);
                            ReportUtil.getInstance().reportDownloadFinish(ttPid,mDownApkName,packageName,"onDownloadFinish",ADType.REWARDVIDEO);
                            mDownApkName = "";
                            mDownApkPath = "";
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.d(TAG,"onVideoComplete");
                        // Completion grants the MoPub reward "reward" with amount 3, the same
                        // amount the AdSlot asked for; onRewardVerify adds nothing to it.
                        if (mTTRewardVideoAd == ad) {
                            hasRewardVideo = false;
                        }
                        /**
                         * 回调激励视频广告奖励发放
                         * 激励视频广告结束
                         */

                        MoPubRewardedVideoManager.onRewardedVideoCompleted(TTRewardVideo.class, "tt_id", MoPubReward.success("reward", 3));

                        ReportUtil.getInstance().reportAdEvent(ttPid,"onVideoComplete",ADType.REWARDVIDEO,ADSRC.TT);
                        //umeng统计(所有id统计)
                        UMManager.getInstance().countEvent("Ad_Video_Copplete_OV");
                        //umeng统计(单个id统计)
                        UMManager.getInstance().behaviorEvent("Ad_Video_Copplete_Slot", map);
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.d(TAG,"onVideoError");
                        // A playback error lowers the flag for this ad only and reports
                        // VIDEO_PLAYBACK_ERROR to MoPub.
                        if (mTTRewardVideoAd == ad) {
                            hasRewardVideo = false;
                        }
                        /**
                         * 回调激励视频广告播放错误
                         * 视频播放错误
                         */
                        MoPubRewardedVideoManager.onRewardedVideoPlaybackError(TTRewardVideo.class,"tt_id",MoPubErrorCode.VIDEO_PLAYBACK_ERROR);

                        ReportUtil.getInstance().reportAdEvent(ttPid,"onVideoError",ADType.REWARDVIDEO,ADSRC.TT);
                        //umeng统计(所有id统计)
                        UMManager.getInstance().countEvent("Ad_Show_Fail_OV");
                        //umeng统计(单个id统计)
                        UMManager.getInstance().behaviorEvent("Ad_Show_Fail_Slot", map);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        //奖励校验回调
                        LogUtil.d(TAG,"onRewardVerify");
                        // Only logged, reported and counted; rewardVerify, rewardAmount and
                        // rewardName are not examined and no MoPub callback is sent.
                        ReportUtil.getInstance().reportAdEvent(ttPid,"onRewardVerify",ADType.REWARDVIDEO,ADSRC.TT);
                        //umeng统计(所有id统计)
                        UMManager.getInstance().countEvent("Ad_Video_Verify_OV");
                        //umeng统计(单个id统计)
                        UMManager.getInstance().behaviorEvent("Ad_Video_Verify_Slot", map);
                    }

                    @Override
                    public void onSkippedVideo() {
                        //视频广告点击跳过
                        LogUtil.d(TAG,"onSkippedVideo");
                        // A skip clears the ready flag of this ad, not of a newer one, but sends no
                        // MoPub callback of its own.
                        if (mTTRewardVideoAd == ad) {
                            hasRewardVideo = false;
                        }
                        ReportUtil.getInstance().reportAdEvent(ttPid,"onSkippedVideo",ADType.REWARDVIDEO,ADSRC.TT);
                        //umeng统计(所有id统计)
                        UMManager.getInstance().countEvent("Ad_Video_Skip_OV");
                        //umeng统计(单个id统计)
                        UMManager.getInstance().behaviorEvent("Ad_Video_Skip_Slot", map);
                    }
                });
            }
        });
    }

    /**
     * Attaches to mTTRewardVideoAd, so it runs only after onRewardVideoAdLoad has stored the ad;
     * the ttPid argument keeps each report on the slot of the load that produced this ad.
     */
    private void setDownloadListener(final String ttPid) {
        mTTRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {
                LogUtil.d(TAG,"onIdle");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Progress is only logged, never reported.
                LogUtil.d(TAG,"onDownloadActive  "+totalBytes+"  "+currBytes+"  "+fileName+"  "+appName);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.d(TAG,"onDownloadPaused  "+totalBytes+"  "+currBytes+"  "+fileName+"  "+appName);
                // Pause and failure are reported with the app name only; no package name is
                // resolved.
                ReportUtil.getInstance().reportDownloadEvent(ttPid,appName,"onDownloadPaused",ADType.REWARDVIDEO);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.d(TAG,"onDownloadFailed  "+totalBytes+"  "+currBytes+"  "+fileName+"  "+appName);
                ReportUtil.getInstance().reportDownloadEvent(ttPid,appName,"onDownloadFailed",ADType.REWARDVIDEO);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtil.d(TAG,"onDownloadFinished  "+totalBytes+"  "+fileName+"  "+appName);
                long nowTime = System.currentTimeMillis();
                // Finishes within 5500 ms of the last accepted one are dropped. Example: accepted
                // at t=10000, a repeat at t=14000 (gap 4000) is ignored, one at t=16000 (gap 6000)
                // is accepted and moves the mark to 16000.
                if ((nowTime-mDownloadFinishLastTime)>5500) {
                    mDownloadFinishLastTime = nowTime;
                    LogUtil.d(TAG,"onDownloadFinished apkPid: totalBytes: " + totalBytes + " ,fileName: " + fileName +" ,appName: " + appName);
                    mDownApkName = appName;
                    mDownApkPath = fileName;
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtil.d(TAG,"onInstalled  "+fileName+"  "+appName);
                // Install is reported at once, tagged "onInstalled", apart from the close-time
                // report that mDownApkPath drives.
                String packageName = PackageUtil.getInstance().getPackageName(GlobalManager.getApplication(),fileName);
                ReportUtil.getInstance().reportDownloadFinish(ttPid,appName,packageName,"onInstalled",ADType.REWARDVIDEO);
            }
        });
    }

    /**
     * Plays the stored ad in mActivity and lowers the flag straight away, so hasRewardVideo is
     * false during playback; the show report uses mTTPid and map, that is, the latest load.
     */
    public void show() {
        mTTRewardVideoAd.showRewardVideoAd(mActivity);
        hasRewardVideo = false;
        ReportUtil.getInstance().reportShow(mTTPid,ADType.REWARDVIDEO,ADSRC.TT);
        //umeng统计(所有id统计)
        UMManager.getInstance().countEvent("Ad_Show_OV");
        //umeng统计(单个id统计)
        UMManager.getInstance().behaviorEvent("Ad_Show_Slot", map);

    }

    /**
     * Returns the flag alone; it does not check mTTRewardVideoAd.
     */
    public boolean hasRewardVideo() {
        return hasRewardVideo;
    }
}
