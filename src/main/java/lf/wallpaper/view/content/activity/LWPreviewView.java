/*
 * Routes the drawing, touch events and size changes of a plain View to the owning
 * LWPreviewActivity's animation.
 */
package lf.wallpaper.view.content.activity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * 预览界面上绘制动画的视图
 */
final class LWPreviewView extends View {

	private LWPreviewActivity activity;

	LWPreviewView(LWPreviewActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Clears to black before the modules draw, so earlier frames don't show through.
		canvas.drawColor(Color.BLACK);
		activity.animation.drawModules(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return activity.animation.handleTouch(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes the new pixel size so the modules lay out for the view's actual bounds.
		activity.animation.resizeModules(w, h);
	}

}
