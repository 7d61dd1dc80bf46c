/*
 * Single entry point for screens. Content loading and previews go to ContentManager, and local
 * wallpaper files and setting the wallpaper go to LiveWallpaperManager. The class itself saves
 * state and handles app updates. Updating has two steps: checkUpdate fetches version info, which
 * UpdateInfoListener turns into a broadcast, and downloadUpdate then fetches the package to
 * getUpdatePath. onUpdateFailed deletes that same file. saveState and restoreState copy the
 * WallpaperCache lists into and out of a Bundle.
 */
package com.fentalix.livewallpaper.controler.content;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.livewallpaper.controler.loader.WallpaperLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 界面使用的控制中心：内容交给ContentManager，壁纸文件交给LiveWallpaperManager，
 * 另外负责状态保存和应用升级
 */
public final class WallpaperController {

    private static WallpaperController instance;

    /**
     * Always the application context, so the static instance does not hold an activity;
     * UpdateInfoListener reads it directly.
     */
    final Context context;

    private final ContentManager contentManager;

    private final LiveWallpaperManager liveWallpaperManager;

    /**
     * Each listener is created once per controller and reused for every task.
     */
    private final DownloadListener updateInfoListener = new UpdateInfoListener(this);

    private final DownloadListener updateDownloadListener = new UpdateDownloadListener(this);

    private WallpaperController(Context context) {
        this.context = context;
        contentManager = new ContentManager(context);
        liveWallpaperManager = new LiveWallpaperManager(context);
    }

    /**
     * @param context 运行环境
     * @return 当前应用的控制中心
     */
    public static synchronized WallpaperController getInstance(Context context) {
        // A new controller, with fresh managers, is built when the caller's application context
        // differs from the one held.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WallpaperController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return 当前的动态壁纸是否是本应用的
     */
    public static boolean isLiveWallpaperSet(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // getWallpaperInfo is null while a static image is set, so that case reports false.
        return info != null && context.getPackageName().equals(info.getPackageName());
    }

    /**
     * 获取壁纸的大预览图
     * @param load 没有找到时是否下载
     */
    public final Bitmap getPreviewBitmap(Wallpaper wallpaper, int width, int height, boolean load) {
        return contentManager.getBigPreview(wallpaper, width, height, load);
    }

    public final Bitmap getSmallPreview(Wallpaper wallpaper, int width, int height) {
        return contentManager.getSmallPreview(wallpaper, width, height);
    }

    public final void loadGroups() {
        contentManager.loadGroups();
    }

    public final void loadNewWallpapers(int index, int pageSize, WallpaperLoader loader) {
        contentManager.loadNewWallpapers(index, pageSize, loader);
    }

    public final void loadHot(int index, int pageSize, WallpaperLoader loader) {
        contentManager.loadHot(index, pageSize, loader);
    }

    public final void loadCategory(String category, int index, int pageSize, WallpaperLoader loader) {
        contentManager.loadCategory(category, index, pageSize, loader);
    }

    public final void searchWallpapers(int index, int pageSize, String key, WallpaperLoader loader) {
        contentManager.searchWallpapers(index, pageSize, key, loader);
    }

    public final void loadSource(Wallpaper wallpaper) {
        contentManager.loadSource(wallpaper);
    }

    public final void loadLocalWallpapers() {
        liveWallpaperManager.loadLocalWallpapers();
    }

    public final void browseWallpaper(Wallpaper wallpaper, boolean delay) {
        liveWallpaperManager.browseWallpaper(wallpaper, delay);
    }

    public final void setWallpaper(Wallpaper wallpaper, boolean delay) {
        liveWallpaperManager.setWallpaper(wallpaper, delay);
    }

    public final void deleteWallpaper(Wallpaper wallpaper) {
        liveWallpaperManager.deleteWallpaper(wallpaper);
    }

    /**
     * 保存缓存的各个列表
     */
    public final void saveState(Bundle state) {
        WallpaperCache cache = WallpaperCache.getInstance(context);
        // Groups get their own key and are copied into a new list, so the Bundle holds a snapshot
        // and not the live cache list.
        state.putSerializable("groups", new ArrayList<String>(cache.getGroups()));
        // One key per list type: the four fixed types first, then every group name.
        for (String type : listTypes(cache)) {
            state.putSerializable(type, new ArrayList<Wallpaper>(cache.getList(type)));
        }
    }

    /**
     * 恢复保存的列表，state为null时什么也不做
     */
    public final void restoreState(Bundle state) {
        if (state == null) {
            return;
        }
        WallpaperCache cache = WallpaperCache.getInstance(context);
        // Groups are restored first because listTypes reads them next, which lets the category
        // lists named by the saved groups be restored too.
        restore(cache.getGroups(), state.getSerializable("groups"));
        for (String type : listTypes(cache)) {
            restore(cache.getList(type), state.getSerializable(type));
        }
    }

    /**
     * @return 最新、最热、搜索、本地和各分类的列表类型
     */
    private static List<String> listTypes(WallpaperCache cache) {
        // The fixed types come in this order: newest, hottest, search, local.
        List<String> types = new ArrayList<String>(Arrays.asList("-4", "-3", "-10", "-2"));
        types.addAll(cache.getGroups());
        return types;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void restore(List list, Serializable saved) {
        // A missing key leaves the current list untouched rather than clearing it.
        if (saved != null) {
            list.clear();
            list.addAll((List) saved);
        }
    }

    /**
     * 向服务器查询新版本
     * @param auto 是否是自动检查
     */
    public final void checkUpdate(boolean auto) {
        DownloadTask task = new DownloadTask();
        // The auto flag rides in task.data and comes back in the no-update broadcast.
        task.data = Boolean.valueOf(auto);
        task.url = "http://203.0.113.10/GetUpdateXml.xml";
        DownloadManager.getInstance().submit(task, updateInfoListener);
    }

    /**
     * 下载新版本的安装包
     * @param url 安装包地址
     */
    public final void downloadUpdate(String url) {
        DownloadTask task = new DownloadTask();
        task.url = url;
        // onUpdateFailed deletes this same path, so a partial package is removed from where it was
        // written.
        task.path = getUpdatePath();
        DownloadManager.getInstance().submit(task, updateDownloadListener);
    }

    final String getUpdatePath() {
        return WallpaperPaths.getRootDir() + "update.apk";
    }

    /**
     * 升级失败：删除没有下载完的安装包并提示
     */
    public final void onUpdateFailed() {
        WallpaperTool.deleteFile(context, getUpdatePath(), null);
        Toast.makeText(context, context.getString(com.fentalix.tool.ResourceLookup.getStringId(context,
                "toast_update_fail")), Toast.LENGTH_SHORT).show();
    }

}
