/*
 * Holds an ordered list of animation modules read from a modules.xml stream and fans every host
 * event out to them: frames, resizes, scroll offset, named messages, touch and accelerometer
 * input. loadModules fills the list through ModuleFactory and reads the design size and the
 * accelerometer flag from a sub tag. startFrames then posts a FrameTicker on the main looper, and
 * each run of it hands one frame to the FrameController. A touch goes to one module chosen on
 * press and held until release. Accelerometer readings are also checked for a sharp rise on x,
 * which is broadcast as a shake_x message.
 */
package com.fentalix.view.tools.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.view.MotionEvent;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.livewallpaper.controler.frame.FrameController;
import com.fentalix.view.tools.anim.factory.ModuleFactory;
import com.fentalix.view.tools.anim.modules.Module;
import com.fentalix.view.tools.anim.modules.Trigger;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 持有各个动画模块
 */
public abstract class AnimationView extends ScreenAdapter implements SensorEventListener, ResourceLoader {

	/** 组件 */
	private ArrayList<Module> modules = new ArrayList<Module>();
	/** 当前加载的对象所在文件夹 */
	private String folder = "";
	/**
	 * Looked up lazily by registerSensor or unregisterSensor, and set back to null by release.
	 */
	private SensorManager sensorManager;
	private Sensor sensor;
	private Context context;
	private boolean accelerometerSupported;
	/**
	 * Module that took the last ACTION_DOWN; null when no press is in progress.
	 */
	private Module touchedModule;
	/** 记录3次最新的运动加速度 */
	private ArrayList<Float> accelHistory = new ArrayList<Float>();
	/**
	 * One ticker serves the view's whole lifetime, so removeCallbacks can always find and cancel
	 * it.
	 */
	private Runnable frameTask = new FrameTicker(this);
	/**
	 * Created by the first startFrames and bound to the main looper, so the ticker runs on the
	 * main thread.
	 */
	private Handler handler;
	private FrameController frameController;

	public AnimationView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Accessor for FrameTicker, which reads the handler on each run to post itself again.
	 */
	static Handler getHandler(AnimationView view) {
		return view.handler;
	}

	static FrameController getFrameController(AnimationView view) {
		return view.frameController;
	}

	/**
	 * 开始逐帧绘制，每帧交给帧控制者
	 * @param controller 帧控制者
	 */
	public final void startFrames(FrameController controller) {
		frameController = controller;
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		// Removing first stops a repeated call from starting a second ticker chain that would draw
		// twice as often.
		handler.removeCallbacks(frameTask);
		handler.post(frameTask);
	}

	/**
	 * 停止逐帧绘制
	 */
	public final void stopFrames() {
		if (handler != null)
			handler.removeCallbacks(frameTask);
		// FrameTicker skips drawing while the controller is null.
		frameController = null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void updateOffset(float progress) {
		super.updateOffset(progress);
		// Modules are only flagged here; the new offset itself stays in the adapter and is read
		// through getOffset.
		for (int i = 0; i < modules.size(); i++)
			modules.get(i).setOffsetChanged(true);
	}

	public final void drawModules(Canvas canvas) {
		// Each module is updated and then drawn in list order, so later modules paint over earlier
		// ones.
		for (int i = 0; i < modules.size(); i++) {
			modules.get(i).update();
			modules.get(i).draw(canvas);
		}
	}

	/**
	 * 将触发器分发给各模块
	 * @param trigger
	 */
	public final void dispatch(Trigger trigger) {
		for (int i = 0; i < modules.size(); i++)
			modules.get(i).handleTrigger(trigger);

	}

	/**
	 * 加载动画数据
	 * @param folder 当前加载的对象所在文件夹
	 */
	public void loadModules(String folder) {
		// Stored before parsing so getFolder already returns the new folder while modules are
		// built. The list is not cleared here, so new modules are appended after any that are
		// already loaded.
		this.folder = folder;
		try (InputStream is = openStream("modules.xml", "")) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			// Every start tag other than "sub" goes to ModuleFactory, and null results are dropped.
			// A module reads its own child tags, so the loop goes on after the module's end tag.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
				if (type == XmlPullParser.START_TAG)
					if ("sub".equals(parser.getName())) {
						// Without a sub tag the design size is not set and accelerometerSupported
						// keeps its earlier value.
						int w = WallpaperTool.getIntAttribute(parser, "standard_width", true, 0);
						int h = WallpaperTool.getIntAttribute(parser, "standard_height", true, 0);
						// setDesignSize takes the height first, matching its parameter order.
						setDesignSize(h, w);
						accelerometerSupported = 1 == WallpaperTool.getIntAttribute(parser, "acc_support", false, 0);
					} else {
						Module module = ModuleFactory.create(this, this, parser);
						if (module != null)
							modules.add(module);
					}
		} catch (Exception e) {
			// Any failure only prints the trace; the stream is closed either way. Modules added before
			// it stay loaded.
			e.printStackTrace();
		}
	}

