/*
 * Process-wide holder for loaded content: preview bitmaps, the wallpaper list of each list type,
 * an id lookup and the group names. getList maps the type strings to the fixed lists, or to a
 * per-category list created on first use. WallpaperController saves and restores these same list
 * objects through a Bundle. Only the local list and the preview map are built for concurrent use;
 * the other collections are plain.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内容缓存：预览图，以及最新、热门、搜索、本地、各分类、入口和分组的列表
 */
public final class WallpaperCache {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static WallpaperCache instance;

    /**
     * Wallpaper has no equals or hashCode, so a preview is found only with the very object it was
     * stored under.
     */
    private final Map<Wallpaper, Bitmap> previewCache = new ConcurrentHashMap<Wallpaper, Bitmap>();

    private final ArrayList<Wallpaper> newWallpapers = new ArrayList<Wallpaper>();

    private final ArrayList<Wallpaper> hotWallpapers = new ArrayList<Wallpaper>();

    private final ArrayList<Wallpaper> searchResults = new ArrayList<Wallpaper>();

    /**
     * 本地壁纸由后台线程加入，所以这个列表是同步的
     */
    private final List<Wallpaper> localWallpapers = Collections.synchronizedList(new ArrayList<Wallpaper>());

    private final HashMap<String, ArrayList<Wallpaper>> categories = new HashMap<String, ArrayList<Wallpaper>>();

    private final HashMap<String, Wallpaper> entries = new HashMap<String, Wallpaper>();

    private ArrayList<String> groups = new ArrayList<String>();

    private WallpaperCache() {
    }

    /**
     * @param context 运行环境
     * @return 唯一的内容缓存
     */
    public static synchronized WallpaperCache getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperCache();
        }
        return instance;
    }

    /**
     * @return 以壁纸为键的预览图缓存
     */
    public final Map<Wallpaper, Bitmap> getPreviewCache() {
        return previewCache;
    }

    public final void addNew(Wallpaper wallpaper) {
        newWallpapers.add(wallpaper);
    }

    public final void addHot(Wallpaper wallpaper) {
        hotWallpapers.add(wallpaper);
    }

    public final void addSearchResult(Wallpaper wallpaper) {
        searchResults.add(wallpaper);
    }

    /**
     * 加入一个本地壁纸，ID已在本地列表中时不再重复加入
     */
    public final void addLocal(Wallpaper wallpaper) {
        synchronized (localWallpapers) {
            // The linear scan by id runs under the list's own lock, so two threads cannot both
            // pass the check and insert the same id.
            for (Wallpaper local : localWallpapers) {
                if (local.getId().equals(wallpaper.getId())) {
                    return;
                }
            }
            localWallpapers.add(wallpaper);
        }
    }

    public final void addToCategory(String category, Wallpaper wallpaper) {
        getCategory(category).add(wallpaper);
    }

    /**
     * @param category 分类名称
     * @return 这个分类已经加载的壁纸，没有时为空列表
     */
    public final ArrayList<Wallpaper> getCategory(String category) {
        ArrayList<Wallpaper> wallpapers = categories.get(category);
        // Asking for an unknown category creates and registers an empty list, so later adds and
        // restores reach the same object the caller got.
        if (wallpapers == null) {
            wallpapers = new ArrayList<Wallpaper>();
            categories.put(category, wallpapers);
        }
        return wallpapers;
    }

    /**
     * @param type 列表类型："-4"最新，"-3"最热，"-2"本地，"-10"搜索，或分类名称
     * @return 该类型的列表
     */
    public final List<Wallpaper> getList(String type) {
        if ("-4".equals(type)) {
            return newWallpapers;
        } else if ("-3".equals(type)) {
            return hotWallpapers;
        } else if ("-2".equals(type)) {
            return localWallpapers;
        } else if ("-10".equals(type)) {
            return searchResults;
        }
        // Any other string, including a group name, falls through to the category map; "-5", for
        // example, would become an empty category of its own.
        return getCategory(type);
    }

    public final void putEntry(String id, Wallpaper wallpaper) {
        entries.put(id, wallpaper);
    }

    public final Wallpaper getEntry(String id) {
        return entries.get(id);
    }

    public final void setGroups(ArrayList<String> groups) {
        // Keeps the caller's list object itself, not a copy.
        this.groups = groups;
    }

    public final ArrayList<String> getGroups() {
        return groups;
    }

}
