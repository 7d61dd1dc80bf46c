/*
 * Background thread that installs a wallpaper. It broadcasts set-start, unzips the wallpaper's
 * archive into the wallpaper directory, optionally sleeps two seconds and then validates the
 * result. A passing check broadcasts set-finished; a failing one deletes the wallpaper directory
 * and broadcasts check-error. Every broadcast carries the id and group id, and a screen.zip beside
 * the archive is removed at the end in either case.
 */
package com.fentalix.livewallpaper.controler.content;

import com.fentalix.controler.tools.WallpaperTool;

import java.io.File;

/**
 * 动态壁纸设置线程
 */
final class WallpaperSetThread extends Thread {

    private final boolean delay;

    private LiveWallpaperManager owner;

    private final Wallpaper wallpaper;

    /**
     * 根据动态壁纸对象创建动态壁纸设置线程
     * @param owner 动态壁纸资源管理器
     * @param wallpaper 要设置的动态壁纸
     * @param delay 是否延迟执行
     */
    WallpaperSetThread(LiveWallpaperManager owner, Wallpaper wallpaper, boolean delay) {
        this.owner = owner;
        this.wallpaper = wallpaper;
        this.delay = delay;
    }

    @Override
    public final void run() {
        String zipPath = WallpaperPaths.getZipPath(wallpaper);
        // 路径截取
        String wp = zipPath.replace("live.zip", "");
        // Sent before the unzip begins, so it always comes before the finish or check-error
        // broadcast.
        owner.sendBroadcast("lf.wallpaper.l_wallpaper_set_start", wallpaper.getId(),
                wallpaper.getGroupId()); // 发送广播
        // 解压缩操作
        WallpaperTool.unzip(owner.context, zipPath, WallpaperPaths.getWallpaperDir(owner.context),
                WallpaperPaths.getWallpaperDir(owner.context) + "/" + wallpaper.getId());
        // 如果等待，先睡2秒
        if (delay) {
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Validation runs against the whole wallpaper directory after the optional two-second
        // sleep.
        if (WallpaperTool.checkWallpaper(wallpaper, WallpaperPaths.getWallpaperDir(owner.context))) { // 校验通过
            owner.sendBroadcast("lf.wallpaper.l_wallpaper_set_finish", wallpaper.getId(),
                    wallpaper.getGroupId()); // 发送广播
        } else { // 删除文件
            // Deletes the whole wallpaper directory, not only this wallpaper's subfolder that the
            // unzip targeted.
            WallpaperTool.deleteFile(owner.context, WallpaperPaths.getWallpaperDir(owner.context), null);
            // 发送失败的广播
            owner.sendBroadcast("l_wallpaper_check_err",
                    wallpaper.getId(), wallpaper.getGroupId());
        }

        // 删除壁纸文件包
        File d = new File(wp + "/" + "screen.zip");
        if (d.exists()) {
            d.delete();
        }
    }
}
