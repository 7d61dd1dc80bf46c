/*
 * Receives new-list downloads from ContentManager.loadNewWallpapers, takes the WallpaperLoader
 * stored in task.tag and posts a NewRunnable with it to the main-looper handler. The loader's
 * callbacks and the cache updates therefore run on the main thread.
 */
package com.fentalix.livewallpaper.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.livewallpaper.controler.loader.WallpaperLoader;

import java.io.InputStream;

/**
 * 最新动态壁纸的监听器
 */
final class NewListener implements DownloadListener {

    final ContentManager controller;

    /**
     * 最新的动态壁纸监听器
     * @param controller 该最新的动态壁纸监听器的主控者
     */
    NewListener(ContentManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onDownloadOver(final int result, DownloadTask task,
            final InputStream stream) {
        final WallpaperLoader callback = (WallpaperLoader) task.tag;
        controller.handler.post(new NewRunnable(this, 
                result, stream, callback));
    }

    @Override
    public final void onDownloadRefresh(DownloadTask task, int percent) {
    }

    @Override
    public final void onDownloadStart(DownloadTask task) {
    }

}
