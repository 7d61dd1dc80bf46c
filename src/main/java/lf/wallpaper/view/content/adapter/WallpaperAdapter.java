package lf.wallpaper.view.content.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.WallpaperController;
import com.fentalix.tool.ResourceLookup;

import java.util.List;

/**
 * 壁纸网格的适配器：每项是壁纸的小预览图和名称
 */
public final class WallpaperAdapter extends BaseAdapter {

	private final Context context;

	private List<Wallpaper> wallpapers;

	public WallpaperAdapter(Context context, List<Wallpaper> wallpapers) {
		this.context = context;
		this.wallpapers = wallpapers;
	}

	/**
	 * 换成另一个列表
	 */
	public final void setWallpapers(List<Wallpaper> wallpapers) {
		this.wallpapers = wallpapers;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "item_wallpaper"), parent, false);
		}
		Wallpaper wallpaper = wallpapers.get(position);
		ImageView preview = (ImageView) view.findViewById(ResourceLookup.getViewId(context, "item_image_preview"));
		// 没有预览图时显示布局中的底色，加载完成的广播到来后再刷新
		Bitmap bitmap = WallpaperController.getInstance(context).getSmallPreview(wallpaper,
				preview.getLayoutParams().width, preview.getLayoutParams().height);
		preview.setImageBitmap(bitmap);
		((TextView) view.findViewById(ResourceLookup.getViewId(context, "item_text_name"))).setText(wallpaper.getName());
		return view;
	}

}
