/*
 * Builds a DownloadTask for each kind of content, submits it to the shared DownloadManager and
 * pairs each kind with its own listener. The listeners are created once per manager and hold a
 * reference back to it. List downloads (groups, entry, new, hot, category, search) return through
 * listeners that post a Runnable to the handler, so parsing and cache updates run on the main
 * thread. Preview lookups first try local copies and only fall back to the network when nothing
 * decodes. Each task sets data; the new, hot, category and search tasks also set tag to the
 * WallpaperLoader whose callbacks are invoked.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.livewallpaper.controler.loader.WallpaperLoader;

import java.util.regex.Pattern;

/**
 * <p>ContentManager.java 内容管理者，负责向下载中心递交分组、分类、最新、热门、搜索、
 * 入口列表以及预览图和源文件的下载任务，并处理对应的下载结果</p>
 */
public final class ContentManager {

    /**
     * Package-visible so listeners and runnables can send broadcasts and reach WallpaperCache
     * through it.
     */
    Context context;

    /**
     * Package-visible, unlike the other listeners, because SmallPreviewRunnable submits its own
     * download task from a background thread and needs this listener.
     */
    DownloadListener smallPreviewListener = new SmallPreviewListener(this);

    /**
     * Bound to the main looper in the constructor. List listeners post their runnables here, so
     * those runnables run on the main thread whichever thread reports the download.
     */
    Handler handler;

    private DownloadListener bigPreviewListener = new BigPreviewListener(this);

    private DownloadListener categoryListener = new CategoryListener(this);

    private DownloadListener entryListener = new EntryListener(this);

    private DownloadListener groupListener = new GroupListener(this);

    private DownloadListener hotListener = new HotListener(this);

    private DownloadListener newListener = new NewListener(this);

    /**
     * 下载源文件，比如一张图片
     */
    private DownloadListener sourceListener = new SourceListener(this);

    /**
     * 搜索结果下载监听器
     */
    private DownloadListener searchListener = new SearchListener(this);

    /**
     * 创建一个内容管理者
     * @param context 运行环境
     */
    public ContentManager(Context context) {
        this.context = context;
        handler = new Handler(context.getMainLooper());
    }

    /**
     * 获得指定的壁纸小预览 图片，先从缓存中获取，
     * 如果缓存中有当前这个预览图标，就直接返回，如果缓存中没有，
     * 就开启线程加载，等待下次返回
     * @param wallpaper 要获得小预览图的壁纸对象
     * @param width 图片的宽度
     * @param height 图片的高度
     * @return 缓存中的图片，没有时为null
     */
    public final Bitmap getSmallPreview(Wallpaper wallpaper, int width, int height) {
        // A cache hit returns at once. A miss returns null and starts a thread that decodes or
        // downloads the preview and broadcasts when it is ready, so callers must redraw on that
        // broadcast. Each miss for the same wallpaper starts its own thread.
        Bitmap bitmap = WallpaperCache.getInstance(context).getPreviewCache().get(wallpaper);
        if (bitmap == null) { // 缓存中没有这个图片
            // 创建下载快速预览的下载对象
            new Thread(new SmallPreviewRunnable(this, wallpaper, width, height)).start();
        }
        return bitmap;
    }

    /**
     * 获取指定壁纸的大预览图，他会优先从本地获取，
     * 如果获取不到且允许加载，就递交一个网络下载任务
     * @param wallpaper 要获取大预览的动态壁纸对象
     * @param width 预览图的宽度
     * @param height 预览图的高度
     * @param load 当没有找到的时候是否通过网络重新加载
     * @return 一个图片的实例，Bitmap的实例；递交下载时返回小预览图，都没有找到时返回null
     */
    public final Bitmap getBigPreview(Wallpaper wallpaper, int width, int height, boolean load) {
        // 首先从本地ttfs解析
        Bitmap bitmap = WallpaperTool.decodeBitmap(wallpaper.getBigPreviewPath(), width, height);
        // Second attempt: the same path with .ttfs swapped for .jpg, e.g. x.ttfs becomes x.jpg. On
        // success the stored path is updated, so later calls decode the .jpg on their first
        // attempt.
        if (bitmap == null) {  // 再次从jpg后缀解析
            bitmap = WallpaperTool.decodeBitmap(wallpaper.getBigPreviewPath().replace(".ttfs", ".jpg"), width, height);
            if (bitmap != null) { // 修改配置表中的路径
                wallpaper.setBigPreviewPath(wallpaper.getBigPreviewPath().replace(".ttfs", ".jpg"));
            }
        }
        // Third attempt uses the path that WallpaperPaths computes for this wallpaper, again as
        // .jpg, and records that path on success.
        if (bitmap == null) {  // 在当前的本地路径解析
            bitmap = WallpaperTool.decodeBitmap(WallpaperPaths.getPreviewPath(wallpaper).replace(".ttfs", ".jpg"), width, height);
            if (bitmap != null) { // 修改配置表中的路径
                wallpaper.setBigPreviewPath(WallpaperPaths.getPreviewPath(wallpaper).replace(".ttfs", ".jpg"));
            }
        }
        // Reached only when all three local decodes failed and the caller allows loading. The
        // small preview is decoded as the interim result, and it may itself be null.
        if (bitmap == null && load) { // 开始下载大预览图
            bitmap = WallpaperTool.decodeBitmap(wallpaper.getSmallPreviewPath(), width, height);
            // 向控制中心递交一个下载任务
            DownloadTask task = new DownloadTask();
            // The tag here is a fixed string, not a WallpaperLoader; BigPreviewListener reads only
            // task.data.
            task.tag = "wallpaper_b_pre";
            task.data = wallpaper;
            task.url = wallpaper.getBigPreviewUrl();
            task.cacheable = true;
            task.path = wallpaper.getBigPreviewPath();
            task.priority = 1;
            DownloadManager.getInstance().submit(task, bigPreviewListener);
        }
        return bitmap;
    }

