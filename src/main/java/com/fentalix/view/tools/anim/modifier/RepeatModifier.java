/*
 * Drives one property from a frame counter toward a goal, cycle after cycle. startRepeat starts
 * the base Modifier at the current tick and points the multiplier toward the goal. advance is
 * called each frame; it counts ticks and, once any start delay has passed, feeds the count to
 * update. limit checks each new value. On passing the goal it holds there for the after-delay,
 * then either restarts the cycle from the base, reverses it in back-and-forth mode, or stops and
 * resets.
 */
package com.fentalix.view.tools.anim.modifier;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.view.tools.anim.modules.ModuleValues;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用于描述动画片段中的属性的变化的一个类
 */
public final class RepeatModifier extends Modifier {

	/**
	 * 目标值
	 */
	private int goal;
	/**
	 * 结束时是否回到基准值，0为停在目标值
	 */
	private int back;
	/**
	 * 目标值是否相对基准值
	 */
	private boolean useTarget;
	/**
	 * 重复次数<br>
	 * -1代表无限
	 */
	private int repeatTimes;
	/**
	 * 重复方式
	 */
	private int repeatMethod;
	/**
	 * 周期延时模式字符串<br>
	 * 每周期开始前延迟时间
	 */
	private String delayMethod;
	/**
	 * 延时
	 */
	private int delay;
	/**
	 * 周期延时模式字符串<br>
	 * 每周期结束后延迟时间
	 */
	private String delayAfterMethod;
	/**
	 * 周期到达后延时
	 */
	private int delayAfter;
	/**
	 * 已完成周期数
	 */
	private int cycle;

	/** 当前周期内的计数 */
	private int tick;

	/** 当前是否为正向 */
	private boolean forward;
	/** 当前周期应该延迟 */
	private boolean delaying;
	/** delayAfter */
	private boolean delayingAfter;

	/** 周期结束后延迟计数 */
	private int delayCount;

	/**
	 * @param xmlParser
	 * @throws Exception
	 */
	public RepeatModifier(XmlPullParser xmlParser) throws Exception {
		super(xmlParser);
		tick = 0;
		repeatMethod = 1;
		cycle = 0;
		forward = true;
		delay = 0;
		delayAfter = 0;
		try {
			// If reading goal throws, target is read instead and taken as relative to the base.
			goal = WallpaperTool.getIntAttribute(xmlParser, "goal", true, 0);
		} catch (Exception e) {
			useTarget = true;
			goal = WallpaperTool.getIntAttribute(xmlParser, "target", false, 0);
		}
		repeatTimes = WallpaperTool.getIntAttribute(xmlParser, "repeat_time", false, 0);
		// repeat_times wins over repeat_time when both are present.
		repeatTimes = WallpaperTool.getIntAttribute(xmlParser, "repeat_times", false, repeatTimes);
		repeatMethod = WallpaperTool.getIntAttribute(xmlParser, "repeat_method", false, 1);
		delay = WallpaperTool.getIntAttribute(xmlParser, "delay", false, 0);
		delayMethod = WallpaperTool.getStringAttribute(xmlParser, "delay_method", false, "");
		delayAfter = WallpaperTool.getIntAttribute(xmlParser, "delay_after", false, 0);
		delayAfterMethod = WallpaperTool.getStringAttribute(xmlParser, "delay_after_method", false, "");
		back = WallpaperTool.getIntAttribute(xmlParser, "back", false, 0);
	}

	/**
	 * 判断当前周期在模式字符串中是否标记为延迟(d)<br>
	 * 以~结尾时，超出长度的周期沿用倒数第二个字符
	 */
	private boolean matchesPattern(String pattern) {
		// An empty pattern delays every cycle. Otherwise the character for the current cycle,
		// wrapping round, must be d. With a trailing ~, the character before it applies to every
		// later cycle. Example: for nd~, cycle 0 gets n, and cycle 1 onward gets d.
		if ("".equals(pattern))
			return true;
		int patternLength = pattern.length();
		if (pattern.endsWith("~") && cycle >= patternLength - 1)
			return "d".equals(pattern.substring(patternLength - 2, patternLength - 1));
		else
			return "d".equals(pattern.substring(cycle % patternLength, cycle % patternLength + 1));
	}

