/*
 * Searches wallpapers by keyword and pages the results into a grid backed by the WallpaperCache
 * list "-10". A search click clears that list and requests the first page, and scrolling to the
 * end requests the next page from the list's current size. A broadcast receiver filtered to "-10"
 * refreshes the previews; on end of results or on errors it stops the spinner, allows new requests
 * and shows a toast. The controller saves and restores its own state through the instance bundle.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.fentalix.livewallpaper.controler.content.WallpaperCache;
import com.fentalix.livewallpaper.controler.content.WallpaperController;
import com.fentalix.livewallpaper.controler.loader.WallpaperLoader;
import com.fentalix.tool.ResourceLookup;

import lf.wallpaper.view.content.adapter.WallpaperAdapter;

/**
 * 搜索界面：按关键字搜索壁纸，结果分页显示
 */
public class SearchResourceActivity extends Activity implements View.OnClickListener {

	View searchButton;

	private EditText keyText;

	private View progress;

	WallpaperAdapter adapter;

	/** 正在进行的搜索请求数 */
	int pendingCount;

	boolean loading;

	/**
	 * Set by the end-of-results broadcast; it stops scroll paging until the next search click.
	 */
	private boolean noMore;

	/** 当前搜索的关键字 */
	private String key;

	private WallpaperController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = WallpaperController.getInstance(this);
		controller.restoreState(savedInstanceState);
		setContentView(ResourceLookup.getLayoutId(this, "activity_search"));
		keyText = (EditText) findViewById(ResourceLookup.getViewId(this, "search_edit_key"));
		progress = findViewById(ResourceLookup.getViewId(this, "search_progress"));
		searchButton = findViewById(ResourceLookup.getViewId(this, "search_button_search"));
		searchButton.setOnClickListener(this);
		GridView grid = (GridView) findViewById(ResourceLookup.getViewId(this, "search_grid_result"));
		// Shares the "-10" cache list with SPDetailsActivity, so a tapped grid position opens the
		// same item there.
		adapter = new WallpaperAdapter(this, WallpaperCache.getInstance(this).getList("-10"));
		grid.setAdapter(adapter);
		grid.setOnScrollListener(scrollListener);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SPDetailsActivity.open(SearchResourceActivity.this, "-10", position);
			}
		});
		showProgress(false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("lf.wallpaper.l_wallpaper_nomore");
		filter.addAction("download_err");
		filter.addAction("server_err");
		filter.addAction("lf.wallpaper.wallpaper_l_previer_loaded");
		// Registered here and unregistered in onDestroy, so broadcasts are handled only while this
		// activity exists.
		registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		controller.saveState(outState);
	}

	final void showProgress(boolean show) {
		progress.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 搜索按钮：清空上次的结果后搜索第一页
	 */
	@Override
	public void onClick(View v) {
		key = keyText.getText().toString();
		// Blank or whitespace-only keys do nothing; the key keeps its spaces as typed.
		if (key.trim().length() == 0)
			return;
		// Clearing the list first makes the next search start at offset 0.
		WallpaperCache.getInstance(this).getList("-10").clear();
		adapter.notifyDataSetChanged();
		noMore = false;
		showProgress(true);
		search();
	}

	private void search() {
		loading = true;
		pendingCount++;
		// The offset is the number of results already cached, so with 24 results the next request
		// asks for 12 starting at 24.
		controller.searchWallpapers(WallpaperCache.getInstance(this).getList("-10").size(),
				WPClassActivity.PAGE_SIZE, key, new WallpaperLoader(new SearchResourceCallback(this)));
	}

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Fires when the last item is visible, no request is pending and the end hasn't been
			// reached; an empty grid never triggers a request on its own.
			if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && pendingCount == 0
					&& !noMore)
				search();
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Other lists use the same actions, so only broadcasts whose "value" is "-10" are
			// handled.
			if (!"-10".equals(intent.getStringExtra("value")))
				return;
			String action = intent.getAction();
			if ("lf.wallpaper.wallpaper_l_previer_loaded".equals(action)) {
				adapter.notifyDataSetChanged();
				return;
			}
			showProgress(false);
			loading = false;
			// Every terminal broadcast resets pendingCount to 0, which turns scroll paging back
			// on.
			pendingCount = 0;
			// Example: "lf.wallpaper.l_wallpaper_nomore" becomes "nomore" and the toast key
			// "toast_nomore"; "server_err" has no prefix and gives "toast_server_err".
			String name = action.replace("lf.wallpaper.l_wallpaper_", "");
			if ("nomore".equals(name)) {
				noMore = true;
				// When there are no results at all, the toast uses "toast_search_none" instead.
				if (adapter.getCount() == 0)
					name = "search_none";
			}
			Toast.makeText(context, getString(ResourceLookup.getStringId(context, "toast_" + name)), Toast.LENGTH_SHORT).show();
		}
	};

}
