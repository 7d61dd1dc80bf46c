/*
 * Reads the version XML that checkUpdate downloads and turns it into one of two broadcasts, so
 * screens learn whether a newer build exists. The root element's version attribute is compared
 * with the installed versionCode. The update broadcast carries the root's text and url attributes.
 * The no-update broadcast carries the auto flag that checkUpdate stored in task.data.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Intent;
import android.util.Xml;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 升级信息下载监听器：比较服务器上的版本与当前版本，广播有无新版本
 */
final class UpdateInfoListener implements DownloadListener {

    private final WallpaperController controller;

    UpdateInfoListener(WallpaperController controller) {
        this.controller = controller;
    }

    @Override
    public final void onDownloadOver(final int result, DownloadTask task,
            final InputStream stream) {
        // A nonzero result is dropped silently, and no broadcast of either kind is sent.
        if (result != 0) {
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            // nextTag moves to the root start tag, so every attribute below is read from that one
            // element.
            parser.nextTag();
            int version = Integer.parseInt(WallpaperTool.getStringAttribute(parser, "version", true, null));
            int current = controller.context.getPackageManager().getPackageInfo(
                    controller.context.getPackageName(), 0).versionCode;
            Intent intent = new Intent();
            // The comparison is strictly greater: server 12 against installed 11 announces an
            // update, while 11 against 11 does not.
            if (version > current) {
                intent.setAction("l_wallpaper_has_update");
                intent.putExtra("id", WallpaperTool.getStringAttribute(parser, "text", false, ""));
                intent.putExtra("url", WallpaperTool.getStringAttribute(parser, "url", true, null));
            } else {
                intent.setAction("l_wallpaper_no_update");
                // checkUpdate sets data to a Boolean, and this cast relies on the task coming from
                // there.
                intent.putExtra("l_isauto", ((Boolean) task.data).booleanValue());
            }
            controller.context.sendBroadcast(intent);
        } catch (Exception e) {
            // 升级信息无法读取时当作没有检查
            e.printStackTrace();
        }
    }

    @Override
    public final void onDownloadRefresh(DownloadTask task, int percent) {
    }

    @Override
    public final void onDownloadStart(DownloadTask task) {
    }

}
