package com.fentalix.controler.tools.download;

import java.io.InputStream;

/**
 * 下载事件监听器
 */
public interface DownloadListener {

    /**
     * 下载结束
     * @param result 0成功，12服务器错误，13下载失败
     * @param task 下载任务
     * @param stream 下载的内容，失败时为null
     */
    void onDownloadOver(int result, DownloadTask task, InputStream stream);

    /**
     * 下载进度
     * @param task 下载任务
     * @param percent 已经下载的百分比
     */
    void onDownloadRefresh(DownloadTask task, int percent);

    /**
     * 开始下载
     * @param task 下载任务
     */
    void onDownloadStart(DownloadTask task);

}
