/*
 * Named signal whose name Module compares with its start event.
 */
package com.fentalix.view.tools.anim.modules;

/**
 * 分发给各模块的触发器，名字与模块的启动事件相同时模块开始动画
 */
public final class Trigger {

	public final String name;

	public Trigger(String name) {
		this.name = name;
	}

}
