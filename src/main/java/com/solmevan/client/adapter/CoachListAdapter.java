/*
 * Binds a list of CoachBean items to ListView rows and reuses row views through a ViewHolder kept
 * in each view's tag. For each row it loads the head image (AppConfig.img plus the bean's path)
 * through the ImageLoader it was given. It also fills the name, shows or hides the car-type and
 * subject badges according to their string codes, and writes the teaching age. The adapter reads
 * the caller's list directly, so changes to that list show only after notifyDataSetChanged.
 */
package com.solmevan.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.entity.CoachBean;
import com.solmevan.client.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 教练列表：头像、姓名、准教车型、教学科目、教龄
 */
public class CoachListAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	private List<CoachBean> list;

	public CoachListAdapter(Context context, ImageLoader imageLoader, List<CoachBean> list) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.list = list;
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
		// Only a new row is inflated and its children looked up. A recycled row gets its holder
		// back from the tag, so every field below must be set on every call or an earlier coach's
		// values would stay visible.
		if (convertView == null) {
			view = View.inflate(context, R.layout.cocah_details_item, null);
			holder = new ViewHolder();
			holder.iv_head = (CircleImageView) view.findViewById(R.id.iv);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.iv_car_type = (ImageView) view.findViewById(R.id.iv_car_type);
			holder.iv_subject = (ImageView) view.findViewById(R.id.iv_subject);
			holder.tv_age = (TextView) view.findViewById(R.id.tv_of_school_age);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		CoachBean coach = list.get(position);
		//网络请求图片imageLoader
		imageLoader.displayImage(AppConfig.img + coach.getHeadImg(), holder.iv_head);
		holder.tv_name.setText(coach.getName());
		// 准教车型 "1" C1, "2" C2
		if ("1".equals(coach.getCarType())) {
			holder.iv_car_type.setVisibility(View.VISIBLE);
			holder.iv_car_type.setImageResource(R.drawable.c1);
		} else if ("2".equals(coach.getCarType())) {
			holder.iv_car_type.setVisibility(View.VISIBLE);
			holder.iv_car_type.setImageResource(R.drawable.c2);
		} else {
			// The badge is hidden rather than left alone, because a recycled row may still show
			// the badge of another coach.
			holder.iv_car_type.setVisibility(View.GONE);
		}
		// 教学科目 "2" 科二, "3" 科三
		if ("2".equals(coach.getTeachingContent())) {
			holder.iv_subject.setVisibility(View.VISIBLE);
			holder.iv_subject.setImageResource(R.drawable.keer);
		} else if ("3".equals(coach.getTeachingContent())) {
			holder.iv_subject.setVisibility(View.VISIBLE);
			holder.iv_subject.setImageResource(R.drawable.kesan);
		} else {
			holder.iv_subject.setVisibility(View.GONE);
		}
		// A null or empty age prints as zero: "" gives 教龄0年, and "5" gives 教龄5年.
		holder.tv_age.setText("教龄" + (TextUtils.isEmpty(coach.getTeachingAge()) ? "0" : coach.getTeachingAge()) + "年");
		return view;
	}

	static class ViewHolder {
		CircleImageView iv_head;
		TextView tv_name;
		ImageView iv_car_type;
		ImageView iv_subject;
		TextView tv_age;
	}
}
