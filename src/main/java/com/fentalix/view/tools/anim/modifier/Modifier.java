/*
 * Maps a driving number, such as a touch position or a tick count, onto one property of
 * ModuleValues. start records the driver's start value and copies the chosen property as the base,
 * and it does this only once until reset. update then takes the driver's change since start and
 * reshapes it by method and multiplier. It passes the base plus that change through the subclass's
 * limit and writes the result back.
 */
package com.fentalix.view.tools.anim.modifier;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.view.tools.anim.modules.ModuleValues;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用于描述动画片段中的属性的变化的一个类
 */
public abstract class Modifier {

	/** 起始值 */
	private int startValue = 0;
	/** 是否已经开始 */
	private boolean started = false;
	/** 要改变的属性 */
	private int change;
	/** 变化方式 1平方 2开方 */
	private int method;
	/** 倍数 */
	private float multiplier;
	/** 基准值记录 */
	private int baseValue;
	/**
	 * Last value written by update, or the base copied by start.
	 */
	private int value;

	/**
	 * 构造器
	 * @param xmlParser
	 * @throws Exception
	 */
	public Modifier(XmlPullParser xmlParser) throws Exception {
		change = WallpaperTool.getIntAttribute(xmlParser, "change", true, 0);
		method = WallpaperTool.getIntAttribute(xmlParser, "method", false, 0);
		multiplier = WallpaperTool.getFloatAttribute(xmlParser, "multiple", false, 1.0f);
	}

	/**
	 * 限制变化后的值
	 * @param value 初始值
	 * @return 调整后的值
	 */
	public abstract int limit(int value);

	/**
	 * 停止此修改器
	 */
	public void reset() {
		started = false;
	}

	/**
	 * 设置与增量相乘的倍数
	 * @param multiplier
	 */
	public final void setMultiplier(float multiplier) {
		this.multiplier = multiplier;
	}

	/**
	 * 记录基准值与起始值
	 * @param values 当前关连数据
	 * @param startValue 起始值
	 */
	public final void start(ModuleValues values, int startValue) {
		// Later calls are ignored until reset, so the base stays what the property was at the
		// first start.
		if (!started) {
			started = true;
			this.startValue = startValue;
			// change picks the property: 0 x, 1 y, 2 width, 3 height, 4 alpha, 5 rotation and 7
			// frame. For 6 or any other value, base and value stay as they were.
			switch (change) {
			case 0:
				baseValue = values.x;
				value = values.x;
				break;
			case 1:
				baseValue = values.y;
				value = values.y;
				break;
			case 2:
				baseValue = values.width;
				value = values.width;
				break;
			case 3:
				baseValue = values.height;
				value = values.height;
				break;
			case 4:
				baseValue = values.alpha;
				value = values.alpha;
				break;
			case 5:
				baseValue = values.rotation;
				value = values.rotation;
				break;
			case 7:
				baseValue = values.frame;
				value = values.frame;
				break;
			case 6:
			default:
				break;
			}
		}
	}

	/**
	 * 根据主动画参数的变化修改属性
	 * @param delta 主动画参数的变化值
	 * @param values 置入变化
	 * @return 是否触发了变化
	 */
	public final boolean update(int delta, ModuleValues values) {
		// 相对起始值的变化
		delta -= startValue;
		// Method 1 squares: delta 20 with multiplier 1 gives 400 / 10 = 40, and -20 also gives 40
		// because the sign is lost. Method 2 takes a root: delta 4 gives sqrt(400) = 20. Any other
		// method is linear.
		switch (method) {
		case 1:
			delta = (int) ((delta * delta * multiplier) / 10F);
			break;
		case 2:
			delta = (int) (multiplier * Math.sqrt(delta * 100F));
			break;
		default:
			delta = (int) (multiplier * delta);
			break;
		}
		// 记录变化
		delta = limit(delta + baseValue);
		// 选择修改的属性
		switch (change) {
		case 0:
			values.x = delta;
			value = delta;
			break;
		case 1:
			values.y = delta;
			value = delta;
			break;
		case 2:
			values.width = delta;
			value = delta;
			break;
		case 3:
			values.height = delta;
			value = delta;
			break;
		case 4:
			values.alpha = delta;
			value = delta;
			break;
		case 5:
			values.rotation = delta;
			value = delta;
			break;
		case 7:
			values.frame = delta;
			value = delta;
			break;
		case 6:
		default:
			break;
		}
		// Reports a change even when the property is 6 or unknown and nothing was written.
		return true;
	}

	public final float getMultiplier() {
		return multiplier;
	}

	protected final void setBaseValue(int baseValue) {
		this.baseValue = baseValue;
	}

	public final boolean isStarted() {
		return started;
	}

	public final int getValue() {
		return value;
	}

	public final int getBaseValue() {
		return baseValue;
	}
}
