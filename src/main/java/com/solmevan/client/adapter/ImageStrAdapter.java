/*
 * Feeds image paths to a looping gallery. The count is made very large and every position is
 * folded back onto the real list by modulo, so scrolling never reaches an end. Images load through
 * the app-wide ImageLoader, with AppConfig.img prepended to each path.
 */
package com.solmevan.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 训练场地图片轮播，循环显示
 */
public class ImageStrAdapter extends BaseAdapter {
	private Context context;
	protected List<String> list;
	private ImageLoader imageLoader;

	public ImageStrAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		imageLoader = AppContext.getImageLoader();
	}

	@Override
	public int getCount() {
		// 无限循环
		return list.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With three paths, position 7 gives 7 % 3 = 1, the second path.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A new ImageView fills its parent and crops to its centre. A recycled one is reused as it
		// is.
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		imageLoader.displayImage(AppConfig.img + list.get(position % list.size()), imageView);
		return imageView;
	}
}
