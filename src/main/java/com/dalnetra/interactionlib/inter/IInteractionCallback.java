package com.dalnetra.interactionlib.inter;

public interface IInteractionCallback {

    /**
     * 插屏广告未准备好，可用于loading
     * SDK配置在请求中
     */
    void onConfigLoading();


    /**
     * 配置功能异常
     * @param error 错误信息
     */
    void onConfigError(String error);

    /**
     * 插屏广告缓存加载完成，可用于取消loading
     * @param adId 广告id
     */
    void onNativeExpressAdLoad(String adId);

    /**
     * 广告渲染成功
     * @param adId 广告id
     */
    void onRenderSuccess(String adId);

    /**
     * 广告渲染失败
     * @param adId 广告id
     */
    void onRenderFail(String adId);

    /**
     * 广告显示
     * @param adId 广告id
     */
    void onShow(String adId);

    /**
     * 广告点击
     * @param adId 广告id
     */
    void onClick(String adId);

    /**
     * 广告关闭
     * @param adId 广告id
     */
    void onClose(String adId);

    /**
     * 广告出错
     * @param error 错误信息
     */
    void onError(String error);

}
