/*
 * Receives entry-list downloads from ContentManager.loadEntry and posts an EntryRunnable to the
 * main-looper handler. The task itself is not passed on, because entry results use no loader or
 * category.
 */
package com.fentalix.livewallpaper.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

/**
 * 入口内容的下载监听器
 */
final class EntryListener implements DownloadListener {

    final ContentManager controller;

    /**
     * 创建入口下载监听器
     * @param controller 入口下载监听器的主控者
     */
    EntryListener(ContentManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onDownloadOver(final int result, DownloadTask task,
            final InputStream stream) {
        controller.handler.post(new EntryRunnable(this, 
                result, stream));
    }

    @Override
    public final void onDownloadRefresh(DownloadTask task, int percent) {
    }

    @Override
    public final void onDownloadStart(DownloadTask task) {
    }

}
