/*
 * Processes one finished entry download on the main thread. A successful, non-empty parse stores
 * each wallpaper in the cache under its id and then broadcasts that the entry resources are
 * loaded; an empty parse broadcasts no-more instead. Codes 13 and 12 broadcast download_err and
 * server_err. Every broadcast here carries the fixed value "-11", and no loader is called.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Intent;

import com.fentalix.controler.tools.WallpaperTool;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 入口下载的处理逻辑
 */
final class EntryRunnable implements Runnable {

    private EntryListener listener;

    private final int result;

    private final InputStream stream;

    /**
     * 创建入口下载处理者
     * @param listener 入口下载监听器对象
     * @param result 结果
     * @param stream 内容流
     */
    EntryRunnable(EntryListener listener, int result,
            InputStream stream) {
        this.listener = listener;
        this.result = result;
        this.stream = stream;
    }

    @Override
    public final void run() {
        if (result == 0) {
            ArrayList<Wallpaper> wallpapers = WallpaperTool
                    .parseWallpapers(stream);
            if (wallpapers.size() == 0) {
                // 已经没有更多了，那就通知Activity吧
                // 发送广播给Activity
                Intent intent = new Intent();
                intent.setAction("lf.wallpaper.l_wallpaper_nomore");
                intent.putExtra("value", "-11");
                listener.controller.context.sendBroadcast(intent);
            } else {
                int size = wallpapers.size();
                // Entries are stored under their id, so a later wallpaper with the same id goes to
                // the same key.
                for (int i = 0; i < size; i++) {
                    // 向缓存中添加这个动态壁纸对象
                    WallpaperCache.getInstance(
                            listener.controller.context).putEntry(
                            wallpapers.get(i).getId(), wallpapers.get(i));
                }
                // A single broadcast follows the whole loop, after every wallpaper of the page is
                // in the cache.
                Intent intent = new Intent();
                intent.setAction("l_wallpaper_entry_resource_loaded");
                intent.putExtra("value", "-11");
                listener.controller.context.sendBroadcast(intent);
            }
        } else if (result == 13) { // 下载失败
            Intent intent = new Intent();
            intent.setAction("download_err");
            intent.putExtra("value", "-11");
            listener.controller.context.sendBroadcast(intent);
        } else if (result == 12) { // 服务器错误
            Intent intent = new Intent();
            intent.setAction("server_err");
            intent.putExtra("value", "-11");
            listener.controller.context.sendBroadcast(intent);
        }
    }

}
