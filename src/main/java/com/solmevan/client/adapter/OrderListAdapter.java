/*
 * Shows one row per day of bookings, where each day is a map of OrderBean values. Each row has a
 * morning, noon and night block that appears only when a booking falls in that slot. Tapping a
 * block's cancel text posts a delete request and reports progress and outcome to the host only
 * through the constructor's handler: UPDATE first, then SUCCESS_CHANGE or FAIRL_CHANGE. The
 * adapter never edits orderList itself, so after a cancel the host has to refresh the data and
 * call notifyDataSetChanged.
 */
package com.solmevan.client.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.entity.OrderBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.ToolUtils;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的预约：每天一行，上午、中午、晚上的预约，可取消
 * handler：3 显示进度框，1 取消成功，2 取消失败
 */
public class OrderListAdapter extends BaseAdapter {
	private static final int SUCCESS_CHANGE = 1;
	private static final int FAIRL_CHANGE = 2;
	private static final int UPDATE = 3;
	private Context context;
	private List<Map<String, OrderBean>> orderList;
	private Handler handler;

	public OrderListAdapter(Context context, List<Map<String, OrderBean>> orderList, Handler handler) {
		this.context = context;
		this.orderList = orderList;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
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
			view = View.inflate(context, R.layout.my_order_item, null);
			holder = new ViewHolder();
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.tv_week = (TextView) view.findViewById(R.id.tv_week);
			holder.rl_morning = (RelativeLayout) view.findViewById(R.id.rl_morning);
			holder.rl_noon = (RelativeLayout) view.findViewById(R.id.rl_noon);
			holder.rl_night = (RelativeLayout) view.findViewById(R.id.rl_night);
			holder.tv_cancel_morning = (TextView) view.findViewById(R.id.tv_canel_morning);
			holder.tv_cancel_noon = (TextView) view.findViewById(R.id.tv_canel_noon);
			holder.tv_cancel_night = (TextView) view.findViewById(R.id.tv_canel_night);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// All three blocks start hidden because a recycled row may still show another day's slots.
		// The loop below turns on only the slots that have a booking.
		holder.rl_morning.setVisibility(View.GONE);
		holder.rl_noon.setVisibility(View.GONE);
		holder.rl_night.setVisibility(View.GONE);

		// 同一天的预约，键是Order_ID，按时段TimeCate_ID显示
		for (final OrderBean order : orderList.get(position).values()) {
			// Every booking in the map belongs to the same day, so writing the date and weekday
			// once per booking always leaves the same text.
			holder.tv_date.setText(order.getCourseTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// CourseTime must be in yyyy-MM-dd form. A value that does not parse is only printed,
			// and the weekday text is not set.
			try {
				holder.tv_week.setText(ToolUtils.getWeekOfDate(sdf.parse(order.getCourseTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			View.OnClickListener cancelListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelOrder(order);
				}
			};
			// TimeCate_ID values 0, 1 and 2 select morning, noon and night. Any other value shows
			// no block for that booking.
			switch (order.getTimeCate_ID()) {
			case 0:
				holder.rl_morning.setVisibility(View.VISIBLE);
				holder.tv_cancel_morning.setOnClickListener(cancelListener);
				break;
			case 1:
				holder.rl_noon.setVisibility(View.VISIBLE);
				holder.tv_cancel_noon.setOnClickListener(cancelListener);
				break;
			case 2:
				holder.rl_night.setVisibility(View.VISIBLE);
				holder.tv_cancel_night.setOnClickListener(cancelListener);
				break;
			default:
				break;
			}
		}
		return view;
	}

	/**
	 * 取消预约
	 */
	private void cancelOrder(OrderBean order) {
		// Sent before the request so the host can show its progress dialog while the call runs.
		handler.sendEmptyMessage(UPDATE);
		RequestParams params = new RequestParams();
		// The tapped booking's Order_ID and OrderItem_ID are the only parameters sent.
		params.put("Order_ID", order.getOrder_ID());
		params.put("OrderItem_ID", order.getOrderItem_ID());
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.delete_order_time, params,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {

					@Override
					public void OnResponseCallback(ResponseForNet response) {
						// Success needs both an OK status and a true "result" field. optBoolean
						// reads a missing field as false, so that case, a non-OK status and
						// unparsable JSON all end in FAIRL_CHANGE below.
						if (response.getResponseStatus() == ResponseForNet.OK) {
							try {
								JSONObject json = new JSONObject(response.getResponseJSON());
								if (json.optBoolean("result")) {
									handler.sendEmptyMessage(SUCCESS_CHANGE);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						handler.sendEmptyMessage(FAIRL_CHANGE);
					}
				});
	}

	static class ViewHolder {
		TextView tv_date;
		TextView tv_week;
		RelativeLayout rl_morning;
		RelativeLayout rl_noon;
		RelativeLayout rl_night;
		TextView tv_cancel_morning;
		TextView tv_cancel_noon;
		TextView tv_cancel_night;
	}
}
