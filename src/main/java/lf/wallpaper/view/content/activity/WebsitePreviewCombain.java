/*
 * Loads the "url" intent extra into a WebView that stays invisible behind a centred ProgressBar.
 * When the page finishes, message 1 is sent to a WebsitePreviewHandler that was built with this
 * activity.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 网页预览：页面加载完成前显示加载中
 */
public class WebsitePreviewCombain extends Activity {

	WebView contentView;

	View loadingView;

	private final WebsitePreviewHandler handler = new WebsitePreviewHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		contentView = new WebView(this);
		// INVISIBLE rather than GONE keeps the WebView laid out while the page loads.
		contentView.setVisibility(View.INVISIBLE);
		contentView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The WebViewClient callback only posts a message, and the view switch itself is
				// left to the handler.
				handler.sendEmptyMessage(1);
			}
		});
		loadingView = new ProgressBar(this);
		layout.addView(contentView);
		layout.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		setContentView(layout);
		contentView.loadUrl(getIntent().getStringExtra("url"));
	}

}
