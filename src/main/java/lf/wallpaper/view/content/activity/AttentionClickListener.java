/*
 * Click handler that opens WebsitePreviewCombain with the fixed attention page address passed as
 * the url extra.
 */
package lf.wallpaper.view.content.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 在网页预览中打开关注页
 */
final class AttentionClickListener implements View.OnClickListener {

	/** 关注页的地址 */
	static final String ATTENTION_URL = "http://203.0.113.10/about.html";

	private Context context;

	AttentionClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, WebsitePreviewCombain.class);
		intent.putExtra("url", ATTENTION_URL);
		context.startActivity(intent);
	}

}
