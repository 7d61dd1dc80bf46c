/*
 * One animated picture of a wallpaper, built from a module tag. The constructor loads its frames
 * and collects repeat, clamp and smooth modifiers from the child tags. Repeats advance the values
 * on each update, clamps follow touch, and smooths follow the accelerometer. update turns the
 * design values into screen bounds, which draw and contains then use, so update has to run before
 * draw. Every event-like callback compares its name with startEvent to start the repeats.
 */
package com.fentalix.view.tools.anim.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.view.tools.anim.AnimationView;
import com.fentalix.view.tools.anim.ResourceLoader;
import com.fentalix.view.tools.anim.modifier.ClampModifier;
import com.fentalix.view.tools.anim.modifier.RepeatModifier;
import com.fentalix.view.tools.anim.modifier.SmoothModifier;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 动画模块：壁纸文件夹中的一张图片（可以有多帧），由它的修改器改变位置、大小、透明度、角度和帧
 */
public final class Module {

	private final AnimationView view;

	private final ModuleValues values = new ModuleValues();

	private final Bitmap[] frames;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/** 屏幕上的位置 */
	private final Rect bounds = new Rect();

	/** 点击时发出的事件，"null"表示不响应触摸 */
	private final String clickEvent;

	/** 开始动画的事件名，为空时加载后立即开始 */
	private final String startEvent;

	private final ArrayList<RepeatModifier> repeats = new ArrayList<RepeatModifier>();

	private final ArrayList<ClampModifier> clamps = new ArrayList<ClampModifier>();

	private final ArrayList<SmoothModifier> smooths = new ArrayList<SmoothModifier>();

	/**
	 * True at first, so the first update reads the view's offset.
	 */
	private boolean offsetChanged = true;

	private int offset;

