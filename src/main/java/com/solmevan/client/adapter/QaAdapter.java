/*
 * Shows the service centre's question-and-answer pairs, one per row, binding the Question and
 * Answer fields of ServiceCenterActivity.QA_bean straight to two TextViews. Rows are reused
 * through a ViewHolder kept in the view's tag. The list is read as given, so changes to it appear
 * only after notifyDataSetChanged.
 */
package com.solmevan.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmevan.client.R;
import com.solmevan.client.ui.my.ServiceCenterActivity;

import java.util.List;

/**
 * 服务中心常见问题：问题和回答
 */
public class QaAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceCenterActivity.QA_bean> list;

	public QaAdapter(Context context, List<ServiceCenterActivity.QA_bean> list) {
		this.context = context;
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
		// Only a new row is inflated and looked up. Both texts are rewritten on every call, so a
		// reused row never keeps an old pair.
		if (convertView == null) {
			view = View.inflate(context, R.layout.item_service_center, null);
			holder = new ViewHolder();
			holder.tv_q = (TextView) view.findViewById(R.id.tv_q);
			holder.tv_a = (TextView) view.findViewById(R.id.tv_a);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		ServiceCenterActivity.QA_bean qa = list.get(position);
		holder.tv_q.setText(qa.Question);
		holder.tv_a.setText(qa.Answer);
		return view;
	}

	static class ViewHolder {
		TextView tv_q;
		TextView tv_a;
	}
}
