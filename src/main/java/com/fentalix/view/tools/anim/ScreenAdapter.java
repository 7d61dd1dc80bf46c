package com.fentalix.view.tools.anim;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * Maps design coordinates to screen pixels. Subclasses choose the scaled size through computeWidth
 * and computeHeight.
 */
public abstract class ScreenAdapter {

	/** 逻辑高度 */
	private int designHeight;
	/** 逻辑宽度 */
	private int designWidth;
	/** 缩放后的屏幕宽度 */
	private int scaledWidth;
	/** 缩放后的屏幕高度 */
	private int scaledHeight;
	/** 滑屏偏移量 */
	private int offsetX;

	/** 屏幕 */
	private Display display;

	public ScreenAdapter(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = manager.getDefaultDisplay();
	}

	/**
	 * 根据滑屏进度计算偏移量
	 * @param progress 滑屏进度
	 */
	public void updateOffset(float progress) {
		// Example: with scaledWidth 960, a display 480 wide and progress 0.5, offsetX is -240. The
		// offset grows negative as progress rises, and the cast truncates toward zero.
		offsetX = -(int) ((scaledWidth - display.getWidth()) * progress);
	}

	/**
	 * Height comes before width. Until this runs, both design sizes are zero, so the four
	 * conversions throw ArithmeticException.
	 */
	public final void setDesignSize(int designHeight, int designWidth) {
		this.designHeight = designHeight;
		this.designWidth = designWidth;
		scaledWidth = computeWidth(this.designWidth, this.designHeight, display);
		scaledHeight = computeHeight(display);
	}

	/**
	 * 计算缩放后的宽度
	 * @param width 设计宽度
	 * @param height 设计高度
	 * @param display 屏幕信息
	 */
	public abstract int computeWidth(int width, int height, Display display);

	/**
	 * 计算缩放后的高度
	 * @param display 屏幕信息
	 */
	public abstract int computeHeight(Display display);

	public final int getOffset() {
		return offsetX;
	}

	/**
	 * 获取缩放后x坐标
	 */
	public final int scaleX(int x) {
		// Example: scaledWidth 720, designWidth 480 and x 100 give 150. Multiplying before
		// dividing keeps precision.
		return scaledWidth * x / designWidth;
	}

	/**
	 * 获取缩放后y坐标
	 */
	public final int scaleY(int y) {
		return scaledHeight * y / designHeight;
	}

	/**
	 * 转换为逻辑坐标
	 */
	public final int toDesignX(int x) {
		return designWidth * x / scaledWidth;
	}

	/**
	 * 转换为逻辑坐标
	 */
	public final int toDesignY(int y) {
		return designHeight * y / scaledHeight;
	}
}
