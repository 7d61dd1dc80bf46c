/*
 * Entry point for local wallpaper work: loading the packaged wallpapers, browsing, setting and
 * deleting, with results reported to the UI through broadcasts. Loading, browsing and setting each
 * run on a new thread that receives this manager. Deleting runs on the caller's thread.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Context;
import android.content.Intent;

import com.fentalix.controler.tools.WallpaperTool;

/**
 * 动态壁纸资源管理器：本地壁纸的装载，壁纸的浏览、设置和删除
 */
public final class LiveWallpaperManager {

    Context context;

    /**
     * 创建动态壁纸资源管理器
     * @param context 运行环境
     */
    public LiveWallpaperManager(Context context) {
        this.context = context;
    }

    /**
     * 发送广播，值为null的附加数据不放入
     * @param action 广播的动作
     * @param id 壁纸的ID
     * @param value 附加的值
     */
    final void sendBroadcast(String action, String id, String value) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (id != null) {
            intent.putExtra("id", id);
        }
        if (value != null) {
            intent.putExtra("value", value);
        }
        context.sendBroadcast(intent);
    }

    /**
     * 本地壁纸装载结束
     */
    final void onLocalWallpapersLoaded() {
        // The value -2 is the local list's group id, the same one parseDescription assigns and
        // deleteWallpaper removes from.
        sendBroadcast("lf.wallpaper.local_l_wallpaper_loaded", null, "-2");
    }

    /**
     * 开启线程装载assets中的本地壁纸
     */
    public final void loadLocalWallpapers() {
        new LocalWallpaperLoader(this, context).start();
    }

    /**
     * 开启线程解压并校验要浏览的壁纸
     * @param delay 是否延迟两秒
     */
    public final void browseWallpaper(Wallpaper wallpaper, boolean delay) {
        new WallpaperBrowseThread(this, wallpaper, delay).start();
    }

    /**
     * 开启线程把壁纸解压到动态壁纸目录
     * @param delay 是否延迟两秒
     */
    public final void setWallpaper(Wallpaper wallpaper, boolean delay) {
        new WallpaperSetThread(this, wallpaper, delay).start();
    }

    /**
     * 删除壁纸的文件和壁纸包，本地壁纸同时从本地列表中去掉
     */
    public final void deleteWallpaper(Wallpaper wallpaper) {
        // The wallpaper's whole directory under the root is removed, with nothing kept.
        WallpaperTool.deleteFile(context, WallpaperPaths.getRootDir() + wallpaper.getId(), null);
        if (wallpaper.isAssets()) {
            // Wallpapers from assets are also dropped from the cached -2 list. The broadcast below
            // carries the group id, so receivers know which list changed.
            WallpaperCache.getInstance(context).getList("-2").remove(wallpaper);
        }
        sendBroadcast("lf.wallpaper.l_wallpaper_deleted", wallpaper.getId(), wallpaper.getGroupId());
    }

}
