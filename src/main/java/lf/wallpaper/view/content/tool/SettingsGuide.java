/*
 * Asks the system to open its live wallpaper picker, pointed at this app's LiveWallpaperService.
 */
package lf.wallpaper.view.content.tool;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.fentalix.livewallpaper.service.LiveWallpaperService;

/**
 * 设置向导：打开系统的动态壁纸设置界面
 */
public final class SettingsGuide {

	/**
	 * @param activity 当前界面
	 * @param source 打开设置的界面名
	 * @return 系统设置界面是否打开了，没有时需要手动设置
	 */
	public boolean show(Activity activity, String source) {
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
				new ComponentName(activity, LiveWallpaperService.class));
		// Returns false before startActivity, which would throw ActivityNotFoundException if no
		// activity handles the intent.
		if (intent.resolveActivity(activity.getPackageManager()) == null)
			return false;
		activity.startActivity(intent);
		return true;
	}

}
