package lf.wallpaper.view.content.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handles messages for WebsitePreviewCombain: what == 1 shows contentView and hides loadingView,
 * and any other code is ignored.
 */
final class WebsitePreviewHandler extends Handler {

	private WebsitePreviewCombain combain;

	WebsitePreviewHandler(WebsitePreviewCombain combain) {
		this.combain = combain;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			combain.contentView.setVisibility(View.VISIBLE);
			combain.loadingView.setVisibility(View.GONE);
		}
	}

}
