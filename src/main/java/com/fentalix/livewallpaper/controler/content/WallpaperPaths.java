/*
 * Builds every storage path used for wallpapers. Downloaded previews and packages live under the
 * external root, in one folder per wallpaper id. Browsing unpacks into a hidden folder under that
 * root, and the wallpaper being set unpacks into the app's internal files directory.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Context;
import android.os.Environment;

/**
 * 动态壁纸文件的存放位置：每个壁纸在根目录下有一个以ID命名的文件夹
 */
public final class WallpaperPaths {

    private WallpaperPaths() {
    }

    /**
     * @return 外部存储上的根目录，以"/"结尾
     */
    public static String getRootDir() {
        // The trailing slash lets callers append names directly; for example, id "42" gives root
        // plus "42/live.zip".
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/lf.wallpaper/";
    }

    /**
     * @return 浏览（预览）壁纸时解压的目录
     */
    public static String getBrowseDir() {
        return getRootDir() + ".preview";
    }

    /**
     * @param context 运行环境
     * @return 设置为动态壁纸时解压的目录
     */
    public static String getWallpaperDir(Context context) {
        // Internal storage; LiveWallpaperEngine scans this folder.
        return context.getFilesDir().getAbsolutePath() + "/wallpaper";
    }

    /**
     * @param wallpaper 动态壁纸
     * @return 小预览图的路径
     */
    public static String getPreviewPath(Wallpaper wallpaper) {
        return getRootDir() + wallpaper.getId() + "/preview.ttfs";
    }

    /**
     * @param wallpaper 动态壁纸
     * @return 大预览图的路径
     */
    public static String getBigPreviewPath(Wallpaper wallpaper) {
        return getRootDir() + wallpaper.getId() + "/big_preview.ttfs";
    }

    /**
     * @param wallpaper 动态壁纸
     * @return 壁纸包的路径
     */
    public static String getZipPath(Wallpaper wallpaper) {
        return getRootDir() + wallpaper.getId() + "/live.zip";
    }

}
