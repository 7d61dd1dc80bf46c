package lf.wallpaper.view.content.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

/**
 * When the popup closes, rotates the type icon in WPClassActivity's title view back from 90 to 0
 * degrees about its centre, linearly over 300 ms.
 */
final class WPClassDismissListener implements PopupWindow.OnDismissListener {

	private WPClassActivity activity;

	WPClassDismissListener(WPClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		View reset = activity.titleView
				.findViewById(com.fentalix.tool.ResourceLookup.getViewId(activity,
						"class_image_resource_type"));
		RotateAnimation rotate = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setDuration(300);
		// Keeps the end pose applied after the animation finishes.
		rotate.setFillAfter(true);
		reset.startAnimation(rotate);
	}

}
