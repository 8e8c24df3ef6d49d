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
     * @param type 广告类型
     */
    void onNativeExpressAdLoad(String type);

    /**
     * 广告渲染成功
     * @param type 广告类型
     */
    void onRenderSuccess(String type);

    /**
     * 广告渲染失败
     * @param type 广告类型
     */
    void onRenderFail(String type);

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

}
