/*
 * Receives hot-list downloads from ContentManager.loadHot, takes the WallpaperLoader stored in
 * task.tag and posts a HotRunnable with it to the main-looper handler. The loader's callbacks and
 * the cache updates therefore run on the main thread.
 */
package com.fentalix.livewallpaper.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.livewallpaper.controler.loader.WallpaperLoader;

import java.io.InputStream;

/**
 * 热门动态壁纸的下载监听器
 */
final class HotListener implements DownloadListener {

    final ContentManager controller;

    /**
     * 创建热门下载监听器
     * @param controller 该当前热门下载监听器的主控者
     */
    HotListener(ContentManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onDownloadOver(final int result, DownloadTask task,
            final InputStream stream) {
        final WallpaperLoader callback = (WallpaperLoader) task.tag;
        controller.handler.post(new HotRunnable(this, 
                result, stream, callback));
    }

    @Override
    public final void onDownloadRefresh(DownloadTask task, int percent) {
    }

    @Override
    public final void onDownloadStart(DownloadTask task) {
    }

}
