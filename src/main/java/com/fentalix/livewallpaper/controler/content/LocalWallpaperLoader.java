/*
 * Background thread that registers the zip wallpapers bundled in the app's assets. For each asset
 * name ending in zip it takes the id from the file name, unpacks the archive into the wallpaper's
 * directory unless description.xml is already there, and parses that description into a Wallpaper.
 * It then points both previews at a local jpg and adds the wallpaper to the cache's local list. An
 * IOException stops the scan and sends an error broadcast, and onLocalWallpapersLoaded is called
 * in either case.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Context;

import com.fentalix.controler.tools.WallpaperTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 本地的assets下的动态壁纸装载线程
 */
final class LocalWallpaperLoader extends Thread {

    private final Context context;

    private LiveWallpaperManager owner;

    /**
     * 创建一个本地壁纸装载器
     * @param owner 拥有者
     * @param context 上下文环境
     */
    LocalWallpaperLoader(LiveWallpaperManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        String[] wallpapers;
        try {
            wallpapers = context.getResources().getAssets().list("");
            for (String w : wallpapers) {
                // The test is on the name ending, e.g. an asset named abc.zip passes and yields
                // the id abc.
                if (w.endsWith("zip")) {
                    File wf = new File(w);
                    Wallpaper wallpaper = new Wallpaper();
                    wallpaper.setId(wf.getName().replace(".zip", ""));
                    String wp = WallpaperPaths.getZipPath(wallpaper)
                            .replace("live.zip", ""); // 判断本地是否已经存在了
                    // Checking for description.xml makes unpacking happen only once; later runs
                    // reuse the files already on disk.
                    if (!new File(wp + "description.xml").exists()) {
                        // 如果没有就执行解压缩操作
                        WallpaperTool.unzipAsset(owner.context, wp, "assets/" + wf.getName());
                    }
                    wallpaper = WallpaperTool.parseDescription(new FileInputStream(
                            new File(wp + "description.xml")), wallpaper.getId());
                    // Both previews get the same path, with every "ttfs" in it replaced by "jpg".
                    wallpaper.setSmallPreviewPath(WallpaperPaths.getPreviewPath(wallpaper).replace(
                            "ttfs", "jpg"));
                    wallpaper.setBigPreviewPath(WallpaperPaths.getPreviewPath(wallpaper).replace(
                            "ttfs", "jpg"));
                    wallpaper.setAssets(true);
                    WallpaperCache.getInstance(owner.context).addLocal(wallpaper);
                }
            }
        } catch (IOException e) {
            owner.sendBroadcast("lf.wallpaper.local_l_err_wallpaper_loaded",
                    "本地文件加载失败", null);
            e.printStackTrace();
        }
        owner.onLocalWallpapersLoaded();
    }
}
