/*
 * Handles small preview downloads for the content manager. When a preview file arrives, it is
 * decoded, stored in the shared preview cache under its Wallpaper, and announced by a broadcast
 * carrying the wallpaper's id and group. Progress and start events are ignored, and failed
 * downloads or undecodable files send nothing.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Intent;
import android.graphics.Bitmap;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

/**
 * 封装的小预览图的监听器
 */
final class SmallPreviewListener implements DownloadListener {

    private ContentManager controller;

    /**
     * 创建小预览图监听器
     * @param controller 交给谁来处理小预览图下载事件
     */
    SmallPreviewListener(ContentManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onDownloadOver(final int result, DownloadTask task,
            final InputStream stream) {
        Wallpaper wallpaper = (Wallpaper) task.data;
        // The saved file at task.path is decoded, not the stream, and at full size because -1
        // disables sampling.
        Bitmap bitmap = result == 0 ? WallpaperTool.decodeBitmap(task.path, -1, -1) : null;
        if (bitmap != null) {
            // 先放入缓存，收到广播的界面再次获取时就能直接得到
            WallpaperCache.getInstance(controller.context).getPreviewCache().put(wallpaper, bitmap);
            Intent intent = new Intent();
            intent.setAction("lf.wallpaper.wallpaper_l_previer_loaded");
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