	/**
	 * 将当前窗口尺寸变化通知逻辑模块
	 * @param width 框架宽度
	 * @param height 框架高度
	 */
	public final void resizeModules(int width, int height) {
		for (int i = 0; i < modules.size(); i++)
			modules.get(i).onSizeChanged(width, height);

	}

	public final void notifyValue(String type, int x, int y) {
		for (int i = 0; i < modules.size(); i++)
			modules.get(i).onValue(type, x, y);

	}

	/**
	 * 通知响应动画
	 * @param type
	 */
	public final void notifyString(String type) {
		for (int i = 0; i < modules.size(); i++)
			modules.get(i).onMessage(type);

	}

	/**
	 * 通知各模块动作，数值参数不传递
	 * @param action
	 * @param number1
	 * @param number2
	 */
	public final void notifyAction(String action, int number1, int number2) {
		// The two numbers are not forwarded; every module receives 0 and 0.
		for (int i = 0; i < modules.size(); i++)
			modules.get(i).onAction(action, 0, 0);

	}

	/**
	 * 通知响应动画
	 * @param event 事件名
	 */
	public final void notifyEvent(String event) {
		for (int i = 0; i < modules.size(); i++)
			modules.get(i).onEvent(event);

	}

	/**
	 * 处理触屏事件，交给触点所在的模块处理
	 * @param event 触屏事件
	 * @return 是否处理
	 */
	public final boolean handleTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Searched from last to first, so the module drawn on top under the finger wins.
			// Modules whose click event is the string "null" are skipped, and the press falls
			// through to those below. When nothing is hit the press returns false and no module is
			// held.
			for (int i = modules.size() - 1; i >= 0; i--) {
				Module module = modules.get(i);
				if (module.contains(x, y) && !"null".equals(module.getClickEvent())) {
					touchedModule = module;
					touchedModule.onTouchDown(x, y);
					return true;
				}
			}

			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// onTouchUp always goes to the module that took the DOWN. onClick fires only when the
			// release point is still inside that module. The release ends the touch, so a later press
			// that hits no module leaves nothing to move or click.
			if (touchedModule != null) {
				touchedModule.onTouchUp(x, y);
				if (touchedModule.contains(x, y))
					touchedModule.onClick();
				touchedModule = null;
				return true;
			} else {
				touchedModule = null;
				return false;
			}
		}
		// Moves go only to the held module; without one the event is reported as unhandled.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (touchedModule != null) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				touchedModule.onTouchMove(x, y);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 清除各模块
	 */
	public final void clearModules() {
		for (int i = 0; i < modules.size(); i++)
			modules.get(i).destroy();

		modules.clear();
	}

	/**
	 * 释放模块与传感器
	 */
	public final void release() {
		// The sensor references are dropped, so the next registerSensor looks them up again.
		clearModules();
		sensor = null;
		sensorManager = null;
	}

	/**
	 * 加速度值改变
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Modules get both x and y, but only x feeds the shake test.
		float x = event.values[0];
		float y = event.values[1];
		for (int i = 0; i < modules.size(); i++)
			modules.get(i).onAccelerometerChanged(x, y);

		// 摇一摇
		boolean shaked = false;
		// The list holds the three latest x values, and the oldest is dropped on the fourth
		// reading. A shake needs a rise of at least 5 between the two newest readings and a rise
		// under 5 just before it, so a steady climb fires once. Example: 1, 2, 8 fires (rises of 1
		// then 6). A following 14 does not fire, because the rise before it was 6. With only two
		// readings, a rise of 5 is enough.
		ArrayList<Float> accel = accelHistory;
		accel.add(x);
		if (accel.size() == 4) {
			accel.remove(0);
			if (accel.get(2) - accel.get(1) >= 5F
					&& accel.get(1) - accel.get(0) < 5F) {
				shaked = true;
			}
		} else if (accel.size() == 3) {
			if (accel.get(2) - accel.get(1) >= 5F
					&& accel.get(1) - accel.get(0) < 5F) {
				shaked = true;
			}
		} else if (accel.size() == 2) {
			if (accel.get(1) - accel.get(0) >= 5F) {
				shaked = true;
			}
		}
		if (shaked) {
			notifyString("shake_x");
		}
	}

	public final void registerSensor() {
		// Does nothing unless the loaded sub tag enabled the accelerometer; events then reach
		// onSensorChanged at game rate.
		if (accelerometerSupported) {
			if (sensorManager == null) {
				sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public final void unregisterSensor() {
		if (accelerometerSupported) {
			// The manager is looked up again if release dropped it, since unregisterListener needs
			// an instance.
			if (sensorManager == null) {
				sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}
			sensorManager.unregisterListener(this);
		}
	}

	public final String getFolder() {
		return folder;
	}

}
