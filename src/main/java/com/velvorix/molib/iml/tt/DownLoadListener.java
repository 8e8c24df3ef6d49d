/*
 * Download progress callbacks for an ad's app, each tagged with apkPid and ttPid; stages that have
 * them also carry byte counts, file name and app name. FullScreenVideo relays the SDK's download
 * listener into it.
 */
package com.velvorix.molib.iml.tt;

public interface DownLoadListener {
    void onIdle(String apkPid, String ttPid);
    void onDownloadActive(String apkPid, String ttPid, long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(String apkPid, String ttPid, long totalBytes, long currBytes, String fileName, String appName);
    void onDownloadFailed(String apkPid, String ttPid, long totalBytes, long currBytes, String fileName, String appName);
    void onDownloadFinished(String apkPid, String ttPid, long totalBytes, String fileName, String appName);
    void onInstalled(String apkPid, String ttPid, String fileName, String appName);
}
