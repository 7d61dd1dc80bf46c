/*
 * Animation view tied to one wallpaper folder: every bitmap and stream resolves relative to
 * getFolder, and the design size is scaled to cover the display.
 */
package com.fentalix.view.tools.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 播放一个壁纸文件夹的动画视图：图片和文件都从该文件夹读取
 */
public final class WallpaperAnimationView extends AnimationView {

	/** 设计尺寸到屏幕的缩放比例 */
	private float scale;

	private int designHeight;

	public WallpaperAnimationView(Context context) {
		super(context);
	}

	/**
	 * 等比缩放到铺满屏幕，宽出屏幕的部分随滑屏移动
	 */
	@Override
	public int computeWidth(int width, int height, Display display) {
		// Cover scaling: a 960x800 design on a 480x800 display gives ratios 0.5 and 1.0, so scale
		// is 1.0, size is 960x800 and 480 pixels remain for scrolling.
		scale = Math.max((float) display.getWidth() / width, (float) display.getHeight() / height);
		// computeHeight reuses this value, so it must run after computeWidth.
		designHeight = height;
		return (int) (width * scale);
	}

	@Override
	public int computeHeight(Display display) {
		return (int) (designHeight * scale);
	}

	@Override
	public Bitmap loadBitmap(String picName) {
		// An empty location means the picture sits directly in the folder.
		return BitmapFactory.decodeFile(getFile(picName, "").getPath());
	}

	@Override
	public Bitmap loadScaledBitmap(String picName, int size) {
		Bitmap bitmap = loadBitmap(picName);
		// Stretches the picture to a size-by-size square, ignoring its aspect ratio.
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, size, size, true);
	}

	@Override
	public InputStream openStream(String pack, String location) {
		try {
			return new FileInputStream(getFile(pack, location));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	@Override
	public File getFile(String pack, String location) {
		// Resolves to folder/location/pack.
		return new File(new File(getFolder(), location), pack);
	}

}
