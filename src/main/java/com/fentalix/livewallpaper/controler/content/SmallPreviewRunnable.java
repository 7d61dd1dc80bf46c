/*
 * Background job that ContentManager.getSmallPreview starts on a cache miss. It tries to decode
 * the small preview from its stored path, then from the same path with .ttfs replaced by .jpg. A
 * decoded bitmap goes into the preview cache and a small-preview broadcast is sent. If both
 * decodes fail, it submits a download task that the manager's small-preview listener handles.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Intent;
import android.graphics.Bitmap;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;

/**
 * 小预览图加载
 */
final class SmallPreviewRunnable implements Runnable {

    private ContentManager controller;

    private final int height;

    private final int width;

    private final Wallpaper wallpaper;

    /**
     * 创建小预览图加载器
     * @param controller 小预览图的处理者
     * @param wallpaper 拥有小预览图的动态壁纸
     * @param width 小预览图的宽度
     * @param height 小预览图的高度
     */
    SmallPreviewRunnable(ContentManager controller, Wallpaper wallpaper,
            int width, int height) {
        this.controller = controller;
        this.wallpaper = wallpaper;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        Bitmap bitmap = WallpaperTool.decodeBitmap(wallpaper.getSmallPreviewPath(),
                width, height);
        if (bitmap == null) {
            bitmap = WallpaperTool.decodeBitmap(wallpaper.getSmallPreviewPath().replace(
                    ".ttfs", ".jpg"), width, height);
            // The stored path is switched to .jpg so later decodes start from the file that
            // worked.
            if (bitmap != null) { // 修改当前配置表中的路径
                wallpaper.setSmallPreviewPath(wallpaper.getSmallPreviewPath()
                        .replace(".ttfs", ".jpg"));
            }
        }
        if (bitmap == null) {
            DownloadTask task = new DownloadTask();
            task.tag = "wallpaper_l_pre";
            task.data = wallpaper;
            task.url = wallpaper.getSmallPreviewUrl();
            task.cacheable = true;
            // The download targets the stored path unchanged, since the .jpg fallback failed and
            // did not rewrite it.
            task.path = wallpaper.getSmallPreviewPath();
            task.priority = 1;
            DownloadManager.getInstance().submit(task, controller.smallPreviewListener);
        } else {
            // The bitmap is cached before the broadcast, so a receiver that calls getSmallPreview
            // again gets a hit instead of starting another thread.
            WallpaperCache.getInstance(controller.context).getPreviewCache().put(
                    wallpaper, bitmap);
            // 发送广播给Activity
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

}
