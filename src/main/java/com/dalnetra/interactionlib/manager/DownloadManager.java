/*
 * Tracks in-progress downloads by URL and handles their status messages on the main thread.
 * Download code claims a URL with addUrl, which returns false if the URL is already listed, then
 * posts DOWN_* codes through sendMessage. The static handler logs start and progress, drops the
 * URL on error, and on completion installs .apk files, reports "downloadComplete" using the map
 * from setReportArgs, and drops the URL so it can be fetched again.
 */
package com.dalnetra.interactionlib.manager;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dalnetra.interactionlib.tools.ReportUtil;
import com.dalnetra.interactionlib.tools.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadManager {

    /**
     * Argument layouts expected per code: START takes (url, Integer size), LOADING takes (Double
     * percent), ERROR takes (url), and COMPLETE takes (File, url).
     */
    public static final int DOWN_START = 100;
    public static final int DOWN_LOADING = 101;
    public static final int DOWN_ERROR = 102;
    public static final int DOWN_COMPLETE = 103;
    private static DownloadManager instance;
    /**
     * Kept from the first getInstance call; later calls do not change it.
     */
    private static Context mContext;
    /**
     * Shared with the caller of setReportArgs; completion overwrites its "event" key.
     */
    private static Map<String, Object> reportParams;
    private static final String TAG = DownloadManager.class.getSimpleName();
    private List<String> downUrlList = new ArrayList<>();
    //在主线程处理下载状态消息
    private static Handler mDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A mismatched argument layout makes the casts below throw ClassCastException on the
            // main thread.
            Object[] params = (Object[]) msg.obj;
            switch (msg.what) {
                case DOWN_START:
                    String startUrl = (String) params[0];
                    int max = (int) params[1];
                    Log.d(TAG, "开始下载" + startUrl + " apk 大小：" + max);
                    break;

                case DOWN_LOADING:
                    double percent = (double) params[0];
                    Log.d(TAG, "下载进度=====" + percent + "%");
                    break;

                case DOWN_ERROR:
                    String downUrl = (String) params[0];
                    Log.d(TAG, "下载失败" + downUrl);
                    if (downUrl != null) {
                        getInstance(mContext).removeUrl(downUrl);
                    }
                    break;

                case DOWN_COMPLETE:
                    File file = (File) params[0];
                    String url = (String) params[1];
                    Log.d(TAG, "下载成功" + url);
                    if (url != null && url.endsWith(".apk")) {
                        // Android 7.0 and above take the installApkAbove7 path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //7.0
                            Tools.installApkAbove7(mContext, file);
                        } else {
                            Tools.installApk(mContext, file);
                        }
                    }
                    if (url != null) {
                        if (reportParams != null) {
                            reportParams.put("event", "downloadComplete");
                            ReportUtil.getInstance().reportAct(reportParams);
                        }
                        getInstance(mContext).removeUrl(url);
                    }
                    break;
            }
        }
    };

    //发送下载状态消息
    public void sendMessage(int what, Object... args) {
        // The varargs arrive as an Object[] in msg.obj; for example, sendMessage(DOWN_COMPLETE,
        // file, url) yields params[0]=file and params[1]=url.
        mDownHandler.sendMessage(mDownHandler.obtainMessage(what, args));
    }

    private DownloadManager(Context context) {
        mContext = context;
    }

    /**
     * Only the first call's context is used.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    public List<String> getDownUrlList() {
        if (downUrlList == null) {
            downUrlList = new ArrayList<>();
        }
        return downUrlList;
    }

    /**
     * Duplicates are detected with equals, so the same URL string cannot be claimed twice until it
     * is removed.
     */
    public boolean addUrl(String downUrl) {
        if (downUrlList.contains(downUrl)) {
            return false;
        } else {
            downUrlList.add(downUrl);
            return true;
        }
    }

    private void removeUrl(String downUrl) {
        downUrlList = getDownUrlList();
        if (downUrlList != null && downUrlList.contains(downUrl)) {
            downUrlList.remove(downUrl);
            Log.d(DownloadManager.TAG, "移除下载链接");
        }
    }

    /**
     * Stores the map itself, not a copy.
     */
    public static void setReportArgs(Map<String, Object> map) {
        reportParams = map;
    }
}
