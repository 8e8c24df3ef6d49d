/*
 * Life-cycle events of a full-screen video ad, each tagged with the apkPid and ttPid of its load.
 * Most also carry adType: FullScreenVideo passes the loaded ad's interaction type,
 * MDFullScreenVideo a fixed value.
 */
package com.velvorix.molib.listener;

public interface FullScreenVideoListener {
    /**
     * Reports a failed load with its code and message; it carries no adType.
     */
    void onError(String apkPid, String ttPid, int code, String message);
    /**
     * 全屏视频广告加载完成，代表资源加载完毕，不代表视频缓存完毕
     */
    void onFullScreenVideoAdLoad(String apkPid, String ttPid,int adType);

    /**
     * 全屏广告视频缓存完成，播放不会卡顿
     */
    void onFullScreenVideoCached(String apkPid, String ttPid);

    /**
     * 广告展示
     */
    void onAdShow(String apkPid, String ttPid, int adType);

    /**
     * 视频条点击，仅在广告内容是视频时触发
     */
    void onAdVideoBarClick(String apkPid, String ttPid, int adType);

    /**
     * 广告关闭
     */
    void onAdClose(String apkPid, String ttPid, int adType);

    /**
     * 视频播放完成
     */
    void onVideoComplete(String apkPid, String ttPid, int adType);

    /**
     * 视频播放跳过
     */
    void onSkippedVideo(String apkPid, String ttPid, int adType);

}
