/*
 * Processes one finished search download on the main thread. On success it reads the
 * WallpaperLoader from task.tag and parses the results. For a non-empty page it adds each result
 * to the cache's search results between beginLoad and endLoad; an empty page broadcasts no-more.
 * Codes 13 and 12 broadcast download_err or server_err, and every broadcast carries value "-10".
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Intent;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.livewallpaper.controler.loader.WallpaperLoader;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 搜索处理者
 */
final class SearchRunnable implements Runnable {

    private SearchListener listener;

    private final int result;

    private final InputStream stream;

    private final DownloadTask task;

    /**
     * 创建搜索结果的处理者
     * @param listener 事件处理器
     * @param result 下载结果
     * @param task 下载后的任务
     * @param stream 下载后的输入流
     */
    SearchRunnable(SearchListener listener, int result,
            DownloadTask task, InputStream stream) {
        this.listener = listener;
        this.result = result;
        this.task = task;
        this.stream = stream;
    }

    @Override
    public final void run() {
        if (result == 0) {
            // The loader is read only on success, so the failure branches never depend on task.tag
            // holding a WallpaperLoader.
            WallpaperLoader callback = (WallpaperLoader) task.tag;
            ArrayList<Wallpaper> wallpapers = WallpaperTool
                    .parseWallpapers(stream);
            if (wallpapers.size() == 0) {
                // 发送广播给Activity
                Intent intent = new Intent();
                intent.setAction("lf.wallpaper.l_wallpaper_nomore");
                intent.putExtra("value", "-10");
                listener.controller.context.sendBroadcast(intent);
            } else {
                int length = wallpapers.size();
                // 立即通知显示
                callback.beginLoad();
                for (int i = 0; i < length; i++) {
                    WallpaperCache.getInstance(
                            this.listener.controller.context).addSearchResult(wallpapers.get(i));
                }
                callback.endLoad();
            }
        } else if (result == 13) { // 下载失败
            Intent intent = new Intent();
            intent.setAction("download_err");
            intent.putExtra("value", "-10");
            listener.controller.context.sendBroadcast(intent);
        } else if (result == 12) { // 服务器错误
            Intent intent = new Intent();
            intent.setAction("server_err");
            intent.putExtra("value", "-10");
            listener.controller.context.sendBroadcast(intent);
        }
    }

}
