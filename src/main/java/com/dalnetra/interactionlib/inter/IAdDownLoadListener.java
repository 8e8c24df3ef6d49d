package com.dalnetra.interactionlib.inter;

public interface IAdDownLoadListener<T> {

    /**
     * 开始请求 url
     * @param url
     */
    void onRequestStart(String url);

    /**
     * 下载进度
     * @param loaded
     * @param fileSize
     */
    void onProgress(double loaded, double fileSize);

    /**
     * 下载完成
     * @param result
     * @param filePath
     */
    void onSuccess(T result, String filePath);

    /**
     * 下载完成
     */
    void onComplete();

    /**
     * 下载出错
     * @param error
     */
    void onError(T error);

    /**
     * 下载失败
     * @param cause
     */
    void onFail(T cause);


    /**
     * 下载链接
     * @param id
     */
    void onClickId(String id);
}
