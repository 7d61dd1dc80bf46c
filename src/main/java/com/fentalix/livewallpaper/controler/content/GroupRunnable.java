/*
 * Handles the finished group-list download on the main thread. On success it parses the stream
 * into group names, stores them in the cache and then sends a group-loaded broadcast. Codes 13 and
 * 12 send download_err or server_err instead. Every broadcast carries value "-5".
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Intent;

import com.fentalix.controler.tools.WallpaperTool;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 处理分组下载完事件的代理者
 */
final class GroupRunnable implements Runnable {

    private GroupListener listener;

    private final int result;

    private final InputStream stream;

    /**
     * 创建一个分组下载监听器的延时处理者
     * @param listener 分组监听器下载者
     * @param result 下载结果
     * @param stream 内容流
     */
    GroupRunnable(GroupListener listener, int result, InputStream stream) {
        this.listener = listener;
        this.result = result;
        this.stream = stream;
    }

    @Override
    public final void run() {
        if (result == 0) {
            // 下载分类结束
            ArrayList<String> groups = WallpaperTool.parseGroups(stream);
            // A null or empty parse leaves the cached groups unchanged, yet the loaded broadcast
            // below is still sent, so receivers read whatever the cache already holds.
            if (groups != null) {
                if (groups.size() != 0) {
                    // 加入到缓存中
                    WallpaperCache.getInstance(listener.controller.context).setGroups(groups);
                }
            }
            // 发送广播给Activity
            Intent intent = new Intent();
            intent.setAction("lf.wallpaper.l_group_loaded");
            intent.putExtra("value", "-5");
            listener.controller.context.sendBroadcast(intent);
        } else if (result == 13) { // 下载失败
            Intent intent = new Intent();
            intent.setAction("download_err");
            intent.putExtra("value", "-5");
            listener.controller.context.sendBroadcast(intent);
        } else if (result == 12) { // 服务器错误
            Intent intent = new Intent();
            intent.setAction("server_err");
            intent.putExtra("value", "-5");
            listener.controller.context.sendBroadcast(intent);
        }
    }

}
