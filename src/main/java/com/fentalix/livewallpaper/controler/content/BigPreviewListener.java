/*
 * Turns the end of a big-preview download into a broadcast. ContentManager.getBigPreview submits
 * these tasks with the Wallpaper in task.data, and this listener reads it back here. Success (0)
 * and the two failure codes (13 and 12) each send one broadcast that carries the wallpaper's id
 * and group id when they are not null; both failure codes share one action. Unlike the list
 * listeners, it broadcasts directly on the thread that reports the download instead of posting to
 * the handler.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Intent;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

/**
 * 封装的大预览图的监听器
 */
final class BigPreviewListener implements DownloadListener {

    private ContentManager controller;

    /**
     * 创建大预览图监听器的受控者
     * @param controller 交给谁来处理大预览图下载事件
     */
    BigPreviewListener(ContentManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onDownloadOver(final int result, DownloadTask task,
            final InputStream stream) {
        // The cast relies on task.data being a Wallpaper, which getBigPreview always sets for
        // tasks sent to this listener.
        Wallpaper wallpaper = (Wallpaper) task.data;
        // 发送广播给Activity
        if (result == 0) {
            Intent intent = new Intent();
            intent.setAction("lf.wallpaper.l_wallpaper_b_previer_loaded");
            if (wallpaper.getId() != null) {
                intent.putExtra("id", wallpaper.getId());
            }
            if (wallpaper.getGroupId() != null) {
                intent.putExtra("value", wallpaper.getGroupId());
            }
            controller.context.sendBroadcast(intent);
        } else if (result == 13) { // 下载失败
            Intent intent = new Intent();
            intent.setAction("lf.wallpaper.l_err_wallpaper_b_previer_loaded");
            if (wallpaper.getId() != null) {
                intent.putExtra("id", wallpaper.getId());
            }
            if (wallpaper.getGroupId() != null) {
                intent.putExtra("value", wallpaper.getGroupId());
            }
            controller.context.sendBroadcast(intent);
        } else if (result == 12) { // 服务器错误
            Intent intent = new Intent();
            intent.setAction("lf.wallpaper.l_err_wallpaper_b_previer_loaded");
            if (wallpaper.getId() != null) {
                intent.putExtra("id", wallpaper.getId());
            }
            if (wallpaper.getGroupId() != null) {
                intent.putExtra("value", wallpaper.getGroupId());
            }
            controller.context.sendBroadcast(intent);
        }
    }

    @Override
    public final void onDownloadRefresh(DownloadTask task, int percent) {
    }

    @Override
    public final void onDownloadStart(DownloadTask task) {
    }

}
