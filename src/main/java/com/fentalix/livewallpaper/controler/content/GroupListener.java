/*
 * Receives the group-list download submitted by ContentManager.loadGroups and posts a
 * GroupRunnable to the main-looper handler, so parsing and the cache update run on the main
 * thread.
 */
package com.fentalix.livewallpaper.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

/**
 * 分组信息下载监听器
 */
final class GroupListener implements DownloadListener {

    final ContentManager controller;

    /**
     * 创建一个分组监听器
     * @param controller 该分组监听器的主控者
     */
    GroupListener(ContentManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onDownloadOver(final int result, DownloadTask task,
            final InputStream stream) {
        controller.handler.post(new GroupRunnable(this, result, stream));
    }

    @Override
    public final void onDownloadRefresh(DownloadTask task, int percent) {
    }

    @Override
    public final void onDownloadStart(DownloadTask task) {
    }

}
