/*
 * On click, sends a plain-text ACTION_SEND intent that carries the share text from WallpaperTool's
 * share config. The intent is wrapped in a chooser titled with the config's micro-channel text.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fentalix.controler.tools.WallpaperTool;

/**
 * 分享应用的分享文字
 */
final class MicroChannelClickListener implements View.OnClickListener {

	private Context context;

	private Activity activity;

	MicroChannelClickListener(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, WallpaperTool.getShareConfig(context).getShareText());
		// createChooser makes the system show the app picker every time instead of using a default
		// app.
		activity.startActivity(Intent.createChooser(share, WallpaperTool.getShareConfig(context).getMicroChannelText()));
	}

}
