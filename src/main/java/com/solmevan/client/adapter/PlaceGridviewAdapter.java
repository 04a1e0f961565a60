/*
 * Shows the people at a training place as grid cells, each with a round head image and a name.
 * Subclasses decide which bean fields supply the image path and the name. getView calls getHead
 * and getName for each item, prefixes the path with AppConfig.img and loads it through the
 * app-wide ImageLoader, so a subclass only has to map fields.
 */
package com.solmevan.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 训练场地的教练或学员：头像和姓名，子类取出两者
 */
public abstract class PlaceGridviewAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> list;
	private ImageLoader imageLoader;

	public PlaceGridviewAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		imageLoader = AppContext.getImageLoader();
	}

	/** 头像路径 */
	protected abstract String getHead(T item);

	/** 姓名 */
	protected abstract String getName(T item);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A recycled cell returns its holder from the tag. Both fields are rewritten below on
		// every call, so no stale name or image remains.
		if (convertView == null) {
			view = View.inflate(context, R.layout.coach_gridview_item, null);
			holder = new ViewHolder();
			holder.iv_head = (CircleImageView) view.findViewById(R.id.iv);
			holder.tv_name = (TextView) view.findViewById(R.id.coash_item_name_text);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		T item = list.get(position);
		imageLoader.displayImage(AppConfig.img + getHead(item), holder.iv_head);
		holder.tv_name.setText(getName(item));
		return view;
	}

	static class ViewHolder {
		CircleImageView iv_head;
		TextView tv_name;
	}
}
