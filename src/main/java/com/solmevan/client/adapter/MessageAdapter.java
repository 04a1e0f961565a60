/*
 * Lists messages by title and time, and opens a dialog with the full content when a row is tapped.
 * getView binds each row through a ViewHolder and attaches a click listener that holds that row's
 * message. showMessage builds the dialog from the context the adapter was given, so that context
 * needs to be an Activity.
 */
package com.solmevan.client.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmevan.client.R;
import com.solmevan.client.entity.MessageBean;

import java.util.List;

/**
 * 消息列表：标题和时间，点击弹出消息全文
 */
public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<MessageBean> list;

	public MessageAdapter(Context context, List<MessageBean> list) {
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
		if (convertView == null) {
			view = View.inflate(context, R.layout.message_item_layout, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) view.findViewById(R.id.message_item_title);
			holder.tv_time = (TextView) view.findViewById(R.id.message_item_time);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final MessageBean message = list.get(position);
		holder.tv_title.setText(message.getTitle());
		holder.tv_time.setText(message.getCreateTime());
		// The listener is set again on every bind, so a recycled row's old listener is replaced
		// and a tap always opens the message the row now shows.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMessage(message);
			}
		});
		return view;
	}

	/**
	 * 弹窗显示消息全文
	 */
	private void showMessage(MessageBean message) {
		View dialogView = View.inflate(context, R.layout.message_item_dialog_layout, null);
		((TextView) dialogView.findViewById(R.id.message_dialog_title)).setText(message.getTitle());
		((TextView) dialogView.findViewById(R.id.message_dialog_time)).setText(message.getCreateTime());
		((TextView) dialogView.findViewById(R.id.message_dialog_content)).setText(message.getContent());
		// A null listener on the confirm button simply closes the dialog.
		new AlertDialog.Builder(context).setView(dialogView).setPositiveButton("确定", null).show();
	}

	static class ViewHolder {
		TextView tv_title;
		TextView tv_time;
	}
}
