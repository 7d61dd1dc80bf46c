package lf.wallpaper.view.content.activity;

import com.fentalix.livewallpaper.controler.load.LoadListener;

/**
 * Disables typeSelector while a refresh load runs and calls WPClassActivity.refresh when it ends.
 */
final class WPClassRefreshCallback implements LoadListener {

	private WPClassActivity activity;

	WPClassRefreshCallback(WPClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStart() {
		activity.typeSelector.setEnabled(false);
	}

	@Override
	public void onLoadEnd() {
		activity.refresh();
	}

}
