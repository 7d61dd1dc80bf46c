/*
 * Receives search-result downloads from ContentManager.searchWallpapers and posts a SearchRunnable
 * to the main-looper handler. Unlike the other list listeners it passes on the whole task, and the
 * runnable reads the loader from it.
 */
package com.fentalix.livewallpaper.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

/**
 * 搜索结果下载监听器
 */
final class SearchListener implements DownloadListener {

    final ContentManager controller;

    /**
     * 创建搜索结果下载监听器的委托人
     * @param controller 它的委托人
     */
    SearchListener(ContentManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onDownloadOver(final int result, DownloadTask task,
            final InputStream stream) {
        controller.handler.post(new SearchRunnable(this, 
                result, task, stream));
    }

    @Override
    public final void onDownloadRefresh(DownloadTask task, int percent) {
    }

    @Override
    public final void onDownloadStart(DownloadTask task) {
    }

}
