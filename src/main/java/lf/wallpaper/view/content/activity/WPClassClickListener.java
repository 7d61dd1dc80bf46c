package lf.wallpaper.view.content.activity;

import android.view.View;

/**
 * Routes every click it receives to WPClassActivity.onViewClick, so one instance can serve several
 * views.
 */
final class WPClassClickListener implements View.OnClickListener {

	private WPClassActivity activity;

	WPClassClickListener(WPClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onViewClick(v);
	}

}
