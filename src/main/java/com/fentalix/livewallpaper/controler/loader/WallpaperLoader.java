/*
 * Thin relay that passes the start and end of one list load to the LoadListener given at
 * construction, in the order the calls arrive.
 */
package com.fentalix.livewallpaper.controler.loader;

import com.fentalix.livewallpaper.controler.load.LoadListener;

/**
 * 动态壁纸加载器，把一次列表加载的开始和结束交给创建它的界面
 */
public final class WallpaperLoader {

    private final LoadListener listener;

    /**
     * 创建一个动态壁纸加载器
     * @param listener 加载事件的接收者
     */
    public WallpaperLoader(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * 开始加载
     */
    public final void beginLoad() {
        listener.onLoadStart();
    }

    /**
     * 加载结束
     */
    public final void endLoad() {
        listener.onLoadEnd();
    }

}
