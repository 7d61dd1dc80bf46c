/*
 * Receives category list downloads submitted by ContentManager.loadCategory and hands each one to
 * a CategoryRunnable on the main-looper handler. Parsing, cache updates and loader callbacks
 * therefore run on the main thread.
 */
package com.fentalix.livewallpaper.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.livewallpaper.controler.loader.WallpaperLoader;

import java.io.InputStream;

/**
 * 分类内容下载监听器
 */
final class CategoryListener implements DownloadListener {

    final ContentManager controller;

    /**
     * 内容监听器
     * @param controller 当前内容监听器的主控者
     */
    CategoryListener(ContentManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onDownloadOver(final int result, DownloadTask task,
            final InputStream stream) {
        // loadCategory stores the category name in task.data and the WallpaperLoader in task.tag;
        // both are read here, before the hand-off.
        final String category = (String) task.data;
        final WallpaperLoader callback = (WallpaperLoader) task.tag;
        controller.handler.post(new CategoryRunnable(this, 
                result, stream, callback, category));
    }

    @Override
    public final void onDownloadRefresh(DownloadTask task, int percent) {
    }

    @Override
    public final void onDownloadStart(DownloadTask task) {
    }

}