	/**
	 * 读取module标签和它的修改器子标签，解析器停在本模块的结束标签
	 */
	public Module(AnimationView view, ResourceLoader loader, XmlPullParser parser) throws Exception {
		this.view = view;
		String image = WallpaperTool.getStringAttribute(parser, "image", true, null);
		int count = WallpaperTool.getIntAttribute(parser, "frames", false, 1);
		values.x = WallpaperTool.getIntAttribute(parser, "x", false, 0);
		values.y = WallpaperTool.getIntAttribute(parser, "y", false, 0);
		values.width = WallpaperTool.getIntAttribute(parser, "width", true, 0);
		values.height = WallpaperTool.getIntAttribute(parser, "height", true, 0);
		values.alpha = WallpaperTool.getIntAttribute(parser, "alpha", false, 255);
		values.rotation = WallpaperTool.getIntAttribute(parser, "rotation", false, 0);
		clickEvent = WallpaperTool.getStringAttribute(parser, "click_event", false, "null");
		startEvent = WallpaperTool.getStringAttribute(parser, "event", false, "");
		// 多帧时图片名是格式串，如"flake%d.png"
		frames = new Bitmap[count];
		for (int i = 0; i < count; i++)
			frames[i] = loader.loadBitmap(count == 1 ? image : String.format(image, i));
		// This is the depth of the module start tag. Its matching end tag reports the same depth,
		// which ends the loop with the parser on that tag.
		int depth = parser.getDepth();
		for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT
				&& !(type == XmlPullParser.END_TAG && parser.getDepth() == depth); type = parser.next()) {
			// Text and end tags are skipped, and child tags with other names are ignored.
			if (type != XmlPullParser.START_TAG)
				continue;
			if ("repeat".equals(parser.getName()))
				repeats.add(new RepeatModifier(parser));
			else if ("clamp".equals(parser.getName()))
				clamps.add(new ClampModifier(parser, view));
			else if ("smooth".equals(parser.getName()))
				smooths.add(new SmoothModifier(parser, view));
		}
		// With no start event the repeats start right away; otherwise they wait for a matching
		// name.
		if ("".equals(startEvent))
			start();
	}

	/**
	 * 开始重复动画
	 */
	private void start() {
		for (int i = 0; i < repeats.size(); i++)
			repeats.get(i).startRepeat(values);
	}

	/**
	 * 名字与启动事件相同时开始动画
	 */
	private void receive(String name) {
		// A later matching name calls startRepeat again on every repeat.
		if (startEvent.equals(name))
			start();
	}

	public void setOffsetChanged(boolean offsetChanged) {
		this.offsetChanged = offsetChanged;
	}

	/**
	 * 推进一帧：重复动画前进，并算出屏幕位置
	 */
	public void update() {
		// The offset is cached and refreshed only after setOffsetChanged or onSizeChanged sets the
		// flag.
		if (offsetChanged) {
			offset = view.getOffset();
			offsetChanged = false;
		}
		for (int i = 0; i < repeats.size(); i++)
			repeats.get(i).advance(values);
		// Only x gets the page offset; y is only scaled, so the picture scrolls horizontally.
		int left = view.scaleX(values.x) + offset;
		int top = view.scaleY(values.y);
		bounds.set(left, top, left + view.scaleX(values.width), top + view.scaleY(values.height));
	}

	public void draw(Canvas canvas) {
		// abs and modulo keep any frame counter inside the array; frame 7 with 3 pictures, for
		// example, shows index 1.
		Bitmap bitmap = frames[Math.abs(values.frame) % frames.length];
		if (bitmap == null)
			return;
		// Out-of-range alpha is clamped; for example, 300 draws as 255.
		paint.setAlpha(Math.max(0, Math.min(255, values.alpha)));
		// save and restore keep this module's rotation from affecting later drawing on the same
		// canvas.
		canvas.save();
		canvas.rotate(values.rotation, bounds.exactCenterX(), bounds.exactCenterY());
		canvas.drawBitmap(bitmap, null, bounds, paint);
		canvas.restore();
	}

	public boolean contains(int x, int y) {
		return bounds.contains(x, y);
	}

	public String getClickEvent() {
		return clickEvent;
	}

	public void onTouchDown(int x, int y) {
		for (int i = 0; i < clamps.size(); i++)
			clamps.get(i).startFromScreen(values, x, y);
	}

	public void onTouchMove(int x, int y) {
		for (int i = 0; i < clamps.size(); i++)
			clamps.get(i).updateFromScreen(x, y, values);
	}

	public void onTouchUp(int x, int y) {
		for (int i = 0; i < clamps.size(); i++) {
			// The last touch position is applied before the clamp resets.
			clamps.get(i).updateFromScreen(x, y, values);
			clamps.get(i).reset();
		}
	}

	/**
	 * 点击时发出点击事件，等待这个事件的模块开始动画
	 */
	public void onClick() {
		// The string "null" is the no-event marker, not a null reference.
		if (!"null".equals(clickEvent))
			view.notifyEvent(clickEvent);
	}

	public void onAccelerometerChanged(float x, float y) {
		for (int i = 0; i < smooths.size(); i++) {
			// Each smooth is started lazily from 0,0 when the first reading arrives.
			if (!smooths.get(i).isStarted())
				smooths.get(i).startFromScreen(values, 0, 0);
			smooths.get(i).updateFromTouch(x, y, values);
		}
	}

	public void handleTrigger(Trigger trigger) {
		receive(trigger.name);
	}

	public void onValue(String type, int x, int y) {
		receive(type);
	}

	public void onMessage(String message) {
		receive(message);
	}

	public void onAction(String action, int number1, int number2) {
		receive(action);
	}

	public void onEvent(String event) {
		receive(event);
	}

	/**
	 * 尺寸变化后在下一帧重新取偏移
	 */
	public void onSizeChanged(int width, int height) {
		offsetChanged = true;
	}

	public void destroy() {
		// The frames are recycled, so the module cannot be drawn after this.
		for (int i = 0; i < frames.length; i++)
			if (frames[i] != null)
				frames[i].recycle();
	}

}
