/*
 * Maps an XML start tag to a module: only a tag named module yields a Module, which consumes that
 * tag's children, while any other name returns null and leaves the parser where it was.
 */
package com.fentalix.view.tools.anim.factory;

import com.fentalix.view.tools.anim.AnimationView;
import com.fentalix.view.tools.anim.ResourceLoader;
import com.fentalix.view.tools.anim.modules.Module;

import org.xmlpull.v1.XmlPullParser;

/**
 * 根据modules.xml中的标签创建模块
 */
public final class ModuleFactory {

	private ModuleFactory() {
	}

	/**
	 * @param view 模块所在的动画视图
	 * @param loader 图片的加载者
	 * @param parser 停在标签开始处的解析器
	 * @return module标签的模块，其他标签为null
	 */
	public static Module create(AnimationView view, ResourceLoader loader, XmlPullParser parser) throws Exception {
		if ("module".equals(parser.getName()))
			return new Module(view, loader, parser);
		return null;
	}

}