	/**
	 * 反转运动方向
	 */
	private void flip() {
		// With a relative target this swaps the two ends: base 0 with target 50 becomes base 50
		// with target -50, whose goal is 0 again.
		setBaseValue(currentGoal());
		goal = -goal;
		forward = !forward;
	}

	/**
	 * 当前累计目标
	 * @return 基准累加目标值
	 */
	private int currentGoal() {
		return useTarget ? goal + getBaseValue() : goal;
	}

	/**
	 * 获取当前的变化延时
	 * @return 时间值或0
	 */
	private int currentDelay() {
		return delaying ? delay : 0;
	}

	/**
	 * 到达目标时处理周期结束：延迟、重复或停止
	 * @param value 初始值
	 * @return 调整后的值
	 */
	@Override
	public final int limit(int value) {
		int goal = currentGoal();
		// With a positive multiplier the goal counts as reached only once the value is past it
		// upward, and with a negative one only once it is below it. A zero multiplier treats every
		// value as reached.
		boolean isGoal = (!(getMultiplier() > 0.0F) || value > goal)
				&& (!(getMultiplier() < 0.0F) || value < goal);
		if (!isGoal)
			return value;
		// 周期结束后的延迟已完成
		if (delayCount >= (delayingAfter ? delayAfter : 0)) {
			// 继续重复
			if (repeatTimes == -1 || cycle < repeatTimes) {
				// 周期次数加1
				cycle++;
				// 每周期的开始应设回0
				tick = 0;
				// 往返方式的反向
				if (repeatMethod == -1) {
					flip();
					setMultiplier(-getMultiplier());
				}
				// 延迟
				delaying = matchesPattern(delayMethod);
				delayingAfter = matchesPattern(delayAfterMethod);
				// 重置
				delayCount = 0;
				// Each new cycle restarts from the base, which a flip has just moved to the old
				// goal. With repeat_times 2 the motion runs three times in all; -1 never stops.
				value = getBaseValue();
				return value;
			}
			// The goal returned below was read before reset, but the base for a nonzero back is
			// read after it, so any flip back to forward already applies.
			reset();
			// 不返回
			if (back == 0)
				value = goal;
			else
				value = getBaseValue();
			return value;
		}
		// 结束后要延迟一次
		delayCount++;
		// While delayingAfter is set, the goal is held for delay_after extra arrivals. With 3,
		// counts 0, 1 and 2 return the goal, and the fourth arrival ends the cycle.
		return goal;
	}

	/**
	 * 重置计数
	 */
	@Override
	public final void reset() {
		super.reset();
		tick = 0;
		cycle = 0;
		delayCount = 0;
		// 如果处于反向阶段，应回到正向
		if (!forward)
			flip();
	}

	/**
	 * 开始运动
	 * @param values
	 */
	public final void startRepeat(ModuleValues values) {
		// 以tick为起始值
		super.start(values, tick);
		// 运动方向与目标相反时反转倍数
		if (getMultiplier() > 0.0F && getValue() > currentGoal() || getMultiplier() < 0.0F
				&& getValue() < currentGoal())
			setMultiplier(-getMultiplier());
		// 是否处于延时期间
		delaying = matchesPattern(delayMethod);
		delayingAfter = matchesPattern(delayAfterMethod);
	}

	/**
	 * 运动中始终调用的部分<br>
	 * tick累加，超过延时后修改属性<br>
	 * @param values 置入变化
	 */
	public final boolean advance(ModuleValues values) {
		if (isStarted()) {
			tick++;
			if (tick > currentDelay()) {
				// The delay is subtracted so the change starts from zero once the delay ends: with
				// delay 10, tick 15 passes 5. update then subtracts the tick that startRepeat
				// recorded.
				update(tick - currentDelay(), values);
				return true;
			}
		}
		return false;
	}

}
