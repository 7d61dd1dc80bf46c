/*
 * Click handler that opens this app's details page in the app store, using a market URI built from
 * the package name.
 */
package lf.wallpaper.view.content.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 打开应用市场中本应用的页面
 */
final class EvaluateClickListener implements View.OnClickListener {

	private Context context;

	EvaluateClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// If no installed app handles market URIs, startActivity throws ActivityNotFoundException.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
	}

}
