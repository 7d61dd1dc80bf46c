/*
 * Shows one wallpaper list in a Gallery of big previews and switches the buttons between download
 * and preview/set/delete, depending on whether the selected wallpaper is on the device. The list
 * comes from WallpaperCache under the type passed in the intent, and the selection drives
 * showWallpaper. Button clicks go to the WallpaperController, and paid wallpapers go through
 * startPay before payOver starts the download. onCreate also sets up the update notification
 * channel and runs the automatic update check at most once per process.
 */
package lf.wallpaper.view.content.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.WallpaperCache;
import com.fentalix.livewallpaper.controler.content.WallpaperController;
import com.fentalix.livewallpaper.controler.content.WallpaperPaths;
import com.fentalix.tool.ResourceLookup;

import java.io.File;
import java.util.List;

import lf.wallpaper.view.content.adapter.WallpaperAdapter;

/**
 * 壁纸详情界面：大预览图画廊，下载（计费壁纸先购买）、预览、设置和删除
 */
public class SPDetailsActivity extends DAActivity implements View.OnClickListener {

	Gallery gallery;

	TextView downloadText;

	ProgressBar downloadProgress;

	/** 列表类型，与列表界面相同，"-10"为搜索结果 */
	String wallpaperType;

	/** 打开系统设置的来源 */
	String settingsSource = "detail";

	/** 自动检查没有新版本时是否提示 */
	boolean showUpdateHint;

	UpdateDialog updateDialog;

	/** 这次运行是否已经自动检查过新版本 */
	static boolean updateChecked;

	/** 升级下载的通知，进度写在它的内容视图中 */
	Notification notification;

	NotificationManager notificationManager;

	private TextView nameText;

	private View previewButton;

	private View setButton;

	private View deleteButton;

	private WallpaperController controller;

	/**
	 * 打开列表中某个位置的壁纸详情
	 */
	static void open(Context context, String type, int position) {
		// The intent targets DetailBroadCast and carries the "type" and "position" extras that
		// onCreate here reads back.
		Intent intent = new Intent(context, DetailBroadCast.class);
		intent.putExtra("type", type);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = WallpaperController.getInstance(this);
		wallpaperType = getIntent().getStringExtra("type");
		setContentView(ResourceLookup.getLayoutId(this, "activity_detail"));
		nameText = (TextView) findViewById(ResourceLookup.getViewId(this, "detail_text_name"));
		gallery = (Gallery) findViewById(ResourceLookup.getViewId(this, "detail_gallery"));
		downloadText = (TextView) findViewById(ResourceLookup.getViewId(this, "detail_button_download"));
		downloadProgress = (ProgressBar) findViewById(ResourceLookup.getViewId(this, "detail_progress_download"));
		previewButton = findViewById(ResourceLookup.getViewId(this, "detail_button_preview"));
		setButton = findViewById(ResourceLookup.getViewId(this, "detail_button_set"));
		deleteButton = findViewById(ResourceLookup.getViewId(this, "detail_button_delete"));
		downloadText.setOnClickListener(this);
		previewButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// The true flag makes the adapter build full-size preview images.
		gallery.setAdapter(new WallpaperAdapter(this, getWallpapers(), true));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showWallpaper(getCurrentWallpaper());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Position defaults to 0 when the extra is missing; showWallpaper is then called directly,
		// so the labels are set without waiting for the selection callback.
		gallery.setSelection(getIntent().getIntExtra("position", 0));
		showWallpaper(getCurrentWallpaper());
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel must exist before a notification on the "update" channel id is posted;
		// creating it again with the same id is allowed.
		notificationManager.createNotificationChannel(new NotificationChannel("update",
				getString(ResourceLookup.getStringId(this, "notification_update")), NotificationManager.IMPORTANCE_LOW));
		notification = new Notification.Builder(this, "update").setSmallIcon(android.R.drawable.stat_sys_download)
				.setCustomContentView(new RemoteViews(getPackageName(),
						ResourceLookup.getLayoutId(this, "notification_download"))).build();
		// Skipped for the local list "-2", and the static flag allows only one check per process
		// across all detail screens. Example: the first open of a "-4" list checks, and later
		// opens don't.
		if (!"-2".equals(wallpaperType) && !updateChecked) {
			updateChecked = true;
			controller.checkUpdate(true);
		}
	}

	final List<Wallpaper> getWallpapers() {
		// Uses the same cache key as the list screen, so positions here match the grid positions
		// passed to open.
		return WallpaperCache.getInstance(this).getList(wallpaperType);
	}

	final Wallpaper getCurrentWallpaper() {
		// Null when the gallery has no items.
		return (Wallpaper) gallery.getSelectedItem();
	}

	/**
	 * 本地壁纸加载后重新显示列表
	 */
	final void reloadWallpapers() {
		((WallpaperAdapter) gallery.getAdapter()).setWallpapers(getWallpapers());
		showWallpaper(getCurrentWallpaper());
	}

	/**
	 * 显示壁纸的名称，已下载的可以预览、设置和删除，没下载的可以下载
	 */
	final void showWallpaper(Wallpaper wallpaper) {
		if (wallpaper == null)
			return;
		// Asset wallpapers count as present, and others need their zip file at
		// WallpaperPaths.getZipPath. Example: a remote wallpaper whose zip is missing shows the
		// download button with its size and hides preview, set and delete.
		boolean downloaded = wallpaper.isAssets() || new File(WallpaperPaths.getZipPath(wallpaper)).isFile();
		nameText.setText(wallpaper.getName());
		downloadText.setText(getString(ResourceLookup.getStringId(this, "detail_download"), wallpaper.getSize()));
		// Resets the bar so the previous wallpaper's download progress is not carried over.
		downloadProgress.setProgress(0);
		int online = downloaded ? View.GONE : View.VISIBLE;
		int local = downloaded ? View.VISIBLE : View.GONE;
		downloadText.setVisibility(online);
		downloadProgress.setVisibility(online);
		previewButton.setVisibility(local);
		setButton.setVisibility(local);
		deleteButton.setVisibility(local);
	}

	@Override
	public void onClick(View v) {
		// Relies on a selected wallpaper; each button acts on whatever the gallery shows at the
		// time of the click.
		Wallpaper wallpaper = getCurrentWallpaper();
		if (v == downloadText) {
			// 计费壁纸先购买，购买结束后在payOver中下载
			if (wallpaper.getPayPoint() != null)
				startPay(wallpaper);
			else
				payOver();
		} else if (v == deleteButton) {
			controller.deleteWallpaper(wallpaper);
		} else {
			// Preview and set open the wait dialog and mark it showing before the work is handed
			// to the controller.
			showWaitDialog();
			dialog.show();
			dialogShowing = true;
			if (v == previewButton)
				controller.browseWallpaper(wallpaper, false);
			else
				controller.setWallpaper(wallpaper, false);
		}
	}

	/**
	 * 购买结束，开始下载当前壁纸
	 */
	@Override
	public void payOver() {
		// Reads the gallery selection again at this point, rather than using the wallpaper that
		// was clicked.
		controller.loadSource(getCurrentWallpaper());
	}

}
