/*
 * Reports an app update download through broadcasts and, once it succeeds, opens the system
 * package installer on the saved file.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Intent;
import android.net.Uri;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.File;
import java.io.InputStream;

/**
 * 安装包下载监听器：广播进度，下载完成后打开安装界面
 */
final class UpdateDownloadListener implements DownloadListener {

    private final WallpaperController controller;

    UpdateDownloadListener(WallpaperController controller) {
        this.controller = controller;
    }

    @Override
    public final void onDownloadOver(final int result, DownloadTask task,
            final InputStream stream) {
        if (result == 0) {
            // The end broadcast goes out before the installer starts.
            controller.context.sendBroadcast(new Intent("l_wallpaper_download_end"));
            Intent install = new Intent(Intent.ACTION_VIEW);
            // The installer reads the file from task.path, so update tasks need a save path; the
            // MIME type is the standard APK type.
            install.setDataAndType(Uri.fromFile(new File(task.path)),
                    "application/vnd.android.package-archive");
            // Starting an activity from a context that is not an Activity requires a new task.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            controller.context.startActivity(install);
        } else {
            // Every non-zero result, whether 12 or 13, maps to the same error broadcast.
            controller.context.sendBroadcast(new Intent("l_wallpaper_update_download_err"));
        }
    }

    @Override
    public final void onDownloadRefresh(DownloadTask task, int percent) {
        Intent intent = new Intent("l_wallpaper_update_progress");
        intent.putExtra("value", String.valueOf(percent));
        controller.context.sendBroadcast(intent);
    }

    @Override
    public final void onDownloadStart(DownloadTask task) {
    }

}
