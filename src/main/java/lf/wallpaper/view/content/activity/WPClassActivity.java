/*
 * Main browsing screen, showing one wallpaper list at a time: newest "-4", hottest "-3", local
 * "-2" or a named category group. Lists live in WallpaperCache by type, and selectType points the
 * adapter at the cached list and loads its first page when the list is empty. Scrolling to the
 * bottom loads further pages from the list's current size, and the load callbacks end with
 * onLoadFinished or refresh. A broadcast receiver handles group lists, and handles preview images,
 * local changes, end of results and errors for the current type only. The chosen type survives
 * recreation through the saved instance bundle.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.WallpaperCache;
import com.fentalix.livewallpaper.controler.content.WallpaperController;
import com.fentalix.livewallpaper.controler.loader.WallpaperLoader;
import com.fentalix.tool.ResourceLookup;

import java.util.ArrayList;
import java.util.List;

import lf.wallpaper.view.content.adapter.WallpaperAdapter;

/**
 * 启动界面：按类型（最新、最热、本地、各分类）浏览壁纸
 */
public class WPClassActivity extends Activity {

	/** 每页的壁纸数 */
	static final int PAGE_SIZE = 12;

	/**
	 * Anchor for the type popup, and parent of the arrow image that rotates.
	 */
	View titleView;

	/**
	 * Re-enabled whenever a load ends; its width also sets the popup width.
	 */
	View typeSelector;

	private View searchButton;

	private TextView typeText;

	private GridView grid;

	private WallpaperAdapter adapter;

	private PopupWindow popup;

	/** 当前的列表类型："-4"最新，"-3"最热，"-2"本地，或分类名称 */
	String currentType;

	/**
	 * True while a page request is out; it blocks scroll paging.
	 */
	private boolean loading;

	/**
	 * Set when a page adds nothing or the end-of-results broadcast arrives, and cleared on every
	 * type change.
	 */
	private boolean noMore;

	/** 正在加载的一页在列表中的起始位置 */
	private int requested;

