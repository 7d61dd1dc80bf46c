/*
 * Static helper that shows a short toast with the "about_update_is_new" string.
 */
package lf.wallpaper.view.content.tool;

import android.content.Context;
import android.widget.Toast;

import com.fentalix.tool.ResourceLookup;

/**
 * 升级提示
 */
public final class UpdateHelper {

	/**
	 * Private constructor, so the class cannot be instantiated.
	 */
	private UpdateHelper() {
	}

	/**
	 * 自动检查没有新版本时的提示
	 */
	public static void onNoUpdate(Context context) {
		Toast.makeText(context, context.getString(ResourceLookup.getStringId(context, "about_update_is_new")),
				Toast.LENGTH_SHORT).show();
	}

}
