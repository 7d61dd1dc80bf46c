package com.fentalix.view.tools.anim;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;

/**
 * AnimationView与动画模块共用的资源加载方法
 */
public interface ResourceLoader {

	/**
	 * 加载图片
	 * @param picName
	 */
	public Bitmap loadBitmap(String picName);

	/**
	 * 加载图片并缩放
	 * @param picName
	 * @param size
	 */
	public Bitmap loadScaledBitmap(String picName, int size);

	/**
	 * 打开资源流
	 */
	public InputStream openStream(String pack, String location);

	/**
	 * Uses the same pack and location pair as openStream. AnimationView passes the file name as
	 * pack and an empty location.
	 */
	public File getFile(String pack, String location);
}
