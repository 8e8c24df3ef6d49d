/*
 * Full-screen video contract: only load takes the id pair, so each implementation decides which ad
 * show and hasRewardVideo refer to.
 */
package com.velvorix.molib.iml.tt;

import com.velvorix.molib.listener.FullScreenVideoListener;

public interface IFullScreenVideo {
    void load(String apkPid, String ttPid);

    void show();

    boolean hasRewardVideo();

    void setFullScreenVidelListener(FullScreenVideoListener listener);

    void setDownloadListener(DownLoadListener listener);


}
