/*
 * Runs the wallpaper on the home screen. On creation, and each time it becomes visible, it loads
 * the first folder in the wallpaper directory into a WallpaperAnimationView. It drives frames and
 * the sensor while visible and stops both while hidden. Each frame locks the surface, clears it to
 * black and lets the view draw. Touch, page offset, surface size and launcher commands are passed
 * on to the view.
 */
package com.fentalix.livewallpaper.service;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fentalix.livewallpaper.controler.content.WallpaperPaths;
import com.fentalix.livewallpaper.controler.frame.FrameController;
import com.fentalix.view.tools.anim.WallpaperAnimationView;

import java.io.File;

/**
 * 动态壁纸引擎：可见时逐帧绘制壁纸目录中设置好的壁纸，并把触摸、滑屏、尺寸和命令交给动画视图
 */
final class LiveWallpaperEngine extends WallpaperService.Engine implements FrameController {

	private final LiveWallpaperService service;

	private WallpaperAnimationView view;

	private SurfaceHolder holder;

	LiveWallpaperEngine(LiveWallpaperService service) {
		// Engine is an inner class of WallpaperService, so the outer service instance has to be
		// supplied to its constructor this way.
		service.super();
		this.service = service;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		holder = surfaceHolder;
		view = new WallpaperAnimationView(service);
		setTouchEventsEnabled(true);
		load();
	}

	/**
	 * 壁纸目录中同时只有一个壁纸，它与当前加载的不同时重新加载
	 */
	private void load() {
		File[] set = new File(WallpaperPaths.getWallpaperDir(service)).listFiles();
		// listFiles returns null when the folder is missing. Reloading only when the path differs
		// keeps the same wallpaper from being parsed again on every visibility change.
		if (set != null && set.length > 0 && !set[0].getPath().equals(view.getFolder())) {
			view.clearModules();
			view.loadModules(set[0].getPath());
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			// Reloading here picks up a wallpaper that was set while the engine was hidden.
			load();
			view.registerSensor();
			view.startFrames(this);
		} else {
			view.unregisterSensor();
			view.stopFrames();
		}
	}

	@Override
	public void drawFrame() {
		Canvas canvas = holder.lockCanvas();
		// lockCanvas can return null while the surface is not ready, and that frame is then
		// skipped.
		if (canvas != null) {
			canvas.drawColor(Color.BLACK);
			view.drawModules(canvas);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		view.handleTouch(event);
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
			int xPixelOffset, int yPixelOffset) {
		view.updateOffset(xOffset);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		super.onSurfaceChanged(surfaceHolder, format, width, height);
		view.resizeModules(width, height);
	}

	@Override
	public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
		view.notifyAction(action, x, y);
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		view.stopFrames();
		view.unregisterSensor();
		view.release();
	}

}
