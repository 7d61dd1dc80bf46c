/*
 * Empties the shared preview map to free cached bitmaps; WallpaperCache.getInstance ignores its
 * context, so null is accepted.
 */
package com.fentalix.tool.view;

import com.fentalix.livewallpaper.controler.content.WallpaperCache;

/**
 * 视图工具
 */
public final class ViewHelper {

	private ViewHelper() {
	}

	/**
	 * 打开其他应用的界面前释放缓存的预览图，把内存留给它
	 */
	public static void clear() {
		WallpaperCache.getInstance(null).getPreviewCache().clear();
	}

}
