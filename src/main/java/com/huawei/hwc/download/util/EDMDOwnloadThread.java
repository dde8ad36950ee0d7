/*
 * Downloads one file over HTTP GET into the local path stored on its EdmDownloadInfolocal, always
 * writing from the first byte. run lowers the thread priority, calls checkPause once, then calls
 * executeDownload. Inside the read loop, checkPause runs again before each read of at most 4096
 * bytes, so a status change made elsewhere can end the loop. Every state or progress change goes
 * through updateMsg. updateMsg saves the record through MyDownLoadManager and posts the same info
 * object to the handler as message 1. The status codes set here are 4 by checkPause, 5 when the
 * byte count reaches the stored size, and 6 when a DownloadException reaches run.
 */
package com.huawei.hwc.download.util;

import android.os.Handler;
import android.os.Message;

import cn.woblog.android.downloader.exception.DownloadException;
import cn.woblog.android.downloader.exception.DownloadPauseException;

import com.huawei.hwc.download.common.MyDownLoadManager;
import com.huawei.hwc.download.entity.EdmDownloadInfolocal;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 下载线程,此线程为一个任务
 */
public class EDMDOwnloadThread implements Runnable {
    public static final String TAG = "DownloadThread";

    private int retryDownloadCount = 0;
    private  InputStream inputStream;
    // 下载任务信息
    private final EdmDownloadInfolocal edmDownloadInfolocal;
    /**
     * Gets message what 1, with the info object as obj, after each database save. The receiver is
     * handed the same instance that this thread keeps mutating.
     */
    private Handler mHandler; // 主线程发来的消息对象
    /**
     * 创建新的下载流
     * @param edmDownloadInfo 下载任务信息
     * @param handler 用于通知主线程的Handler
     */
    public EDMDOwnloadThread(EdmDownloadInfolocal edmDownloadInfo,Handler handler) {
        this.edmDownloadInfolocal = edmDownloadInfo;
        this.mHandler=handler;
    }

    /**
     * 任务开始 区分暂停和下载,如果需要暂停则设置当前状态为暂停
     * 更新数据库和主线程，如果需要下载则开始下载，否则表示等待下载 更新数据库和主线程
     *
     *
     */
    @Override
    public void run() {

        // 设置下载任务的优先级  数字越小优先级越高
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        checkPause();  // 判断下载任务是否正在运行
        try {
           executeDownload();
        } catch (DownloadException e) {
            // Any DownloadException from executeDownload ends up here. The record is marked 6,
            // saved and posted, and the exception is not rethrown.
            edmDownloadInfolocal.setStatus(6);
            updateMsg(edmDownloadInfolocal);
        }
    }


    /**
     * 执行下载，将数据写入本地文件
     */
    private void executeDownload() {
        HttpURLConnection connection = null;
        RandomAccessFile randomAccessFile = null;
        try {
            // 开启网络连接，因为要开启网络连接，所以在进行网络的操作的时候一定要记得开启线程
            URL url = new URL(edmDownloadInfolocal.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            // Each timeout is 10 seconds. A stalled connect or read throws a
            // SocketTimeoutException, which is an IOException, so the catch below turns it into
            // code 5.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setRequestMethod("GET");
            // 获取响应码
            int responseCode = connection.getResponseCode();
            // Only 206 and 200 are accepted. Any other code raises a DownloadException with code 8
            // before the local file is opened.
            if (responseCode != HttpURLConnection.HTTP_PARTIAL
                    && responseCode != HttpURLConnection.HTTP_OK) {
                throw new DownloadException(8,
                        "UnSupported response code:" + responseCode);
            }
            // 从请求接口返回 InputStream（获取输入流）
            inputStream = connection.getInputStream();
            // 创建本地文件
            randomAccessFile = new RandomAccessFile(edmDownloadInfolocal.getPath(), "rwd");
            // 然后刚开始写文件，所以这个要从0开始
            randomAccessFile.seek(0);
            // 4K
            byte[] b = new byte[4096];
            // Counts the bytes written in this run. Because writing starts at offset 0, this count
            // is also the absolute file position.
            int total = 0;
            while (true) {
                // 如果不是下载中（可能被停止）、跳出
                if (checkPause()) {

                    // checkPause returns true when the status is 4, when the manager reports no
                    // need to download, or when the status is 7. Any of these ends the loop with
                    // the data written so far.
                    break;

                }
                // 如果当前任务在下载中，则进行写入
                int len = inputStream.read(b);
                // 表示读完
                if (len == -1) {
                    break;
                }

                // 把这个b写到文件里面
                randomAccessFile.write(b, 0, len);
                // Progress is saved and posted after every chunk. For example, a 10,000-byte body
                // read in full 4096-byte chunks gives three updates: 4096, 8192 and 10000.
                total += len;
                //设置当前下载进度
                edmDownloadInfolocal.setProgress(total);
                updateMsg(edmDownloadInfolocal);
            }
            // Status 5 is set only when the bytes read reach the stored size; a stopped stream
            // keeps its paused or removed status, and a short one fails.
            if(total >= edmDownloadInfolocal.getSize()){
                edmDownloadInfolocal.setStatus(5);
                updateMsg(edmDownloadInfolocal);
            } else if (!checkPause()) {
                throw new DownloadException(5, "Stream ended early");
            }
        } catch (final ProtocolException e) {
            // ProtocolException is a subclass of IOException, so this clause has to stay ahead of
            // the IOException clause or it would never be reached.
            throw new DownloadException(4, "Protocol error", e);
        }catch (IOException e) {
            throw new DownloadException(5, "IO error", e);
        } catch (DownloadPauseException e) {
            // 下载被暂停、停止、死机了...
        } catch (Exception e) {
            // Any exception not matched above is wrapped as code 9, with the original kept as its
            // cause.
            throw new DownloadException(9, "other error", e);
        } finally {
            // 断开网络连接
            if (connection != null) {
                // The connection and the file are both released in finally, whether the download
                // finished, stopped or threw.
                connection.disconnect();
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    // A failure to close the file is only printed, so it never replaces an
                    // exception already on its way out.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断文件是否下载，如果不是，则修改数据，否则继续下载, 即判断当前状态
     *
     *
     */
    private boolean checkPause() {
        // Returns false only when the status is neither 4 nor 7 and the manager reports that
        // downloading is needed. With status 7 under that same condition, it returns true and
        // changes nothing. In every other case it sets status 4, saves, and returns true.
        boolean isSuccess = true;
        // 如果状态不在下载中或者等待下载,更新为暂停状态
        if (edmDownloadInfolocal.getStatus()!=4&&MyDownLoadManager.getInstance().isNeedDownload()) {
            if(edmDownloadInfolocal.getStatus()!=7){
                isSuccess = false;
            }
        } else {
            edmDownloadInfolocal.setStatus(4);
            // 更新数据库
            updateMsg(edmDownloadInfolocal);
        }

        return isSuccess;
    }


    /**
     * 更新数据库并通知主线程
     *
     * @param info 下载信息
     */
    private void updateMsg(EdmDownloadInfolocal info){
        // The record is saved before the message is sent, so the receiver can expect the database
        // to already hold what the message carries.
        MyDownLoadManager.getInstance().createOrUpdateEdm(info);
        Message msg = mHandler.obtainMessage(1);
        msg.obj = info;
        msg.sendToTarget();
    }

}
