package com.fentalix.livewallpaper.controler.frame;

/**
 * 帧控制者：动画每一帧到来时由它完成绘制
 */
public interface FrameController {

	/**
	 * 绘制一帧
	 */
	void drawFrame();

}
