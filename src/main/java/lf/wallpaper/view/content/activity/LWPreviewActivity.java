/*
 * Plays a live wallpaper inside an activity. onCreate loads the first entry of the browse
 * directory into a WallpaperAnimationView, and LWPreviewView draws it. Sensors and frames run only
 * between onResume and onPause, and each frame callback invalidates the view so that onDraw
 * repaints.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fentalix.livewallpaper.controler.content.WallpaperPaths;
import com.fentalix.livewallpaper.controler.frame.FrameController;
import com.fentalix.view.tools.anim.WallpaperAnimationView;

import java.io.File;

/**
 * 动态壁纸预览：播放浏览目录中解压的壁纸
 */
public class LWPreviewActivity extends Activity implements FrameController {

	/**
	 * Read directly by LWPreviewView for drawing, touch and resizing, so it must exist before the
	 * view is created.
	 */
	WallpaperAnimationView animation;

	private LWPreviewView surface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		animation = new WallpaperAnimationView(this);
		// 浏览目录中同时只有一个壁纸
		File[] browsed = new File(WallpaperPaths.getBrowseDir()).listFiles();
		// listFiles returns null when the directory is missing or unreadable, and it does not
		// guarantee the order of entries.
		if (browsed != null && browsed.length > 0)
			animation.loadModules(browsed[0].getPath());
		surface = new LWPreviewView(this);
		setContentView(surface);
	}

	@Override
	protected void onResume() {
		super.onResume();
		animation.registerSensor();
		animation.startFrames(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		animation.unregisterSensor();
		animation.stopFrames();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		animation.release();
	}

	@Override
	public void drawFrame() {
		// Called once per frame through FrameController; invalidate schedules onDraw on the view.
		surface.invalidate();
	}

}
