/*
 * Mutable design-space state of one module, changed by its modifiers and scaled to the screen in
 * Module.update.
 */
package com.fentalix.view.tools.anim.modules;

/**
 * 模块当前的属性，以设计坐标计
 */
public final class ModuleValues {

	public int x;

	public int y;

	public int width;

	public int height;

	/** 透明度 0-255 */
	public int alpha = 255;

	/** 旋转角度 */
	public int rotation;

	/** 当前帧 */
	public int frame;

}
