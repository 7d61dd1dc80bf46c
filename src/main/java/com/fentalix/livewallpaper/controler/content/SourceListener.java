/*
 * Turns wallpaper package download events into broadcasts keyed by the wallpaper id from
 * task.data, so the detail screen can show start, percent progress, completion or error. Result 0
 * maps to the loaded action, 12 and 13 map to the error action, and any other code sends nothing.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Intent;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

/**
 * 壁纸包（源文件）下载监听器，把开始、进度和结果广播给详情界面
 */
final class SourceListener implements DownloadListener {

    private ContentManager controller;

    /**
     * 创建源文件下载监听器
     * @param controller 交给谁来处理源文件下载事件
     */
    SourceListener(ContentManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onDownloadOver(final int result, DownloadTask task,
            final InputStream stream) {
        if (result == 0) {
            send("lf.wallpaper.l_wallpaper_bitmap_loaded", task, null);
        } else if (result == 13 || result == 12) { // 下载失败或服务器错误
            send("lf.wallpaper.l_err_wallpaper_bitmap_loaded", task, null);
        }
    }

    @Override
    public final void onDownloadRefresh(DownloadTask task, int percent) {
        // The percent travels as a string in the value extra.
        send("lf.wallpaper.l_wallpaper_bitmap_load_progress", task, String.valueOf(percent));
    }

    @Override
    public final void onDownloadStart(DownloadTask task) {
        send("lf.wallpaper.l_wallpaper_bitmap_load_start", task, null);
    }

    private void send(String action, DownloadTask task, String value) {
        Intent intent = new Intent();
        intent.setAction(action);
        // task.data must be a Wallpaper, or the cast throws ClassCastException on the download
        // thread.
        intent.putExtra("id", ((Wallpaper) task.data).getId());
        if (value != null) {
            intent.putExtra("value", value);
        }
        controller.context.sendBroadcast(intent);
    }

}
