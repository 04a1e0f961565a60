/*
 * Lists bound students with name, phone, bind time and a state label derived from two status
 * codes. It starts with an empty list so it can be attached to a ListView before any data arrives.
 * setItems later swaps in the loaded list and redraws.
 */
package com.solmevan.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmevan.client.R;
import com.solmevan.client.entity.XyBindBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 招募的学员：姓名、电话、绑定时间、状态
 */
public class XyBindAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount returns zero until setItems is called.
	 */
	private List<XyBindBean> list = new ArrayList<XyBindBean>();

	public XyBindAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<XyBindBean> list) {
		// The given list is kept by reference, not copied, so later changes to it by the caller
		// show after the next redraw.
		this.list = list;
		notifyDataSetChanged();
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
			view = View.inflate(context, R.layout.item_zm, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			holder.tv_bind_time = (TextView) view.findViewById(R.id.tv_bind_time);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		XyBindBean bean = list.get(position);
		holder.tv_name.setText(bean.getName());
		holder.tv_phone.setText(bean.getPhone());
		holder.tv_bind_time.setText(bean.getCreateTime());
		holder.tv_state.setText(getStateText(bean));
		return view;
	}

	/**
	 * -2 未缴费；已缴费的按结算状态：PayStatus 1 未结清，2 已结清
	 */
	private String getStateText(XyBindBean bean) {
		// A Current_State of "-2" takes precedence over PayStatus, so "-2" with PayStatus "2"
		// still shows 未缴费. Otherwise PayStatus "2" or "1" picks the label, and any other value
		// gives an empty string.
		if ("-2".equals(bean.getCurrent_State())) {
			return "未缴费";
		}
		if ("2".equals(bean.getPayStatus())) {
			return "已结清";
		}
		if ("1".equals(bean.getPayStatus())) {
			return "未结清";
		}
		return "";
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_phone;
		TextView tv_bind_time;
		TextView tv_state;
	}
}
