/*
 * Shows the fixed activity_manual_settings layout, looked up by name through ResourceLookup, and
 * has no other behavior.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fentalix.tool.ResourceLookup;

/**
 * 告诉用户怎样手动设置动态壁纸
 */
public class ManualSettings extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getLayoutId(this, "activity_manual_settings"));
	}

}
