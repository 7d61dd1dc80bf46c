/*
 * Handles a click by first storing newInstall under the "about_install" preference and hiding the
 * new-badge view when newInstall is greater than oldInstall. It then opens the package installer
 * on this app's own APK.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.fentalix.tool.ResourceLookup;

import java.io.File;

/**
 * 记录已经看过的安装包版本，去掉新标记，并打开应用安装包的安装界面
 */
final class InstallApkClickListener implements View.OnClickListener {

	private Context context;

	private final int newInstall;

	private final int oldInstall;

	private SharedPreferences preferences;

	private Activity activity;

	InstallApkClickListener(Context context, int newInstall, int oldInstall, SharedPreferences preferences,
			Activity activity) {
		this.context = context;
		this.newInstall = newInstall;
		this.oldInstall = oldInstall;
		this.preferences = preferences;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Example: newInstall 5 and oldInstall 4 store 5 and hide the badge; equal values go
		// straight to the installer.
		if (newInstall > oldInstall) {
			preferences.edit().putInt("about_install", newInstall).apply();
			activity.findViewById(ResourceLookup.getViewId(context, "about_image_share_install_new"))
					.setVisibility(View.GONE);
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		// getPackageCodePath gives the path of the running app's APK, and the data is typed as an
		// Android package archive.
		install.setDataAndType(Uri.fromFile(new File(context.getPackageCodePath())),
				"application/vnd.android.package-archive");
		activity.startActivity(install);
	}

}
