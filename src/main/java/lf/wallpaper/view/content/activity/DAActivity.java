/*
 * Abstract base for activities that sell wallpapers and show a wait dialog. onCreate prepares a
 * shared PayRequest with fixed guide path and use mode, restores controller state, and records
 * whether entry group "28" is empty. startPay fills that request from a Wallpaper and hands it to
 * PayManager together with a listener that forwards completion to the subclass's payOver. onResume
 * re-registers that listener each time and re-initialises PayManager if the call throws
 * NullPointerException. The wait dialog uses a rotating promotional view from entry group "30"
 * when one is available and falls back to a plain title and message otherwise.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.da.wrapper.PayListener;
import com.fentalix.da.wrapper.PayManager;
import com.fentalix.da.wrapper.PayRequest;
import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.WallpaperController;

import lf.wallpaper.view.content.view.DialogFactory;

import java.util.List;

public abstract class DAActivity extends Activity{
	/**
	 * 等待对话框当前是否正在显示
	 */
	protected boolean dialogShowing = false;
	protected Dialog dialog;
	protected PayRequest payRequest;
	
	/**
	 * 创建等待对话框，有插屏视图时使用插屏布局
	 */
	protected final void showWaitDialog(){
		// This centred container is used only when an insert view exists; otherwise the separate
		// title and message layouts form the dialog.
		LinearLayout la=(LinearLayout) LayoutInflater.from(this).inflate(com.fentalix.tool.ResourceLookup.getLayoutId(this, "layout_dialog_screen_broswer"), null);
		la.setGravity(Gravity.CENTER);
		final View waitTitle = LayoutInflater.from(this).inflate(
				com.fentalix.tool.ResourceLookup.getLayoutId(this, "layout_wait_title"), null);
		final LinearLayout waitMessage = (LinearLayout) LayoutInflater
				.from(this).inflate(
						com.fentalix.tool.ResourceLookup.getLayoutId(this, "layout_wait_message"), null);
		waitMessage.setGravity(Gravity.CENTER);
		// Caches the chosen view in the field so subclasses can reach what the current dialog
		// shows.
		insertView = getInsertView();

		if(insertView==null){
			dialog = DialogFactory.create(this,
					waitTitle, waitMessage);
		}else{
			dialog = DialogFactory.create(this,
					la, insertView);
		}
	}

	protected View insertView = null;
	private int insertIndex = -1;
	/**
	 * Rotates through the "30" entries, one step per call. insertIndex starts at -1, is raised to
	 * 0, then incremented before use, so with three entries successive calls pick 1, 2, 0, 1. With
	 * a single entry the index wraps to 0 every time. It returns null when there are no entries or
	 * the built view is marked invalid.
	 */
	public View getInsertView() {

		// This local shadows the insertView field; only the return value leaves the method.
		View insertView = null;

		List<Entry> entries = EntryManager.getInstance(this)
				.getEntries("30", -1);

		if (null != entries && entries.size() > 0) {

			if (insertIndex < 0) {

				insertIndex = 0;
			}

			insertIndex ++;

			if (insertIndex >= entries.size()) {

				insertIndex = 0;
			}

			com.fentalix.entrance.view.freedom.FreedomEntrance insertViewProduct =
					new com.fentalix.entrance.view.freedom.FreedomEntrance(this, entries.get(insertIndex), "mobi_h_entrance_item_gg_pop");

			if (null != insertViewProduct && !insertViewProduct.invalid) {

				insertView = insertViewProduct.getView();
			}
		}

		return insertView;
	}
	
	/**
	 * Requires onCreate to have run, since payRequest is created there. The same request object is
	 * reused, and each call overwrites the id, pay point, name and preview path.
	 */
	protected final void startPay(Wallpaper wallpaper) {
		payRequest.id = wallpaper.getId();
		payRequest.payPoint = wallpaper.getPayPoint();
		payRequest.name = wallpaper.getName();
		payRequest.previewPath = wallpaper.getSmallPreviewPath();
		PayManager.getInstance(this).pay(this, payRequest, payCallback);
	}
	
	public abstract void payOver();

	/**
	 * 是否是空的入口集合
	 */
	protected boolean entryEmpty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// guidePath and useMode are set once here and are not changed by startPay.
		payRequest = new PayRequest();
		payRequest.guidePath = "point/pay_guide";
		payRequest.useMode = 0;
		WallpaperController.getInstance(this).restoreState(savedInstanceState);
		
		// Starts as true and is cleared only when group "28" returns a non-empty list; a null list
		// also counts as empty.
		entryEmpty=true;
		List<Entry> background = EntryManager.getInstance(this)
				.getEntries("28", -1);
		if (background != null && background.size() != 0) {
			entryEmpty = false;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Re-initialises PayManager with a null second argument after state restoration.
		PayManager.getInstance(this).init(this, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If setListener or resume throws NullPointerException, PayManager is initialised instead,
		// and the listener is not set on that pass.
		try {
			PayManager.getInstance(this).setListener(
					payCallback);
			PayManager.getInstance(this).resume(this);
		} catch (NullPointerException e) {
			PayManager.getInstance(this).init(this, null);
		}
	}

	/**
	 * As a field initializer this runs before onCreate, so payCallback already exists when
	 * onResume and startPay use it.
	 */
	private PayListener payCallback = new PayListener() {

		@Override
		public void payOver() {
			DAActivity.this.payOver();
		}
	};
}
