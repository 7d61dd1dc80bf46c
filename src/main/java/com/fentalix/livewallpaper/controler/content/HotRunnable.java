/*
 * Processes one finished hot-list download on the main thread. A non-empty page is added wallpaper
 * by wallpaper to the cache's hot list between the loader's beginLoad and endLoad. An empty page
 * calls only endLoad and broadcasts no-more. Codes 13 and 12 broadcast download_err or server_err
 * without touching the loader, and every broadcast carries value "-3".
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Intent;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.livewallpaper.controler.loader.WallpaperLoader;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 热门下载的处理逻辑
 */
final class HotRunnable implements Runnable {

    private final WallpaperLoader callback;

    private HotListener listener;

    private final int result;

    private final InputStream stream;

    /**
     * 创建一个热门下载处理逻辑
     * @param listener 热门下载监听器对象
     * @param result 本次下载结果
     * @param stream 返回的结果流
     * @param callback 可以创建内容的容器
     */
    HotRunnable(HotListener listener, int result,
            InputStream stream, WallpaperLoader callback) {
        this.listener = listener;
        this.result = result;
        this.stream = stream;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (result == 0) {
            ArrayList<Wallpaper> wallpapers = WallpaperTool
                    .parseWallpapers(stream);
            // An empty parse means there is no further hot page; endLoad runs without beginLoad,
            // so the loader still sees the load end.
            if (wallpapers.size() == 0) {
                // 已经没有更多了，那就通知Activity吧
                this.callback.endLoad();
                // 发送广播给Activity
                Intent intent = new Intent();
                intent.setAction("lf.wallpaper.l_wallpaper_nomore");
                intent.putExtra("value", "-3");
                listener.controller.context.sendBroadcast(intent);
            } else {
                // beginLoad is called before any wallpaper is added, so the loader sees the whole
                // page arrive between its two callbacks.
                this.callback.beginLoad();
                int size = wallpapers.size();
                for (int i = 0; i < size; i++) {
                    // 向缓存中添加这个动态壁纸对象
                    WallpaperCache.getInstance(
                            listener.controller.context).addHot(
                            wallpapers.get(i));
                }
                this.callback.endLoad();
            }
        } else if (result == 13) { // 下载失败
            Intent intent = new Intent();
            intent.setAction("download_err");
            intent.putExtra("value", "-3");
            listener.controller.context.sendBroadcast(intent);
        } else if (result == 12) { // 服务器错误
            Intent intent = new Intent();
            intent.setAction("server_err");
            intent.putExtra("value", "-3");
            listener.controller.context.sendBroadcast(intent);
        }
    }

}
