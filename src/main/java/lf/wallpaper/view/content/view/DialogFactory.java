/*
 * Builds an unshown Dialog with no window title, whose whole content is a vertical LinearLayout
 * holding the title view above the content view.
 */
package lf.wallpaper.view.content.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * 创建标题在上、内容在下的对话框
 */
public final class DialogFactory {

	private DialogFactory() {
	}

	/**
	 * @param title 标题视图
	 * @param content 内容视图
	 * @return 还没有显示的对话框
	 */
	public static Dialog create(Context context, View title, View content) {
		Dialog dialog = new Dialog(context);
		// Android throws if a window feature is requested after content is set, so this call must
		// come before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(title);
		layout.addView(content);
		dialog.setContentView(layout);
		return dialog;
	}

}
