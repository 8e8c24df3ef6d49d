/*
 * Saves an HTTP response body to a file in a given directory and reports the result on the main
 * thread. dealStream takes an open connection and names the file after the last path segment of
 * the request URL. It copies the stream in 2048-byte chunks, then posts success with the File or,
 * on IOException, failure with the exception text. The finally block disconnects the connection
 * whether the copy succeeded or failed.
 */
package com.velvorix.molib.httplib.adapter;

import com.velvorix.molib.util.MainThread;
import com.velvorix.molib.httplib.iml.IAdapter;
import com.velvorix.molib.httplib.iml.ResponseCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;

public class ResponseFileAdapter implements IAdapter<File> {
    /**
     * Target directory; if absent, mkdir creates only its last level, so parent directories must
     * already exist.
     */
    private String mPath = null;

    public ResponseFileAdapter(String path) {
        mPath = path;
    }



    @Override
    public void dealStream(HttpURLConnection conn, ResponseCallback<File> callback) {
        try {
            // 获取文件大小
            double fileLength = conn.getContentLength();
            // 获取服务端返回来的数据  得到下载地址
            InputStream is = conn.getInputStream();
            String filePath = conn.getURL().getFile();
            // Takes the text after the last separator, e.g. "/dl/app.apk" gives "app.apk";
            // URL.getFile keeps any query string, so it becomes part of the name.
            String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
            // 创建目录
            File dir = new File(mPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // 创建 文件
            final File file = new File(dir + File.separator + fileName);
            //
            OutputStream os = new FileOutputStream(file);
            // 当前的下载数据大小应该是从0开始的。
            long progress = 0;
            // 每次读取数据的大小
            int len = 0;
            // 定义缓冲区
            byte buffer[] = new byte[2048];
            while ((len = is.read(buffer)) != -1) {
                //写数据
                os.write(buffer, 0, len);

                // 计算当前进度
                progress += len;
                double fraction = progress / fileLength;
                double progressValue = new BigDecimal(fraction).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
            }
            if (callback != null)
                MainThread.run(new Runnable() {
                    @Override
                    public void run() {
                        callback.success(file);
                    }
                });

            // 关闭资源
            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            // With a null callback, failures are only printed.
            if (callback != null)
                MainThread.run(new Runnable() {
                    @Override
                    public void run() {
                        callback.fail(e.toString());
                    }
                });

        } finally {
            // 关闭连接
            if (conn != null) {
                // Runs after both success and failure, releasing the connection once the streams
                // have been handled.
                conn.disconnect();
            }
        }
    }

}
