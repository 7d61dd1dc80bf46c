/*
 * Builds the about screen: the app name, the installed version name, and a row of share actions
 * whose labels come from the share config returned by WallpaperTool. Each action row gets its own
 * click listener. A stored install version in the "about_xml" preferences is compared with the
 * configured one to show or hide a "new" badge, and both numbers are handed to the install
 * listener. WallpaperController state is restored in onCreate and saved in onSaveInstanceState,
 * and pause and resume are reported to TCAgent.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentalix.controler.tools.WallpaperTool;
import com.fentalix.da.wrapper.WrapperConfig;
import com.fentalix.livewallpaper.controler.content.WallpaperController;
import com.tendcloud.tenddata.TCAgent;

/**
 * 关于项目activity
 */
public class AboutProject extends Activity {

	/**
	 * Reads versionName for this app's own package. It returns null when the name is null or
	 * empty, and also when the package lookup throws NameNotFoundException, because versionName is
	 * still null at that point.
	 */
	private static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		String versionName = null;
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return null;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// savedInstanceState is null on a first launch; on re-creation it holds whatever
		// onSaveInstanceState below wrote through saveState.
		WallpaperController.getInstance(this).restoreState(savedInstanceState);
		setContentView(com.fentalix.tool.ResourceLookup.getLayoutId(this, "activity_about"));
		TextView textVersionName = (TextView) findViewById(com.fentalix.tool.ResourceLookup.getViewId(
				this, "about_text_project_version_name"));
		// Passes a string resource id, so the label shows the app_name resource text rather than a
		// number.
		textVersionName.setText(com.fentalix.tool.ResourceLookup.getStringId(this, "app_name"));
		TextView textVersionValues = (TextView) findViewById(com.fentalix.tool.ResourceLookup.getViewId(
				this, "about_text_project_version_values"));
		// The value may be null when getVersionName could not read a version.
		textVersionValues.setText(getVersionName(this));
		TextView shareMicroChannel = (TextView) findViewById(com.fentalix.tool.ResourceLookup.getViewId(
				this, "about_text_share_micro_channel"));
		shareMicroChannel.setText(WallpaperTool.getShareConfig(this).getMicroChannelText());
		findViewById(
				com.fentalix.tool.ResourceLookup.getViewId(this, "about_layout_share_micro_channel"))
				.setOnClickListener(new MicroChannelClickListener(this, this));
		// 安装包升级
		SharedPreferences aboutPreferences = getSharedPreferences(
				"about_xml", Context.MODE_PRIVATE);
		// A missing key yields -1, so any configured version of 0 or more counts as new until a
		// value is stored, for example -1 versus 3 shows the badge.
		final int oldInstall = aboutPreferences.getInt("about_install", -1);
		// The configured install version is a string parsed with Integer.valueOf; a non-numeric
		// value throws NumberFormatException here and onCreate does not finish.
		final int newInstall = Integer.valueOf(WallpaperTool.getShareConfig(this)
				.getInstallVersion());
		// The badge shows only when the configured version is strictly greater; an equal stored
		// value, such as 3 versus 3, hides it.
		if (newInstall > oldInstall) {
			findViewById(
					com.fentalix.tool.ResourceLookup.getViewId(this, "about_image_share_install_new"))
					.setVisibility(View.VISIBLE);
		} else {
			findViewById(
					com.fentalix.tool.ResourceLookup.getViewId(this, "about_image_share_install_new"))
					.setVisibility(View.GONE);
		}
		TextView shareInstallApk = (TextView) findViewById(com.fentalix.tool.ResourceLookup.getViewId(
				this, "about_text_share_install_apk"));
		shareInstallApk.setText(WallpaperTool.getShareConfig(this)
				.getInstallApkText());
		// The listener receives both version numbers and the preferences object along with the
		// activity.
		findViewById(
				com.fentalix.tool.ResourceLookup.getViewId(this, "about_layout_share_install_apk"))
				.setOnClickListener(
						new InstallApkClickListener(this, newInstall, oldInstall, aboutPreferences,this));
		// When WrapperConfig hides evaluation, the whole row is removed with GONE and no listener
		// is attached; otherwise it gets its label and an EvaluateClickListener.
		if (WrapperConfig.getInstance(this).isEvaluateHidden()) {
			findViewById(
					com.fentalix.tool.ResourceLookup.getViewId(this, "about_layout_share_evaluate"))
					.setVisibility(View.GONE);
		} else {
			TextView evaluate = (TextView) findViewById(com.fentalix.tool.ResourceLookup.getViewId(this,
					"about_text_share_evaluate"));
			evaluate.setText(WallpaperTool.getShareConfig(this)
					.getEvaluateText());
			findViewById(com.fentalix.tool.ResourceLookup.getViewId(this, "about_layout_share_evaluate"))
					.setOnClickListener(new EvaluateClickListener(this));
		}

		TextView shareBluetooth = (TextView) findViewById(com.fentalix.tool.ResourceLookup.getViewId(
				this, "about_text_share_bluetooth"));
		shareBluetooth.setText(WallpaperTool.getShareConfig(this)
				.getBluetoothText());
		findViewById(com.fentalix.tool.ResourceLookup.getViewId(this, "about_layout_share_bluetooth"))
				.setOnClickListener(new BluetoothClickListener(this, this));
		TextView shareAttention = (TextView) findViewById(com.fentalix.tool.ResourceLookup.getViewId(
				this, "about_text_share_attention"));
		shareAttention.setText(WallpaperTool.getShareConfig(this)
				.getAttentionText());
		findViewById(com.fentalix.tool.ResourceLookup.getViewId(this, "about_layout_share_attention"))
				.setOnClickListener(new AttentionClickListener(this));

		// The resource names are spelled "mircolog" and must match the layout ids exactly. This
		// row and its value label get text only, with no click listener.
		TextView shareMicrolog = (TextView) findViewById(com.fentalix.tool.ResourceLookup.getViewId(
				this, "about_text_share_mircolog"));
		shareMicrolog.setText(WallpaperTool.getShareConfig(this)
				.getMicrologText());

		TextView shareMicrologValues = (TextView) findViewById(com.fentalix.tool.ResourceLookup.getViewId(this,
				"about_text_share_mircolog_values"));
		shareMicrologValues.setText(WallpaperTool.getShareConfig(this)
				.getMicrologValue());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with TCAgent.onResume in onResume so every visible period is reported with both a
		// start and an end.
		TCAgent.onPause(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes controller state into the bundle that onCreate passes to restoreState on
		// re-creation.
		WallpaperController.getInstance(this).saveState(outState);
		super.onSaveInstanceState(outState);
	}

}