	private WallpaperController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = WallpaperController.getInstance(this);
		controller.restoreState(savedInstanceState);
		setContentView(ResourceLookup.getLayoutId(this, "activity_wpclass"));
		titleView = findViewById(ResourceLookup.getViewId(this, "class_layout_title"));
		typeSelector = findViewById(ResourceLookup.getViewId(this, "class_layout_type_selector"));
		typeText = (TextView) findViewById(ResourceLookup.getViewId(this, "class_text_resource_type"));
		searchButton = findViewById(ResourceLookup.getViewId(this, "class_button_search"));
		grid = (GridView) findViewById(ResourceLookup.getViewId(this, "class_grid_wallpapers"));
		View.OnClickListener listener = new WPClassClickListener(this);
		typeSelector.setOnClickListener(listener);
		searchButton.setOnClickListener(listener);
		findViewById(ResourceLookup.getViewId(this, "class_button_about")).setOnClickListener(listener);
		findViewById(ResourceLookup.getViewId(this, "class_button_feedback")).setOnClickListener(listener);
		// Starts with an empty list; selectType at the end of onCreate swaps in the cached one.
		adapter = new WallpaperAdapter(this, new ArrayList<Wallpaper>());
		grid.setAdapter(adapter);
		grid.setOnScrollListener(scrollListener);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SPDetailsActivity.open(WPClassActivity.this, currentType, position);
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("lf.wallpaper.l_wallpaper_nomore");
		filter.addAction("download_err");
		filter.addAction("server_err");
		filter.addAction("lf.wallpaper.l_group_loaded");
		filter.addAction("lf.wallpaper.wallpaper_l_previer_loaded");
		filter.addAction("lf.wallpaper.local_l_wallpaper_loaded");
		filter.addAction("lf.wallpaper.l_wallpaper_deleted");
		// Registered before loadGroups and loadLocalWallpapers so that their broadcasts are
		// received.
		registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		controller.loadGroups();
		controller.loadLocalWallpapers();
		// Restores the type saved in onSaveInstanceState, and otherwise starts on newest "-4".
		selectType(savedInstanceState == null ? "-4" : savedInstanceState.getString("type"));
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
		outState.putString("type", currentType);
	}

	private List<Wallpaper> listOf(String type) {
		return WallpaperCache.getInstance(this).getList(type);
	}

	/**
	 * 切换列表类型，缓存中没有内容时加载第一页
	 */
	final void selectType(String type) {
		currentType = type;
		noMore = false;
		String name = type;
		if ("-4".equals(type) || "-3".equals(type) || "-2".equals(type))
			name = getString(ResourceLookup.getStringId(this, "class_type_" + type.substring(1)));
		typeText.setText(name);
		adapter.setWallpapers(listOf(type));
		// The local list "-2" is never paged; it is only shown, and it is refreshed by the
		// local-loaded and deleted broadcasts.
		if (listOf(type).isEmpty() && !"-2".equals(type))
			loadPage(new WallpaperLoader(new WPClassRefreshCallback(this)));
		else
			refresh();
	}

	private void loadPage(WallpaperLoader loader) {
		loading = true;
		// The next page starts at the cached count, which is kept for onLoadFinished. Example: 24
		// cached hottest wallpapers call loadHot(24, 12).
		int index = listOf(currentType).size();
		requested = index;
		// Any type other than "-4" and "-3" is treated as a category name; "-2" never reaches this
		// point, because both callers skip it.
		if ("-4".equals(currentType))
			controller.loadNewWallpapers(index, PAGE_SIZE, loader);
		else if ("-3".equals(currentType))
			controller.loadHot(index, PAGE_SIZE, loader);
		else
			controller.loadCategory(currentType, index, PAGE_SIZE, loader);
	}

	/**
	 * Shared click handler for the four header buttons; any view that is not the selector, the
	 * search button or the about button opens FeedbackActivity.
	 */
	final void onViewClick(View v) {
		if (v == typeSelector) {
			showTypes();
		} else if (v == searchButton) {
			startActivity(new Intent(this, SearchResourceActivity.class));
		} else if (v.getId() == ResourceLookup.getViewId(this, "class_button_about")) {
			startActivity(new Intent(this, AboutProject.class));
		} else {
			startActivity(new Intent(this, FeedbackActivity.class));
		}
	}

	/**
	 * 弹出类型选择列表，箭头转向下方
	 */
	private void showTypes() {
		// Fixed types come first, followed by the group names from the cache, so a list position
		// maps straight to a type.
		final List<String> types = new ArrayList<String>();
		types.add("-4");
		types.add("-3");
		types.add("-2");
		types.addAll(WallpaperCache.getInstance(this).getGroups());
		// Negative types show their string resource, and groups show their own name.
		List<String> names = new ArrayList<String>();
		for (String type : types)
			names.add(type.startsWith("-") ? getString(ResourceLookup.getStringId(this, "class_type_" + type.substring(1))) : type);
		ListView list = new ListView(this);
		list.setBackgroundColor(0xff303840);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				selectType(types.get(position));
			}
		});
		// Focusable popup, twice the selector's width plus 200 pixels wide; for example, a 150 px
		// selector gives 500 px.
		popup = new PopupWindow(list, typeSelector.getWidth() * 2 + 200, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setOnDismissListener(new WPClassDismissListener(this));
		popup.showAsDropDown(titleView);
		// Turns the arrow 90 degrees about its centre in 300 ms; fillAfter keeps the final angle
		// after the animation ends.
		RotateAnimation turn = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		turn.setInterpolator(new LinearInterpolator());
		turn.setDuration(300);
		turn.setFillAfter(true);
		titleView.findViewById(ResourceLookup.getViewId(this, "class_image_resource_type")).startAnimation(turn);
	}

	/**
	 * 下一页加载结束
	 */
	final void onLoadFinished() {
		// Example: when requested is 24 and the list is still 24 long, paging ends; a first page
		// (requested 0) never ends paging, even when it is empty.
		loading = false;
		// 没有加入壁纸的一页结束分页，出错时不到这里，下次滚动再试
		noMore = requested > 0 && listOf(currentType).size() == requested;
		// Re-enables the type selector for the next switch.
		typeSelector.setEnabled(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 第一页加载结束或切换类型后显示当前类型的列表
	 */
	final void refresh() {
		loading = false;
		typeSelector.setEnabled(true);
		// setWallpapers also notifies, so the grid redraws even when the list object is unchanged.
		adapter.setWallpapers(listOf(currentType));
	}

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		// Fires whenever the last row is visible, so it can run many times per scroll; loading
		// stops repeats until a callback or broadcast clears it.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 滚动到最后时加载下一页，本地列表没有分页
			if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading
					&& !noMore && !"-2".equals(currentType))
				loadPage(new WallpaperLoader(new WPClassLoadCallback(WPClassActivity.this)));
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String value = intent.getStringExtra("value");
			// Group changes don't depend on the current type; an open popup is rebuilt so that the
			// new groups appear.
			if ("lf.wallpaper.l_group_loaded".equals(action)) {
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
					showTypes();
				}
				return;
			}
			// Every other action applies only to broadcasts whose "value" matches the type being
			// shown.
			if (!currentType.equals(value))
				return;
			if ("lf.wallpaper.wallpaper_l_previer_loaded".equals(action)) {
				adapter.notifyDataSetChanged();
			} else if ("lf.wallpaper.local_l_wallpaper_loaded".equals(action)
					|| "lf.wallpaper.l_wallpaper_deleted".equals(action)) {
				refresh();
			} else {
				// Ends the request on nomore and on errors. The toast key drops the action prefix,
				// giving for example "toast_nomore" or "toast_download_err".
				loading = false;
				typeSelector.setEnabled(true);
				if ("lf.wallpaper.l_wallpaper_nomore".equals(action))
					noMore = true;
				Toast.makeText(context, getString(ResourceLookup.getStringId(context, "toast_" + action.replace("lf.wallpaper.l_wallpaper_", ""))),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

}
