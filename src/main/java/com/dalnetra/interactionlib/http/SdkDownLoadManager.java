package com.dalnetra.interactionlib.http;

import static com.dalnetra.interactionlib.conf.Config.VIDEO_DIR;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalnetra.interactionlib.inter.IAdDownLoadListener;
import com.dalnetra.interactionlib.manager.DownloadManager;
import com.dalnetra.interactionlib.tools.SharedPreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class SdkDownLoadManager {
    private static final String TAG = "SdkDownLoadManager";
    private static SdkDownLoadManager ourInstance = null;
    private File mDownDir;
    private boolean isVideoValid;


    public boolean isVideoValid() {
        return isVideoValid;
    }

    private SdkDownLoadManager() {
    }

    public static SdkDownLoadManager getInstance() {
        if (ourInstance == null) {
            synchronized (SdkDownLoadManager.class) {
                if (ourInstance == null)
                    ourInstance = new SdkDownLoadManager();
            }
        }
        return ourInstance;
    }

    public void downloadVideo(Context context, String urlpath, IAdDownLoadListener listener) {
        if (Build.VERSION.SDK_INT >= 24) {
            mDownDir = new File(context.getFilesDir() + VIDEO_DIR);
        } else {
            String storepath = Environment.getExternalStorageDirectory() + VIDEO_DIR;
            mDownDir = new File(storepath);
        }
        if (!mDownDir.exists()) {
            mDownDir.mkdirs();
        }
        String fileName = getStrMD5(urlpath);
        saveVideoFromHttp(urlpath, fileName, context, listener);
    }

    private void saveVideoFromHttp(final String mDownloadUrl, final String fileName, final Context context, final IAdDownLoadListener listener) {
        final File downDir = mDownDir;
        ThreadPoolManager.executeTask(new Runnable() {
            @Override
            public void run() {
                listener.onRequestStart(mDownloadUrl);
                HttpURLConnection connection = null;
                try {
                    File saveFile = new File(downDir, fileName + ".mp4");
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                    int startPos = (int) saveFile.length();
                    URL url = new URL(mDownloadUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    setHttpHeader(url, connection, startPos, -1);
                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200) {
                        InputStream is = connection.getInputStream();
                        int mFileSize = connection.getContentLength();
                        RandomAccessFile raf = new RandomAccessFile(saveFile, "rwd");
                        raf.seek(startPos);
                        byte[] buffer = new byte[4096];
                        int readlen;
                        int mDownloadSize = startPos;
                        while ((readlen = is.read(buffer)) != -1) {
                            raf.write(buffer, 0, readlen);
                            mDownloadSize += readlen;
                            int percent = (int) (mDownloadSize * 100L / mFileSize);
                            double percent1 = (double) percent;
                            if ((int) (percent1 / 10) == 0 || (int) (percent1 / 10) == 5 || (int) (percent1 / 10) == 10) {
                                DownloadManager.getInstance(context).sendMessage(101, percent1);
                            }
                        }
                        if (is != null) {
                            is.close();
                        }
                        raf.close();
                        final File finalSaveFile = saveFile;
                        SharedPreferenceUtil.getInstance(context).putSP("videoPath", finalSaveFile.getAbsolutePath());
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess("", finalSaveFile.getAbsolutePath());
                                Log.d(TAG, "下载完成后存储路径：" + finalSaveFile.getAbsolutePath());
                            }
                        });
                        isVideoValid = true;
                        // 记录已下载的 url
                        DownloadManager.getInstance(context).addUrl(mDownloadUrl);
                        DownloadManager.getInstance(context).sendMessage(103, saveFile, mDownloadUrl);

                    } else {
                        isVideoValid = false;
                        listener.onError(connection.getResponseCode());
                        DownloadManager.getInstance(context).sendMessage(102, mDownloadUrl);
                    }
                } catch (Exception e) {
                    Log.e("mDownloadThread", e.toString());
                    isVideoValid = false;
                    listener.onFail(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * 下载Apk包
     * 以 url 的 MD5 作为文件名, 按协议选择下载方式;
     */
    public void downloadApk(Context context, String url) {
        if (Build.VERSION.SDK_INT >= 24) {
            String file = context.getFilesDir() + "/mdht/apk";
            mDownDir = new File(file);
        } else {
            String file = Environment.getExternalStorageDirectory() + "/mdht/apk";
            mDownDir = new File(file);
        }
        if (!mDownDir.exists()) {
            mDownDir.mkdirs();
        }
        String pkgname = getStrMD5(url);
        Log.d(TAG, "要下载的apk URL");
        if (url.startsWith("https://")) {
            saveApkFromHttps(url, pkgname, context);
        } else {
            saveApkFromHttp(url, pkgname, context);
        }
    }

    /**
     * 生成文件名
     */
    private String getStrMD5(String str) {
        if (null == str) {
            return null;
        } else {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("MD5");
                byte[] bs = str.getBytes();
                digest.update(bs);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return new BigInteger(1, digest.digest()).toString(16);
        }
    }

    private void setHttpHeader(URL url, HttpURLConnection conn, int contentStart, int contentEnd) {
        try {
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");
        } catch (Exception e) {
        }
    }

    /**
     * https下载
     */
    private void saveApkFromHttps(final String url, final String pkgname, final Context context) {
        final File downDir = mDownDir;
        ThreadPoolManager.executeTask(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL u = new URL(url);
                    connection = (HttpURLConnection) u.openConnection();
                    File file = new File(downDir, pkgname + ".apk");
                    if (file.exists()) {
                        file.delete();
                    }
                    int startPos = (int) file.length();
                    setHttpHeader(u, connection, startPos, -1);
                    int responseCode = connection.getResponseCode();//获取返回值

                    if (responseCode == 200) {//正常连接
                        InputStream is = connection.getInputStream();//获取输入流
                        int filesize = connection.getContentLength();//根据响应获取文件大小
                        DownloadManager.getInstance(context).sendMessage(100, url, filesize);
                        byte[] bs = new byte[1024];//缓冲池
                        int len;//判断读取到末尾
                        FileOutputStream fos = new FileOutputStream(file);
                        int downSize = 0;
                        while ((len = is.read(bs)) != -1) {
                            fos.write(bs, 0, len);
                            downSize += len;
                            int percent = (int) (downSize * 100L / filesize);
                            DownloadManager.getInstance(context).sendMessage(101, (double) percent);
                        }
                        fos.flush();
                        fos.close();
                        if (is != null) {
                            is.close();
                        }
                        SharedPreferenceUtil.getInstance(context).putSP("apkPath", pkgname);
                        DownloadManager.getInstance(context).sendMessage(103, file, url);
                    } else {
                        DownloadManager.getInstance(context).sendMessage(102, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DownloadManager.getInstance(context).sendMessage(102, url);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }


    /**
     * http下载
     */
    private void saveApkFromHttp(final String url, final String pkgname,
                                 final Context context) {
        final File downDir = mDownDir;
        ThreadPoolManager.executeTask(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    File saveFile = new File(downDir, pkgname + ".apk");
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                    int startPos = (int) saveFile.length();
                    URL httpurl = new URL(url);
                    connection = (HttpURLConnection) httpurl.openConnection();
                    setHttpHeader(httpurl, connection, startPos, -1);
                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200) {
                        InputStream is = connection.getInputStream();
                        int mFileSize = connection.getContentLength();
                        DownloadManager.getInstance(context).sendMessage(100, url, mFileSize);
                        RandomAccessFile raf = new RandomAccessFile(saveFile, "rwd");
                        raf.seek(startPos);
                        byte[] buffer = new byte[4096];
                        int readlen;
                        int mDownloadSize = startPos;
                        while ((readlen = is.read(buffer)) != -1) {
                            raf.write(buffer, 0, readlen);
                            mDownloadSize += readlen;
                            int percent = (int) (mDownloadSize * 100L / mFileSize);
                            double percent1 = (double) percent;
                            if ((int) (percent1 / 10) == 0 || (int) (percent1 / 10) == 5 || (int) (percent1 / 10) == 10) {
                                DownloadManager.getInstance(context).sendMessage(101, percent1);
                            }
                        }
                        if (is != null) {
                            is.close();
                        }
                        raf.close();
                        SharedPreferenceUtil.getInstance(context).putSP("apkPath", pkgname);
                        DownloadManager.getInstance(context).sendMessage(103, saveFile, url);
                    } else {
                        DownloadManager.getInstance(context).sendMessage(102, url);
                    }
                } catch (Exception e) {
                    Log.e("mDownloadThread", e.toString());
                    DownloadManager.getInstance(context).sendMessage(102, url);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
