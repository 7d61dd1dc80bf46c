package lf.wallpaper.view.content.activity;

import com.fentalix.livewallpaper.controler.load.LoadListener;

/**
 * Disables typeSelector while a load runs and passes the end of the load to
 * WPClassActivity.onLoadFinished.
 */
final class WPClassLoadCallback implements LoadListener {

	private WPClassActivity activity;

	WPClassLoadCallback(WPClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStart() {
		activity.typeSelector.setEnabled(false);
	}

	@Override
	public void onLoadEnd() {
		activity.onLoadFinished();
	}

}
