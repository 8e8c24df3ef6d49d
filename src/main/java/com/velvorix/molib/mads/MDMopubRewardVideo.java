/*
 * Adapts the interaction library's reward ad to the IMoRewardVideo contract. The class is itself
 * the IRewardCallback that load hands to AdsManager for one fixed slot. load stores the ids and
 * the Activity and builds an attribute map, then requests the ad. Each library event is relayed to
 * the MopubRewardVideoBestListener, reported through ReportUtil under the stored mopubPid, and
 * counted in UMManager with that map. show relies on the Activity and map set by load, so load
 * must come first.
 */
package com.velvorix.molib.mads;

import android.app.Activity;

import com.velvorix.molib.config.ADSRC;
import com.velvorix.molib.config.ADType;
import com.velvorix.molib.iml.mopub.IMoRewardVideo;
import com.velvorix.molib.listener.MopubRewardVideoBestListener;
import com.velvorix.molib.manager.GlobalManager;
import com.velvorix.molib.util.ChannelManager;
import com.velvorix.molib.util.DeviceInfo;
import com.velvorix.molib.util.LogUtil;
import com.velvorix.molib.util.ReportUtil;
import com.velvorix.umlib.UMManager;
import com.dalnetra.interactionlib.inter.IRewardCallback;
import com.dalnetra.interactionlib.manager.AdsManager;

import java.util.HashMap;
import java.util.Map;

public class MDMopubRewardVideo implements IMoRewardVideo, IRewardCallback {
    private static final String TAG = "MDMopubRewardVideo";
    private MopubRewardVideoBestListener mListener;
    private Activity mActivity;
    private String mApkPid, mMopubPid;
    /**
     * Fixed library slot key for loading, showing and the readiness check, whatever ids the caller
     * passes.
     */
    public static final String mRewardPid = "rewardVideo_mdht";
    /**
     * Key passed to ChannelManager to read the channel id stored in the event map.
     */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    /**
     * Event attributes rebuilt by each load and shared by every later UMManager event until the
     * next load. It is null before the first load.
     */
    private Map<String, Object> map;

    public MDMopubRewardVideo() {
    }

    @Override
    public void setRewardVideoListener(MopubRewardVideoBestListener listener) {
        mListener = listener;
    }

    @Override
    public void load(String apkPid, String mopubPid) {
        // The Activity is fetched at load time and reused by show.
        mActivity = GlobalManager.getActivity();
        mApkPid = apkPid;
        mMopubPid = mopubPid;

        map = new HashMap<>();
        // Tags the map with the slot, the ad type, the channel and the device uid for behaviour
        // events.
        map.put("SlotID", mMopubPid);
        map.put("Type", "RewardVideo");
        map.put("ChannelID", ChannelManager.getInstance().getChannel(CHANNEL_KEY, GlobalManager.getApplication()));
        map.put("UID", DeviceInfo.getInstance().getUid());

        LogUtil.d(TAG, "load 广告");
        // Passes this instance as the callback, so the overridden methods below receive the
        // results.
        AdsManager.getInstance().loadReward(mActivity, mRewardPid, this);
        ReportUtil.getInstance().reportLoad(mMopubPid, ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Load_OV");
        UMManager.getInstance().behaviorEvent("Ad_Load_Slot", map);
    }

    @Override
    public void show(String apkPid, String mopubPid) {
        LogUtil.d(TAG, "show 广告");
        // Uses the Activity from the last load. The mopubPid argument is used only for reportShow,
        // and apkPid is unused.
        AdsManager.getInstance().showReward(mActivity, mRewardPid);
        ReportUtil.getInstance().reportShow(mopubPid, ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Show_OV");
        UMManager.getInstance().behaviorEvent("Ad_Show_Slot", map);
    }

    @Override
    public boolean hasRewardVideo(String apkPid, String mopubPid) {
        // Both ids are ignored; the answer is the library's readiness for the fixed slot.
        return AdsManager.getInstance().isRewardReady(mRewardPid);
    }

    @Override
    public void onError(String message) {
        LogUtil.d(TAG, "onError  " + mMopubPid);
        // The failure callback receives the fixed slot key as its id, while the other listener
        // calls pass mMopubPid.
        mListener.onRewardedVideoLoadFailure(mRewardPid);
        ReportUtil.getInstance().reportAdErrorEvent(mMopubPid, "onError", 90909, message, ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Load_Fail_OV");
        UMManager.getInstance().behaviorEvent("Ad_Load_Fail_Slot", map);
    }

    @Override
    public void onRewardAdLoad(String adId) {
        LogUtil.d(TAG, "onRewardAdLoad  " + mMopubPid);
        mListener.onRewardedVideoLoadSuccess(mMopubPid);
        ReportUtil.getInstance().reportAdEvent(mMopubPid, "onRewardVideoAdLoad", ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Load_Success_OV");
        UMManager.getInstance().behaviorEvent("Ad_Load_Success_Slot", map);
    }

    @Override
    public void onShow(String adId) {
        LogUtil.d(TAG, "onShow  " + mMopubPid);
        mListener.onRewardedVideoStarted(mMopubPid);
        ReportUtil.getInstance().reportAdEvent(mMopubPid, "onAdShow", ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Show_Success_OV");
        UMManager.getInstance().behaviorEvent("Ad_Show_Success_Slot", map);
    }

    @Override
    public void onClick(String adId) {
        LogUtil.d(TAG, "onClick " + mMopubPid);
        mListener.onRewardedVideoClicked(mMopubPid);
        ReportUtil.getInstance().reportAdEvent(mMopubPid, "onAdVideoBarClick", ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Click_OV");
        UMManager.getInstance().behaviorEvent("Ad_Click_Slot", map);
    }

    @Override
    public void onClose(String adId) {
        LogUtil.d(TAG, "onRewardedVideoClosed   " + mMopubPid);
        // Closing is relayed as completion first and then as closed.
        mListener.onRewardedVideoCompleted(mMopubPid);
        mListener.onRewardedVideoClosed(mMopubPid);
        ReportUtil.getInstance().reportAdEvent(mMopubPid, "onAdClose", ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Close_OV");
        UMManager.getInstance().behaviorEvent("Ad_Close_Slot", map);
    }

    /**
     * Configuration errors reach neither the listener nor the reports, so no load failure is
     * signalled for them.
     */
    @Override
    public void onConfigError(String error) {
    }

    /**
     * Configuration loading is ignored as well.
     */
    @Override
    public void onConfigLoading() {
    }

    @Override
    public void onComplete(String adId) {
        // Completion is only reported and counted; the listener hears of completion from onClose
        // instead.
        ReportUtil.getInstance().reportAdEvent(mMopubPid, "onVideoComplete", ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Video_Copplete_OV");
        UMManager.getInstance().behaviorEvent("Ad_Video_Copplete_Slot", map);
    }

    @Override
    public void onVideoError(String adId) {
        LogUtil.d(TAG, "onRewardedVideoPlaybackError  " + mMopubPid + "  ");
        // A playback error reaches the listener and is counted as a failed show.
        mListener.onRewardedVideoPlaybackError(mMopubPid);
        ReportUtil.getInstance().reportAdEvent(mMopubPid, "onVideoError", ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Show_Fail_OV");
        UMManager.getInstance().behaviorEvent("Ad_Show_Fail_Slot", map);

    }

    /**
     * Cache events are ignored; load success alone signals readiness to the listener.
     */
    @Override
    public void onRewardVideoCached(String adId) {

    }


}
