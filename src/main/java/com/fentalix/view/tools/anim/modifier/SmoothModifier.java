/*
 * Drives a property from a stream of x and y readings. Each reading is scaled by 100 and converted
 * to design units. Modes 0 and 1 add it to a running total, and modes 2 and 3 average it over the
 * recent readings. The result goes through Modifier.update and is clamped by min and max.
 * startFromScreen must run first, because updateFromTouch does nothing until the base is recorded.
 */
package com.fentalix.view.tools.anim.modifier;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.view.tools.anim.ScreenAdapter;
import com.fentalix.view.tools.anim.modules.ModuleValues;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用于描述动画片段中的属性的变化的一个类
 */
public final class SmoothModifier extends Modifier {

	/**
	 * 参考坐标轴
	 */
	private int according;
	/**
	 * 最大值，最小值
	 */
	private int max, min;

	/** 累计移动 */
	private int accumulated = 0;
	/** 本次移动 */
	private int delta = 0;
	/** 用于求平均delta */
	private ArrayList<Integer> xHistory = new ArrayList<Integer>();
	/**
	 * Each list keeps at most six recent readings for the averaging modes.
	 */
	private ArrayList<Integer> yHistory = new ArrayList<Integer>();

	private ScreenAdapter adapter;

	public SmoothModifier(XmlPullParser xmlParser, ScreenAdapter adapter) throws Exception {
		super(xmlParser);
		this.adapter = adapter;
		according = WallpaperTool.getIntAttribute(xmlParser, "according", false, 0);
		// With neither attribute set nothing is clamped.
		max = WallpaperTool.getIntAttribute(xmlParser, "max", false, Integer.MAX_VALUE);
		min = WallpaperTool.getIntAttribute(xmlParser, "min", false, Integer.MIN_VALUE);
	}

	/**
	 * 超出范围时取边界值并撤销本次累加
	 * @param value 初始值
	 * @return 调整后的值
	 */
	@Override
	public final int limit(int value) {
		if (value > max) {
			// Taking the last reading back out keeps the total from growing past the bound, so a
			// reverse takes effect at once. Example, with base and start 0 and multiplier 1: a
			// total of 40 plus 20 reaches 60, over max 50. The value becomes 50 and the total
			// returns to 40.
			accumulated -= delta;
			value = max;
		} else if (min > value) {
			accumulated -= delta;
			value = min;
		}
		return value;
	}

	public final void startFromScreen(ModuleValues values, int x, int y) {
		int start = 0;
		switch (according) {
		// Mode 2 averages x, so it starts from x too; mode 3 falls through to y.
		case 0:
		case 2:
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
	 * 根据传入的x、y值修改属性
	 * @return 是否触发了变化
	 */
	public final boolean updateFromTouch(float x, float y, ModuleValues values) {
		if (isStarted()) {
			int newTouch = 0;
			switch (according) {
			case 0:
				// 本次delta
				delta = adapter.toDesignX((int) (x * 100));
				// 累加
				newTouch = delta;
				newTouch += accumulated;
				// 记录
				accumulated = newTouch;
				break;
			case 1:
				// 本次delta
				delta = adapter.toDesignY((int) (y * 100));
				// 累加
				newTouch = delta;
				newTouch += accumulated;
				// 记录
				accumulated = newTouch;
				break;
			case 2:
				// 本次delta
				delta = adapter.toDesignX((int) (x * 100));
				newTouch = delta;
				// 更新记录
				if (xHistory.size() > 5)
					xHistory.remove(0);
				xHistory.add(newTouch);
				// 计算平均
				newTouch = 0;
				for (int touch : xHistory)
					newTouch += touch;
				newTouch /= xHistory.size();
				break;
			case 3:
			default:
				// 本次delta
				delta = adapter.toDesignY((int) (y * 100));
				newTouch = delta;
				// 更新记录
				if (yHistory.size() > 5)
					yHistory.remove(0);
				yHistory.add(newTouch);
				// 计算平均
				newTouch = 0;
				for (int touch : yHistory)
					newTouch += touch;
				newTouch /= yHistory.size();
				break;
			}
			return update(newTouch, values);
		}
		return false;
	}
}
