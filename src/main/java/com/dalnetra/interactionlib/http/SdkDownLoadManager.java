/*
 * Downloads reward videos and APK files to local storage and reports progress and results.
 * downloadVideo and downloadApk choose a folder, name the file after the MD5 hex of its URL and
 * queue the transfer on ThreadPoolManager. The worker replaces any old file, streams a 200
 * response body to disk, sends loading, completion and error messages to DownloadManager and
 * records the saved location in SharedPreferenceUtil. Video downloads also report to an
 * IAdDownLoadListener and set isVideoValid. The shared mDownDir field is reassigned on every call,
 * so each task captures its own copy before it is queued.
 */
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
    /**
     * Reassigned by every downloadVideo and downloadApk call; the save methods copy it into a
     * local first, so a later call cannot redirect a task that is already queued.
     */
    private File mDownDir;
    /**
     * Written from worker threads: it becomes true after a video finishes and false after a
     * non-200 reply or an exception, so it reflects only the most recently finished video
     * download.
     */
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

    /**
     * From API 24 (N) videos go under the app's private files folder, and on earlier versions
     * under the external storage root; the file is named by the URL's MD5 hex, so the same URL
     * maps to the same file.
     */
    public void downloadVideo(Context context, String urlpath, IAdDownLoadListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mDownDir = new File(context.getFilesDir() + VIDEO_DIR);
        } else {
            mDownDir = new File(Environment.getExternalStorageDirectory() + VIDEO_DIR);
        }
        if (!mDownDir.exists()) {
            mDownDir.mkdirs();
        }
        String fileName = getStrMD5(urlpath);
        saveVideoFromHttp(urlpath, fileName, context, listener);
    }

    private void saveVideoFromHttp(final String downloadUrl, final String fileName, final Context context, final IAdDownLoadListener listener) {
        final File downDir = mDownDir;
        ThreadPoolManager.executeTask(new Runnable() {
            @Override
            public void run() {
                // Called on the pool thread before connecting, unlike onSuccess, which is posted
                // to the main thread.
                listener.onRequestStart(downloadUrl);
                HttpURLConnection connection = null;
                try {
                    File saveFile = new File(downDir, fileName + ".mp4");
                    // Any earlier copy is deleted first, so File.length() below normally returns 0
                    // and the download starts from the first byte.
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                    int startPos = (int) saveFile.length();
                    URL url = new URL(downloadUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    // The headers must be set before getResponseCode, which opens the connection.
                    setHttpHeader(url, connection, startPos, -1);
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        // getContentLength returns -1 when the server sends no length, which makes
                        // every percent below negative; a length of 0 makes the division throw
                        // ArithmeticException, which the catch handles.
                        int fileSize = connection.getContentLength();
                        // Mode "rwd" writes each chunk's content synchronously to the device
                        // before write returns.
                        RandomAccessFile raf = new RandomAccessFile(saveFile, "rwd");
                        raf.seek(startPos);
                        byte[] buffer = new byte[4096];
                        int readlen;
                        int downloadedSize = startPos;
                        while ((readlen = is.read(buffer)) != -1) {
                            raf.write(buffer, 0, readlen);
                            downloadedSize += readlen;
                            // The 100L forces long arithmetic, because in int downloadedSize * 100
                            // would overflow past about 21 MB. For example, 1,024,000 of 2,000,000
                            // bytes gives 51.
                            int percent = (int) (downloadedSize * 100L / fileSize);
                            // Throttles progress messages: percent/10 is 0 for 0-9, 5 for 50-59
                            // and 10 for 100, so 51 is sent while 30 is skipped.
                            if (percent / 10 == 0 || percent / 10 == 5 || percent / 10 == 10) {
                                DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_LOADING, (double) percent);
                            }
                        }
                        if (is != null) {
                            is.close();
                        }
                        raf.close();
                        // Stores the absolute path, whereas the APK methods store only the bare
                        // hash name.
                        SharedPreferenceUtil.getInstance(context).putSP("videoPath", saveFile.getAbsolutePath());
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // This runs later on the main thread, so isVideoValid below may
                                // already be true when it executes.
                                listener.onSuccess("", saveFile.getAbsolutePath());
                                Log.d(TAG, "下载完成后存储路径：" + saveFile.getAbsolutePath());
                            }
                        });
                        isVideoValid = true;
                        // 记录已下载的 url
                        DownloadManager.getInstance(context).addUrl(downloadUrl);
                        // DOWN_COMPLETE carries both the saved File and the source URL.
                        DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_COMPLETE, saveFile, downloadUrl);

                    } else {
                        isVideoValid = false;
                        // onError receives the raw HTTP status and runs on the pool thread.
                        listener.onError(connection.getResponseCode());
                        DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_ERROR, downloadUrl);
                    }
                } catch (Exception e) {
                    Log.e("mDownloadThread", e.toString());
                    isVideoValid = false;
                    // An exception leads to onFail on the pool thread and, unlike a bad status
                    // code, sends no DOWN_ERROR message.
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
        // Uses the same folder rule as downloadVideo but under an apk subfolder, and the file is
        // again named by the URL's MD5 hex.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mDownDir = new File(context.getFilesDir() + "/mdht/apk");
        } else {
            mDownDir = new File(Environment.getExternalStorageDirectory() + "/mdht/apk");
        }
        if (!mDownDir.exists()) {
            mDownDir.mkdirs();
        }
        String fileName = getStrMD5(url);
        Log.d(TAG, "要下载的apk URL");
        // The prefix check is case-sensitive; both branches open the connection the same way and
        // differ only in how they write the file and how often they report progress.
        if (url.startsWith("https://")) {
            saveApkFromHttps(url, fileName, context);
        } else {
            saveApkFromHttp(url, fileName, context);
        }
    }

    /**
     * 生成文件名
     */
    private String getStrMD5(String str) {
        // A null input, or a digest failure, returns null, which then becomes the literal file
        // name "null" plus the extension.
        if (null == str) {
            return null;
        } else {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so for non-ASCII URLs the hash
                // depends on that charset.
                byte[] bs = str.getBytes();
                digest.update(bs);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Signum 1 keeps the value positive, but toString(16) drops leading zeros: a digest
            // that starts with byte 0x0a gives a name that starts with "a" and is only 31
            // characters long.
            return new BigInteger(1, digest.digest()).toString(16);
        }
    }

    /**
     * Forces GET and a fixed set of Accept, language, charset and keep-alive headers; any
     * exception is swallowed, leaving whatever the connection already had.
     */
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
    private void saveApkFromHttps(final String url, final String fileName, final Context context) {
        final File downDir = mDownDir;
        ThreadPoolManager.executeTask(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL u = new URL(url);
                    connection = (HttpURLConnection) u.openConnection();
                    File file = new File(downDir, fileName + ".apk");
                    if (file.exists()) {
                        file.delete();
                    }
                    // This is 0, because the file was just deleted.
                    int startPos = (int) file.length();
                    setHttpHeader(u, connection, startPos, -1);
                    int responseCode = connection.getResponseCode();//获取返回值

                    if (responseCode == HttpURLConnection.HTTP_OK) {//正常连接
                        InputStream is = connection.getInputStream();//获取输入流
                        int filesize = connection.getContentLength();//根据响应获取文件大小
                        // DOWN_START is sent with the URL and the reported size, which is -1 when
                        // the server omits the length.
                        DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_START, url, filesize);
                        byte[] bs = new byte[1024];//缓冲池
                        int len;//判断读取到末尾
                        // Unlike the plain HTTP branch, this one writes through a FileOutputStream
                        // with a 1 KB buffer.
                        FileOutputStream fos = new FileOutputStream(file);
                        int downSize = 0;
                        while ((len = is.read(bs)) != -1) {
                            fos.write(bs, 0, len);
                            downSize += len;
                            int percent = (int) (downSize * 100L / filesize);
                            // Sent for every chunk with no throttling; read may return less than 1
                            // KB, so a 10 MB file produces at least 10,240 messages.
                            DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_LOADING, (double) percent);
                        }
                        fos.flush();
                        fos.close();
                        if (is != null) {
                            is.close();
                        }
                        // Only the hash name is stored under apkPath, without the folder or
                        // ".apk".
                        SharedPreferenceUtil.getInstance(context).putSP("apkPath", fileName);
                        DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_COMPLETE, file, url);
                    } else {
                        // Any non-200 status, like an exception below, ends in DOWN_ERROR with no
                        // other callback.
                        DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_ERROR, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_ERROR, url);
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
    private void saveApkFromHttp(final String url, final String fileName,
                                 final Context context) {
        final File downDir = mDownDir;
        ThreadPoolManager.executeTask(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    File saveFile = new File(downDir, fileName + ".apk");
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                    int startPos = (int) saveFile.length();
                    URL httpurl = new URL(url);
                    connection = (HttpURLConnection) httpurl.openConnection();
                    setHttpHeader(httpurl, connection, startPos, -1);
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        int fileSize = connection.getContentLength();
                        DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_START, url, fileSize);
                        // Uses an "rwd" RandomAccessFile and a 4 KB buffer, with the same
                        // throttled progress as the video download.
                        RandomAccessFile raf = new RandomAccessFile(saveFile, "rwd");
                        raf.seek(startPos);
                        byte[] buffer = new byte[4096];
                        int readlen;
                        int downloadedSize = startPos;
                        while ((readlen = is.read(buffer)) != -1) {
                            raf.write(buffer, 0, readlen);
                            downloadedSize += readlen;
                            int percent = (int) (downloadedSize * 100L / fileSize);
                            if (percent / 10 == 0 || percent / 10 == 5 || percent / 10 == 10) {
                                DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_LOADING, (double) percent);
                            }
                        }
                        if (is != null) {
                            is.close();
                        }
                        raf.close();
                        SharedPreferenceUtil.getInstance(context).putSP("apkPath", fileName);
                        DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_COMPLETE, saveFile, url);
                    } else {
                        DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_ERROR, url);
                    }
                } catch (Exception e) {
                    Log.e("mDownloadThread", e.toString());
                    DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_ERROR, url);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
