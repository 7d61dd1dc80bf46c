/*
 * Click handler that shares this app's installed package file through an ACTION_SEND intent
 * limited to the system Bluetooth package.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * 通过蓝牙发送本应用的安装包
 */
final class BluetoothClickListener implements View.OnClickListener {

	private Context context;

	private Activity activity;

	BluetoothClickListener(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("application/vnd.android.package-archive");
		// getPackageCodePath is the path of the installed package file, so the running app itself
		// is what gets sent.
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(context.getPackageCodePath())));
		// If no app in that package handles the intent, startActivity throws
		// ActivityNotFoundException.
		send.setPackage("com.android.bluetooth");
		activity.startActivity(send);
	}

}
