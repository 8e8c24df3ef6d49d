package com.dalnetra.interactionlib.inter;

public interface MdRewardVideoListener {

    /**
     * 视频下载完成
     *
     * @param pid
     */
    void onLoad(String pid);

    /**
     * 视频下载出错
     *
     * @param pid
     * @param errorCode
     * @param extraCode
     */
    void onLoadError(String pid, int errorCode, int extraCode);

    /**
     * 视频开始播放
     *
     * @param pid
     */
    void onVideoStart(String pid);

    /**
     * 视频结束播放
     *
     * @param pid
     */
    void onVideoComplete(String pid);

    /**
     * 视频播放出错
     *
     * @param pid
     */
    void onVideoError(String pid);

    /**
     * 视频播放关闭
     *
     * @param pid
     */
    void onVideoClose(String pid);

    /**
     * 视频播放点击
     *
     * @param pid
     */
    void onVideoClick(String pid);
}
