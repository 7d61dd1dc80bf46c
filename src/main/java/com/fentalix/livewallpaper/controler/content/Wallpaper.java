/*
 * Serializable description of one wallpaper: id, list group, name, size, pay point, the local
 * paths and download addresses of its previews and its package, and whether it ships in assets. It
 * only holds values, and nothing here checks them. Being Serializable lets WallpaperController put
 * whole lists of these into a Bundle. It does not override equals or hashCode, so two objects with
 * the same id are still different map keys.
 */
package com.fentalix.livewallpaper.controler.content;

import java.io.Serializable;

/**
 * 一个动态壁纸的描述：名称、预览图和壁纸包的地址与本地路径
 */
public final class Wallpaper implements Serializable {

    /**
     * The local list uses this id to drop duplicates, and WallpaperPaths names a folder after it.
     */
    private String id;

    private String groupId;

    private String name;

    /**
     * Kept as text; nothing here parses it into a number.
     */
    private String size;

    private String payPoint;

    private String smallPreviewPath;

    private String smallPreviewUrl;

    private String bigPreviewPath;

    private String bigPreviewUrl;

    /**
     * Each path and its address are set independently; setting one never fills the other.
     */
    private String srcPath;

    private String srcUrl;

    /**
     * 是否是assets中自带的本地壁纸
     */
    private boolean assets;

    /**
     * @return 壁纸的ID
     */
    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    /**
     * @return 壁纸所在列表的类型或分类
     */
    public final String getGroupId() {
        return groupId;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * @return 壁纸名称
     */
    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * @return 壁纸包的大小
     */
    public final String getSize() {
        return size;
    }

    public final void setSize(String size) {
        this.size = size;
    }

    /**
     * @return 计费点，免费时为空
     */
    public final String getPayPoint() {
        return payPoint;
    }

    public final void setPayPoint(String payPoint) {
        this.payPoint = payPoint;
    }

    /**
     * @return 小预览图的本地路径
     */
    public final String getSmallPreviewPath() {
        return smallPreviewPath;
    }

    public final void setSmallPreviewPath(String smallPreviewPath) {
        this.smallPreviewPath = smallPreviewPath;
    }

    /**
     * @return 小预览图的下载地址
     */
    public final String getSmallPreviewUrl() {
        return smallPreviewUrl;
    }

    public final void setSmallPreviewUrl(String smallPreviewUrl) {
        this.smallPreviewUrl = smallPreviewUrl;
    }

    /**
     * @return 大预览图的本地路径
     */
    public final String getBigPreviewPath() {
        return bigPreviewPath;
    }

    public final void setBigPreviewPath(String bigPreviewPath) {
        this.bigPreviewPath = bigPreviewPath;
    }

    /**
     * @return 大预览图的下载地址
     */
    public final String getBigPreviewUrl() {
        return bigPreviewUrl;
    }

    public final void setBigPreviewUrl(String bigPreviewUrl) {
        this.bigPreviewUrl = bigPreviewUrl;
    }

    /**
     * @return 壁纸包的本地路径
     */
    public final String getSrcPath() {
        return srcPath;
    }

    public final void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    /**
     * @return 壁纸包的下载地址
     */
    public final String getSrcUrl() {
        return srcUrl;
    }

    public final void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    /**
     * @return 是否是assets中自带的本地壁纸
     */
    public final boolean isAssets() {
        return assets;
    }

    public final void setAssets(boolean assets) {
        this.assets = assets;
    }

}
