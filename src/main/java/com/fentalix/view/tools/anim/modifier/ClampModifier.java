/*
 * Turns a drag into a property change. The touch position along one axis is converted to design
 * units and drives Modifier.update, and limit clamps the result to a min and max. startFromScreen
 * records where the drag began. updateFromScreen passes each later position and does nothing until
 * that start is recorded.
 */
package com.fentalix.view.tools.anim.modifier;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.view.tools.anim.ScreenAdapter;
import com.fentalix.view.tools.anim.modules.ModuleValues;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用于描述动画片段中的属性的变化的一个类
 */
public final class ClampModifier extends Modifier {

	/**
	 * 参考坐标轴
	 */
	private int according;
	/**
	 * 最大值，最小值
	 */
	private int max, min;

	private ScreenAdapter adapter;

	public ClampModifier(XmlPullParser parser, ScreenAdapter adapter) throws Exception {
		super(parser);
		this.adapter = adapter;
		according = WallpaperTool.getIntAttribute(parser, "according", false, 0);
		max = WallpaperTool.getIntAttribute(parser, "max", false, Integer.MAX_VALUE);
		// When min or max is not set, it defaults to the int extreme, so nothing is clamped on
		// that side.
		min = WallpaperTool.getIntAttribute(parser, "min", false, Integer.MIN_VALUE);
	}

	/**
	 * 超出范围时取边界值
	 * 
	 * @param value 初始值
	 * @return 调整后的值
	 */
	@Override
	public final int limit(int value) {
		// Example: with min 0 and max 100, 150 gives 100 and -5 gives 0.
		if (value > max)
			value = max;
		else if (min > value)
			value = min;
		return value;
	}

	/**
	 * 设置初始值与参考
	 * @param values
	 * @param x
	 * @param y
	 */
	public final void startFromScreen(ModuleValues values, int x, int y) {
		int start = 0;
		// 0 reads the x axis, and 1 or any other value reads y. updateFromScreen makes the same
		// choice, so the start and the later positions stay on one axis.
		switch (according) {
		case 0:
			start = adapter.toDesignX(x);
			break;
		case 1:
		default:
			start = adapter.toDesignY(y);
			break;
		}
		super.start(values, start);
	}

	/**
	 * 根据屏幕坐标修改属性
	 * @param x 屏幕x坐标
	 * @param y 屏幕y坐标
	 * @param values 置入变化
	 * @return 是否触发了变化
	 */
	public final boolean updateFromScreen(int x, int y, ModuleValues values) {
		if (isStarted()) {
			int newTouch = 0;
			switch (according) {
			case 0:
				newTouch = adapter.toDesignX(x);
				break;
			case 1:
			default:
				newTouch = adapter.toDesignY(y);
				break;
			}
			return update(newTouch, values);
		}
		return false;
	}
}
