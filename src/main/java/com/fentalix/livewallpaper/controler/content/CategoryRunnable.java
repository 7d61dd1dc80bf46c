/*
 * Handles one finished category download on the main thread. On success it parses the stream into
 * wallpapers. An empty page calls the loader's endLoad and broadcasts a no-more notice; a
 * non-empty page is added wallpaper by wallpaper to the category's cache list between beginLoad
 * and endLoad. Codes 13 and 12 send download_err or server_err with the category as value, and
 * other codes do nothing.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Intent;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.livewallpaper.controler.loader.WallpaperLoader;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 分类下载中心的延时处理
 */
final class CategoryRunnable implements Runnable {

    private final WallpaperLoader callback;

    private final String category;

    private CategoryListener listener;

    private final int result;

    private final InputStream stream;

    /**
     * 创建一个分类下载中心
     * @param listener 真正的下载监听器
     * @param result 下载的返回代码
     * @param stream 下载内容输入流
     * @param callback 可以创建内容的容器
     * @param category 分类
     */
    CategoryRunnable(CategoryListener listener,
            int result, InputStream stream, WallpaperLoader callback,
            String category) {
        this.listener = listener;
        this.result = result;
        this.stream = stream;
        this.callback = callback;
        this.category = category;
    }

    @Override
    public final void run() {
        if (result == 0) {
            ArrayList<Wallpaper> wallpapers = WallpaperTool
                    .parseWallpapers(stream);
            // An empty parse means the server returned no further items for this category; endLoad
            // is still called, without a matching beginLoad, so the loader sees the load end.
            if (wallpapers.size() == 0) {
                // 已经没有更多了
                this.callback.endLoad();
                // 发送广播给Activity
                Intent intent = new Intent();
                intent.setAction("lf.wallpaper.l_wallpaper_nomore");
                // A null category is not put in the extra, so the broadcast then carries no value.
                if (this.category != null) {
                    intent.putExtra("value", this.category);
                }
                listener.controller.context.sendBroadcast(intent);
            } else {
                // 立即通知显示
                this.callback.beginLoad();
                int length = wallpapers.size();
                for (int i = 0; i < length; i++) {
                    WallpaperCache.getInstance(
                            listener.controller.context).addToCategory(
                            this.category, wallpapers.get(i));
                }
                this.callback.endLoad();
            }
        } else if (result == 13) { // 下载失败
            Intent intent = new Intent();
            intent.setAction("download_err");
            if (this.category != null) {
                intent.putExtra("value", this.category);
            }
            listener.controller.context.sendBroadcast(intent);
        } else if (result == 12) { // 服务器错误
            Intent intent = new Intent();
            intent.setAction("server_err");
            if (this.category != null) {
                intent.putExtra("value", this.category);
            }
            listener.controller.context.sendBroadcast(intent);
        }
    }

}
