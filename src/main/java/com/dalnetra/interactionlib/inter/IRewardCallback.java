package com.dalnetra.interactionlib.inter;

public interface IRewardCallback {

    /**
     * 广告未准备好，可用于loading
     * SDK配置在请求中
     */
    void onConfigLoading();

    /**
     * 配置功能异常
     * @param error 错误信息
     */
    void onConfigError(String error);

    /**
     * 广告缓存加载完成，可用于取消loading
     * @param type 广告类型
     */
    void onRewardAdLoad(String type);

    /**
     * 广告视频缓存加载完成，可用于取消loading
     * @param type 广告类型
     */
    void onRewardVideoCached(String type);

    /**
     * 广告显示
     * @param type 广告类型
     */
    void onShow(String type);

    /**
     * 广告点击
     * @param type 广告类型
     */
    void onClick(String type);

    /**
     * 广告关闭
     * @param type 广告类型
     */
    void onClose(String type);

    /**
     * 广告出错
     * @param error 错误信息
     */
    void onError(String error);

    /**
     * 验证完成
     * @param type 广告类型
     */
    void onComplete(String type);

    /**
     * 广告缓存视频出错
     * @param type 广告类型
     */
    void onVideoError(String type);
}
