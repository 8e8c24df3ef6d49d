/*
 * Life-cycle events of a reward video ad, each tagged with apkPid and ttPid, most with adType.
 * Compared with FullScreenVideoListener it adds a playback error event and a reward-granted event
 * (onRewardVerify). ITTRewardVideo implementations deliver their events here.
 */
package com.velvorix.molib.listener;

public interface RewardVideoAdListener {
    /**
     * Reports a failed load with its code and message; it carries no adType.
     */
    void onError(String apkPid, String ttPid, int code, String message);
    /**
     * 视频广告加载完成
     */
    void onRewardVideoAdLoad(String apkPid, String ttPid, int adType);

    /**
     * 广告已缓存到本地，播放不卡顿
     */
     void onRewardVideoCached(String apkPid, String ttPid);

    /**
     * 广告展示
     */
    void onAdShow(String apkPid, String ttPid, int adType);

    /**
     * 广告关闭
     */
    void onAdClose(String apkPid, String ttPid, int adType);

    /**
     * 视频条点击
     */
    void onAdVideoBarClick(String apkPid, String ttPid, int adType);

    /**
     * 广告视频播放完成
     */
    void onVideoComplete(String apkPid, String ttPid, int adType);

    /**
     * 广告视频播放出错
     */
    void onVideoError(String apkPid, String ttPid, int adType);

    /**
     * 广告跳过
     */
    void onSkippedVideo(String apkPid, String ttPid, int adType);

    /**
     * 广告奖励发放
     */
    void onRewardVerify(String apkPid, String ttPid, int adType);
}