    /**
     * 加载动态壁纸 分类集合
     */
    public final void loadGroups() {
        DownloadTask task = new DownloadTask();
        task.data = "groups";
        task.url = "http://203.0.113.10/GetLiveWallpaperClassXml.xml";
        task.cacheable = true;
        DownloadManager.getInstance().submit(task, groupListener);
    }

    /**
     * 加载最新的动态壁纸
     * @param index 开始的内容下标
     * @param pageSize 请求的内容分页长度
     * @param loader 创建当前内容集合的动态壁纸加载器，这样事件的接收者就可以明确
     * 出是哪个Grid的事件回调了
     */
    public final void loadNewWallpapers(int index, int pageSize,
            WallpaperLoader loader) {
        DownloadTask task = new DownloadTask();
        task.data = "new";
        // The loader travels in task.tag so NewRunnable can call beginLoad and endLoad on the grid
        // that asked.
        task.tag = loader;
        task.url = WallpaperTool.getNewUrl(index, pageSize, context);
        task.cacheable = true;
        DownloadManager.getInstance().submit(task, newListener);
    }

    /**
     * 加载入口内容
     * @param index 下标
     * @param pageSize 分页大小
     * @param pid 组件的ID
     */
    public final void loadEntry(int index, int pageSize, String pid) {
        DownloadTask task = new DownloadTask();
        task.data = "entry";
        task.url = WallpaperTool.getEntryUrl(index, pageSize, pid, context);
        task.cacheable = true;
        DownloadManager.getInstance().submit(task, entryListener);
    }

    /**
     * 搜索动态壁纸
     * @param index 开始的内容下标
     * @param pageSize 请求的内容分页长度
     * @param key 搜索关键字
     * @param loader 创建当前内容集合的动态壁纸加载器，这样事件的接收者就可以明确
     * 出是哪个Grid的事件回调了
     */
    public final void searchWallpapers(int index, int pageSize, String key,
            WallpaperLoader loader) {
        DownloadTask task = new DownloadTask();
        task.data = "search";
        task.tag = loader;
        // Runs of spaces and apostrophes become single commas, then trim drops any surrounding
        // whitespace. Example: " sea  wave " becomes ",sea,wave,", and the next two steps reduce
        // that to "sea,wave".
        String keys = Pattern.compile("[' ']+").matcher(key).replaceAll(",")
                .trim();
        // 1、去掉,开头的key
        // 去掉开头的,
        if (keys.startsWith(",") && keys.length() > 1) {
            keys = keys.substring(1, keys.length());
        }
        if (keys.endsWith(",")) {
            keys = keys.substring(0, keys.length() - 1);
        }
        // The cleaned keys are percent-encoded with Uri.encode before they go into the URL, so the
        // commas are escaped as well.
        key = Uri.encode(keys);
        task.url = WallpaperTool.getSearchUrl(index, pageSize, key, context);
        task.cacheable = true;
        DownloadManager.getInstance().submit(task, searchListener);
    }

    /**
     * 装载资源，比如一张图片
     * @param wallpaper 要装载资源的壁纸对象
     */
    public final void loadSource(Wallpaper wallpaper) {
        DownloadTask task = new DownloadTask();
        task.tag = "wallpaper_bitmap";
        task.data = wallpaper;
        task.url = wallpaper.getSrcUrl();
        // This is the only task here that is not cacheable; the file is written to the wallpaper's
        // source path.
        task.cacheable = false;
        task.path = wallpaper.getSrcPath();
        DownloadManager.getInstance().submit(task, sourceListener);
    }

    /**
     * 加载指定分类内容集合
     * @param category 分类名称
     * @param index 开始的内容下标
     * @param pageSize 请求的内容分页长度
     * @param loader 创建当前内容集合的动态壁纸加载器，这样事件的接收者就可以明确
     * 出是哪个Grid的事件回调了
     */
    public final void loadCategory(String category, int index, int pageSize,
            WallpaperLoader loader) {
        DownloadTask task = new DownloadTask();
        // The category name goes in task.data so CategoryRunnable can file the results under it
        // and tag its broadcasts.
        task.tag = loader;
        task.data = category;
        task.url = WallpaperTool.getCategoryUrl(category, index, pageSize, context);
        task.cacheable = true;
        DownloadManager.getInstance().submit(task, categoryListener);
    }

    /**
     * 加载综合热门壁纸
     * @param index 开始的内容下标
     * @param pageSize 请求的内容分页长度
     * @param loader 创建当前内容集合的动态壁纸加载器，这样事件的接收者就可以明确
     * 出是哪个Grid的事件回调了
     */
    public final void loadHot(int index, int pageSize, WallpaperLoader loader) {
        DownloadTask task = new DownloadTask();
        task.tag = loader;
        task.data = "hot";
        task.url = WallpaperTool.getHotUrl(index, pageSize, context);
        task.cacheable = true;
        DownloadManager.getInstance().submit(task, hotListener);
    }

}
