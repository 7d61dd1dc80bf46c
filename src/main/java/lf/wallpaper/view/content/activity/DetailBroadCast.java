/*
 * Adds broadcast handling to the details screen. One receiver, registered in onCreate and removed
 * in onDestroy, reacts to wallpaper preview and download progress, download failure, deletion, the
 * finish of setting or browsing a wallpaper, local list loading, update checks and downloads, and
 * pay-mode changes. Most wallpaper events act only when the broadcast's "id" extra matches the
 * gallery's selected Wallpaper. The stopped flag, set in onStop and cleared in onResume, makes the
 * receiver ignore every broadcast while the screen is not in the foreground.
 */
package lf.wallpaper.view.content.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.Toast;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.controler.tools.spread.SpreadManager;
import com.fentalix.controler.tools.spread.factory.SpreadDialogFactory;
import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.WallpaperController;
import com.fentalix.tool.view.ViewHelper;

import lf.wallpaper.view.content.adapter.WallpaperAdapter;
import lf.wallpaper.view.content.tool.SettingsGuide;
import lf.wallpaper.view.content.tool.UpdateHelper;

public class DetailBroadCast  extends SPDetailsActivity{

	/**
	 * Broadcasts arriving while this is true are dropped, not queued, so the screen can be stale
	 * after returning from onStop.
	 */
	boolean stopped = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		IntentFilter filter = new IntentFilter();
		filter.addAction("lf.wallpaper.l_wallpaper_b_previer_loaded");
		filter.addAction("lf.wallpaper.l_wallpaper_bitmap_load_start");
		filter.addAction("lf.wallpaper.l_wallpaper_bitmap_load_progress");
		filter.addAction("lf.wallpaper.l_wallpaper_bitmap_loaded");
		filter.addAction("lf.wallpaper.l_err_wallpaper_bitmap_loaded");
		filter.addAction("lf.wallpaper.l_wallpaper_set_finish");
		filter.addAction("lf.wallpaper.l_wallpaper_deleted");
		filter.addAction("l_wallpaper_check_err");
		filter.addAction("l_wallpaper_no_update");
		filter.addAction("com.fentalix.da.wrapper.use_mode_change");
		filter.addAction("lf.wallpaper.l_wallpaper_browser_finish");
		// The update-related actions are registered only when wallpaperType is not "-2".
		if (!wallpaperType.equals("-2")) {
			filter.addAction("l_wallpaper_has_update");
			filter.addAction("l_wallpaper_no_update");
			filter.addAction("l_wallpaper_update_progress");
			filter.addAction("l_wallpaper_download_end");
			filter.addAction("l_wallpaper_update_download_err");
		}
		// Registers for local loading only when the list is empty at creation, so reloadWallpapers
		// runs only in that case.
		if (getWallpapers()==null||getWallpapers().size() == 0) {
			// 壁纸列表为空时监听本地壁纸加载完成
			filter.addAction("lf.wallpaper.local_l_wallpaper_loaded");
		}
		// The receiver stays registered through pause and stop until onDestroy.
		registerReceiver(updateReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Swallows IllegalArgumentException, which unregisterReceiver throws for a receiver that
		// is not registered.
		try {
			unregisterReceiver(updateReceiver);
		} catch (IllegalArgumentException e) {
			
		}
	}

	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		DetailBroadCast activity = DetailBroadCast.this;
		@Override
		public void onReceive(Context context, Intent intent) {
			if(stopped){
				return;
			}
			String action = intent.getAction();
			// A newly loaded preview only needs the gallery adapter to redraw.
			if (action.equals("lf.wallpaper.l_wallpaper_b_previer_loaded")) {
				((WallpaperAdapter) activity.gallery
						.getAdapter()).notifyDataSetChanged();
			} else if (action.equals("lf.wallpaper.l_wallpaper_bitmap_load_start")) {
				// Ignores the start event when extras or the "id" extra are missing, or when it
				// belongs to another wallpaper.
				if (intent.getExtras() != null && intent.getExtras().getString("id") != null) {
					if (intent.getExtras().getString("id").equals(((Wallpaper) activity.gallery.getSelectedItem())
							.getId())) {
							activity.downloadText
									.setText("开始下载...");
						}
				} 
			} else if (action.equals("lf.wallpaper.l_wallpaper_bitmap_load_progress")) {
				if (intent.getExtras() != null && intent.getExtras().getString("id") != null) {
					if (intent.getExtras().getString("id").equals(((Wallpaper) activity.gallery.getSelectedItem())
							.getId())) {
							activity.downloadText.setText("已经下载:"
									+ intent.getExtras().getString("value")
									+ "%");
							// The "value" extra is a whole-number percentage string: "45" shows
							// "已经下载:45%" and sets progress to 45. A non-numeric value throws
							// NumberFormatException.
							activity.downloadProgress.setProgress((Integer.valueOf(intent.getExtras()
									.getString("value"))));
				
						}
				} 
				
			} else if (action.equals("lf.wallpaper.l_wallpaper_bitmap_loaded")) {
				// Unlike the progress branches, this reads the "id" extra without a null check.
				if (intent.getExtras().getString("id")
						.equals(((Wallpaper) activity.gallery.getSelectedItem())
								.getId())) {
					// 当前壁纸下载完成后刷新显示
					activity.showWallpaper(getCurrentWallpaper());
				}
			} else if ("lf.wallpaper.l_err_wallpaper_bitmap_loaded"
					.equals(intent.getAction())) {
				Toast.makeText(context,
						activity.getString(com.fentalix.tool.ResourceLookup.getStringId(context,
								"toast_wpdetail_main_download_fail")), Toast.LENGTH_LONG).show();
				
				// Restores the download label with the selected wallpaper's size so the user can
				// retry.
				activity.downloadText
						.setText("下载("
								+ ((Wallpaper) activity.gallery.getSelectedItem()).getSize() + ")");
			} else if ("lf.wallpaper.l_wallpaper_deleted"
					.equals(action)) {
				// 删除后
				if ("-2"
						.equals(activity.wallpaperType)) {
					Toast.makeText(activity.getApplicationContext(),
							"删除壁纸成功!", Toast.LENGTH_SHORT).show();
					// For type "-2", deletion keeps the same position, so the next item slides in.
					// With 3 items and position 2 deleted, size becomes 2, 2 <= 2 holds, and the
					// screen finishes.
					if (activity.getWallpapers().size() <= activity.gallery
							.getSelectedItemPosition()) {
						activity.finish();
					} else {
						((WallpaperAdapter) activity.gallery
								.getAdapter()).notifyDataSetChanged();
						activity
								.showWallpaper(getCurrentWallpaper());
					}
				} else {
					Toast.makeText(
							activity.getApplicationContext(),
							"删除"
									+ ((Wallpaper) activity.gallery
											.getSelectedItem()).getName()
									+ "主题壁纸成功!", Toast.LENGTH_SHORT).show();
					// For other types, the selection moves forward by one. With 5 items and
					// position 4, 5 <= 5 holds and the screen finishes instead.
					if (activity.getWallpapers().size() <= activity.gallery
							.getSelectedItemPosition() + 1) {
						activity.finish();
					} else {
						activity.gallery
								.setSelection(activity.gallery
										.getSelectedItemPosition()
										+ 1);
						activity
								.showWallpaper(getCurrentWallpaper());
					}
				}
			} else if ("l_wallpaper_check_err".equals(intent
					.getAction())) {
				if (intent.getExtras().getString("id")
						.equals(((Wallpaper) activity.gallery.getSelectedItem())
								.getId())) {
					Toast.makeText(
							(activity),
							activity.getString(com.fentalix.tool.ResourceLookup.getStringId(context,
									"toast_wpdetail_main_cannot_use")), Toast.LENGTH_LONG).show();
					
					// The dialog is dismissed only if it is flagged as showing, and the flag is
					// cleared so later handlers do not dismiss it twice.
					if(activity.dialog!=null){
						if(activity.dialogShowing){
							activity.dialog.dismiss();
							activity.dialogShowing = false;
						}
					}
					
				}
			} else if ("lf.wallpaper.l_wallpaper_browser_finish".equals(intent.getAction())) {
				if (intent.getExtras().getString("id")
						.equals(((Wallpaper) activity.gallery.getSelectedItem())
								.getId())) {
					// Opens the previewer with request code 10 and then closes the wait dialog.
					Intent intent_previewer = new Intent(activity,LWPreviewActivity.class);
					activity.startActivityForResult(intent_previewer, 10);
					if(activity.dialog!=null){
						if(activity.dialogShowing){
							activity.dialog.dismiss();
							activity.dialogShowing = false;
						}
					}
				}
			} else if ("lf.wallpaper.l_wallpaper_set_finish".equals(intent.getAction())) {
				if(activity.dialog!=null){
					if(activity.dialogShowing){
						activity.dialogShowing = false;
						activity.dialog.dismiss();
					}
				}
				WallpaperController.getInstance(context);
				// If the live wallpaper is in place, this shows a spread dialog for
				// "software_detail" when allowed, or otherwise a success toast. If it is not in
				// place, it starts the settings guide.
				if(WallpaperController.isLiveWallpaperSet(activity.getApplicationContext())){
					if(SpreadManager.getInstance(activity).canShow("software_detail")){
						//拿预览图
						Bitmap preview = WallpaperController.getInstance(activity).getPreviewBitmap(((Wallpaper) activity.gallery.getSelectedItem()),-1,-1,true);
						// Without a preview bitmap, WallpaperTool builds the spread itself;
						// otherwise a dialog is built with the preview as its image and the
						// wallpaper name.
						if(preview==null){
							WallpaperTool.showSpread(activity, "software_detail", 3);
						}else{
							BitmapDrawable bd = new BitmapDrawable(preview);
							String appName = ((Wallpaper) activity.gallery.getSelectedItem()).getName();
							com.fentalix.controler.tools.spread.dialog.SpreadDialog dialog = new SpreadDialogFactory(activity
									.getApplicationContext()).create("software_detail", appName);
							dialog.setImage(WallpaperTool
									.fromDrawable(bd));
							SpreadManager.getInstance(activity).show(dialog,
									9, true);
						}
					}else{
						Toast
						.makeText(
								activity,
								activity.getString(com.fentalix.tool.ResourceLookup.getStringId(activity, "toast_wpdetail_main_set_success")),
								Toast.LENGTH_SHORT).show();
					}
				}else{
					ViewHelper.clear();
					// When SettingsGuide declines to show, ManualSettings is opened as the
					// fallback.
					boolean show = new SettingsGuide().show(activity, activity.settingsSource);
					if (!show) {
						Intent in_manual = new Intent(
								activity,
								ManualSettings.class);
						activity.startActivity(in_manual);
					}
				}
			} else if ("lf.wallpaper.local_l_wallpaper_loaded"
					.equals(intent.getAction())) {
				activity.reloadWallpapers();

			} else if ("l_wallpaper_no_update".equals(action)) {
					// A missing "l_isauto" extra counts as automatic. Automatic checks call
					// UpdateHelper only when showUpdateHint is set, while manual checks toast that
					// the app is current.
					boolean isAuto = intent.getBooleanExtra("l_isauto", true);
					if (isAuto) {
						if (activity.showUpdateHint) {
							UpdateHelper.onNoUpdate(context);
						}
					} else {
						Toast.makeText(
								context,
								activity.getResources().getString(
										com.fentalix.tool.ResourceLookup.getStringId(context,
												"about_update_is_new")),
								Toast.LENGTH_SHORT).show();
					}
			} else if("com.fentalix.da.wrapper.use_mode_change".equals(action)){
				// A pay mode change can alter what the current wallpaper shows, so it is redrawn.
				activity.showWallpaper(getCurrentWallpaper());
			} else if (action.equals("l_wallpaper_has_update")) {
				// 有新版本
				if (intent.getExtras() != null) {
						// The receiver itself is passed as the first argument, along with the
						// triggering intent.
						activity.updateDialog = new UpdateDialog(this,
								context, "版本更新", intent.getExtras()
										.getString("id"), "更新", "取消", context,
										intent);
						activity.updateDialog.show();
					
				}
			} else if ("l_wallpaper_update_progress"
					.equals(action)) {
				if (intent.getExtras() != null
						&& activity.notification != null
						&& activity.notification.contentView != null) {
					// Download progress updates the existing notification with id 10; the end and
					// error branches cancel that same id.
					activity.notification.contentView.setTextViewText(
							com.fentalix.tool.ResourceLookup.getViewId(context, "nofification_text_download"),
							intent.getExtras().getString("value")
									+ "%");
					activity.notificationManager.notify(10, activity.notification);
				}
			} else if ("l_wallpaper_download_end".equals(action)) {
				activity.notificationManager
						.cancel(10);
			} else if ("l_wallpaper_update_download_err".equals(action)) {
				activity.notificationManager
						.cancel(10);
				// After cancelling the notification, a failed update download is reported to the
				// controller.
				WallpaperController.getInstance(context).onUpdateFailed();
			} else if ("l_wallpaper_no_update".equals(action)) {
				boolean isAuto = intent.getBooleanExtra(
						"l_isauto", true);
				if (!isAuto) {
					Toast.makeText(
							context,
							activity.getResources()
									.getString(
											com.fentalix.tool.ResourceLookup.getStringId(
													context,
													"about_update_is_new")),
							Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables broadcast handling once the screen is back in the foreground.
		stopped = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// From here until onResume, the receiver returns immediately for every action.
		stopped = true;
	}

}
