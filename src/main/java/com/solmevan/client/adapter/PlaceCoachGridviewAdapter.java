package com.solmevan.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.entity.CoachBean;
import com.solmevan.client.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 训练场地的教练：头像和姓名
 */
public class PlaceCoachGridviewAdapter extends BaseAdapter {
	private Context context;
	private List<CoachBean> list;
	private ImageLoader imageLoader;

	public PlaceCoachGridviewAdapter(Context context, List<CoachBean> list) {
		this.context = context;
		this.list = list;
		imageLoader = AppContext.getImageLoader();
	}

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
		CoachBean coach = list.get(position);
		imageLoader.displayImage(AppConfig.img + coach.getHeadImg(), holder.iv_head);
		holder.tv_name.setText(coach.getName());
		return view;
	}

	static class ViewHolder {
		CircleImageView iv_head;
		TextView tv_name;
	}
}
