/*
 * Wraps an AlertDialog for a found update. The positive button calls back into this object, which
 * asks the WallpaperController for the application context to download the URL in the update
 * intent's "url" extra. The negative button only dismisses the dialog.
 */
package lf.wallpaper.view.content.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fentalix.livewallpaper.controler.content.WallpaperController;

/**
 * 新版本对话框：确定后开始下载安装包
 */
final class UpdateDialog implements DialogInterface.OnClickListener {

	private final AlertDialog dialog;

	private final Context appContext;

	private final Intent update;

	/**
	 * @param receiver 收到升级广播的接收者
	 * @param context 显示对话框的环境
	 * @param update 升级广播，其中有安装包的地址
	 */
	UpdateDialog(BroadcastReceiver receiver, Context context, String title, String message, String ok,
			String cancel, Context appContext, Intent update) {
		this.appContext = appContext;
		this.update = update;
		// A null listener on the negative button just closes the dialog.
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(ok, this).setNegativeButton(cancel, null).create();
	}

	final void show() {
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Uses appContext rather than the dialog's context to get the controller.
		WallpaperController.getInstance(appContext).downloadUpdate(update.getStringExtra("url"));
	}

}
