/*
 * Adapts a list of Wallpaper items for two uses: a grid of small previews with names, or, when big
 * is set, a Gallery of full-size image views. Bitmaps come from the WallpaperController on every
 * getView call. setWallpapers swaps in a whole list, so one adapter can follow different cache
 * lists.
 */
package lf.wallpaper.view.content.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.WallpaperController;
import com.fentalix.tool.ResourceLookup;

import java.util.List;

/**
 * 壁纸的适配器：网格中每项是小预览图和名称，画廊中每项是大预览图
 */
public final class WallpaperAdapter extends BaseAdapter {

	private final Context context;

	/**
	 * The adapter reads this list directly, so other code that changes it must call
	 * notifyDataSetChanged for the view to follow.
	 */
	private List<Wallpaper> wallpapers;

	/** 是否显示大预览图 */
	private final boolean big;

	/**
	 * Grid form with small previews.
	 */
	public WallpaperAdapter(Context context, List<Wallpaper> wallpapers) {
		this(context, wallpapers, false);
	}

	public WallpaperAdapter(Context context, List<Wallpaper> wallpapers, boolean big) {
		this.context = context;
		this.wallpapers = wallpapers;
		this.big = big;
	}

	/**
	 * 换成另一个列表
	 */
	public final void setWallpapers(List<Wallpaper> wallpapers) {
		this.wallpapers = wallpapers;
		// Notifies the view so that it re-reads the count and the rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return wallpapers.size();
	}

	@Override
	public Object getItem(int position) {
		return wallpapers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wallpaper wallpaper = wallpapers.get(position);
		if (big) {
			// 大预览图没有时先显示小预览图并下载，下载完成的广播到来后再刷新
			ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
			// Each image fills its Gallery cell.
			image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			image.setImageBitmap(WallpaperController.getInstance(context).getPreviewBitmap(wallpaper, -1, -1, true));
			return image;
		}
		View view = convertView;
		if (view == null) {
			// Inflated against the parent for its layout params but not attached; the list view
			// attaches it.
			view = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "item_wallpaper"), parent, false);
		}
		// The small preview is requested at the image's layout width and height.
		ImageView preview = (ImageView) view.findViewById(ResourceLookup.getViewId(context, "item_image_preview"));
		// 没有预览图时显示布局中的底色，加载完成的广播到来后再刷新
		Bitmap bitmap = WallpaperController.getInstance(context).getSmallPreview(wallpaper,
				preview.getLayoutParams().width, preview.getLayoutParams().height);
		preview.setImageBitmap(bitmap);
		((TextView) view.findViewById(ResourceLookup.getViewId(context, "item_text_name"))).setText(wallpaper.getName());
		return view;
	}

}
