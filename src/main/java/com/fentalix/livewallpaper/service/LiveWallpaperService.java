/*
 * Wallpaper service in which each engine request builds a new LiveWallpaperEngine bound to this
 * service.
 */
package com.fentalix.livewallpaper.service;

import android.service.wallpaper.WallpaperService;

/**
 * 本应用的动态壁纸服务，引擎播放设置好的壁纸
 */
public final class LiveWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine(this);
	}

}
