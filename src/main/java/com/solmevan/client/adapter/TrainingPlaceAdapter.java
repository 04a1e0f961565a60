/*
 * Lists training places: each row shows a round image loaded asynchronously by the application's
 * shared ImageLoader from AppConfig.img plus the place's path, followed by the name, address and
 * distance. A freshly inflated row stores a ViewHolder in its tag, and a recycled row reads it
 * back, so findViewById runs only once per row view. Both branches then bind the same four fields
 * from the bean at the given position.
 */
package com.solmevan.client.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.entity.TrainingPlaceBean;
import com.solmevan.client.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TrainingPlaceAdapter extends BaseAdapter {
	private List<TrainingPlaceBean> list;
	private ImageLoader imageLoader;
	private AppContext app;
	private Context context;
	public TrainingPlaceAdapter(List<TrainingPlaceBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		app = (AppContext) context.getApplicationContext();
		// One loader shared across the application, so image caching and request handling are
		// common to every adapter that uses it.
		imageLoader = AppContext.getImageLoader();
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, which is always 0, this returns the bean shown in the row.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View view=null;
		TrainingPlaceBean placeBean=list.get(position);
		// The holder is attached with setTag here so the else branch can cast getTag back to
		// ViewHolder; a row view not inflated here would fail that cast.
		if(convertView==null){
			view=View.inflate(context, R.layout.tplace_details_item, null);
			final ViewHolder holder=new ViewHolder();
			holder.iv_head=(CircleImageView) view.findViewById(R.id.iv);
			holder.tv_place_name=(TextView) view.findViewById(R.id.tv_place_name);
			holder.tv_address=(TextView) view.findViewById(R.id.tv_address);
			holder.tv_distance=(TextView) view.findViewById(R.id.tv_distance);
			view.setTag(holder);
			
			//网络请求图片imageLoader
			imageLoader.displayImage(AppConfig.img+placeBean.getPath(), holder.iv_head);
			Log.v("LML", "AppConfig.img + placeBean.getPath() = "+AppConfig.img+placeBean.getPath());
			
			holder.tv_place_name.setText(placeBean.getName());
			holder.tv_address.setText(placeBean.getAddress());
			// The distance is concatenated as is, so a getJuli() of 2.5 shows 2.5公里.
			holder.tv_distance.setText(placeBean.getJuli()+"公里");
		}else{
			 view=convertView;
			final ViewHolder holder=(ViewHolder) view.getTag();
			
			//网络请求图片imageLoader
			imageLoader.displayImage(AppConfig.img+placeBean.getPath(), holder.iv_head);
			Log.v("LML", "AppConfig.img + placeBean.getPath() = "+AppConfig.img+placeBean.getPath());

			holder.tv_place_name.setText(placeBean.getName());
			holder.tv_address.setText(placeBean.getAddress());
			holder.tv_distance.setText(placeBean.getJuli()+"公里");
		}

		return view;
	}

	/**
	 * Static nested class, so it holds only the four views and no reference to the adapter.
	 */
	static class ViewHolder {
		CircleImageView iv_head;
		TextView tv_place_name;
		TextView tv_address;
		TextView tv_distance;
	}

}
