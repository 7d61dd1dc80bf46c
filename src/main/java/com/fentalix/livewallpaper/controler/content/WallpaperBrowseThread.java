/*
 * Background thread that unpacks a wallpaper's zip into the browse directory, optionally waits two
 * seconds, then checks the unpacked files. It broadcasts browse-finished or check-error with the
 * wallpaper's id and group id. On a failed check the .preview folder under the root directory is
 * deleted. A screen.zip in the wallpaper's own directory is deleted at the end in either case.
 */
package com.fentalix.livewallpaper.controler.content;

import com.fentalix.controler.tools.WallpaperTool;

import java.io.File;

/**
 * 动态壁纸浏览线程
 */
final class WallpaperBrowseThread extends Thread {

    private final boolean delay;

    private LiveWallpaperManager owner;

    private final Wallpaper wallpaper;

    /**
     * 创建一个浏览线程
     * @param owner 该线程所有者
     * @param wallpaper 要浏览的动态壁纸对象
     * @param delay 是否延迟两秒钟再执行浏览动作
     */
    WallpaperBrowseThread(LiveWallpaperManager owner, Wallpaper wallpaper, boolean delay) {
        this.owner = owner;
        this.wallpaper = wallpaper;
        this.delay = delay;
    }

    @Override
    public final void run() {
        String zipPath = WallpaperPaths.getZipPath(wallpaper);
        // 路径截取
        String wp = zipPath.replace("live.zip", "");
        // 解压缩操作
        WallpaperTool.unzip(owner.context, zipPath, WallpaperPaths.getBrowseDir(), WallpaperPaths.getBrowseDir() + "/"
                + wallpaper.getId());
        // 如果等待，先睡2秒
        if (delay) {
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The check runs after the optional sleep, against the browse directory the archive was
        // just unpacked into.
        if (WallpaperTool.checkWallpaper(wallpaper, WallpaperPaths.getBrowseDir())) { // 校验通过
            owner.sendBroadcast("lf.wallpaper.l_wallpaper_browser_finish",
                    wallpaper.getId(), wallpaper.getGroupId()); // 发送广播
        } else {
            // 删除文件
            WallpaperTool.deleteFile(owner.context, WallpaperPaths.getRootDir() + ".preview", null);
            owner.sendBroadcast("l_wallpaper_check_err", wallpaper.getId(),
                    wallpaper.getGroupId()); // 发送广播
        }

        // 删除壁纸文件包
        File d = new File(wp + "/" + "screen.zip");
        if (d.exists()) {
            d.delete();
        }
    }
}
