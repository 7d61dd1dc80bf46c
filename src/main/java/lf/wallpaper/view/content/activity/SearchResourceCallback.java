/*
 * Forwards load events to SearchResourceActivity: it disables search while loading, then hides
 * progress, clears loading and pendingCount, re-enables the button and refreshes the adapter.
 */
package lf.wallpaper.view.content.activity;

import com.fentalix.livewallpaper.controler.load.LoadListener;

final class SearchResourceCallback implements LoadListener {

	private SearchResourceActivity activity;

	SearchResourceCallback(SearchResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStart() {
		activity.searchButton.setEnabled(false);
	}

	@Override
	public void onLoadEnd() {
		activity.showProgress(false);
		activity.loading = false;
		activity.searchButton.setEnabled(true);
		activity.pendingCount = 0;
		activity.adapter.notifyDataSetChanged();
	}

}
