/*
 * Builds and shows a two-button confirm dialog from the dialog_two_btn layout. The left button
 * only closes it; the right one closes it and then calls the caller's confirmEvent. Nothing is
 * kept between calls, because each call builds a fresh Dialog.
 */
package com.solmevan.client.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solmevan.client.R;

/**
 * 确认/取消对话框
 */
public class DialogUtils {

	/**
	 * 确认回调
	 */
	public interface DialogCallBack {
		void confirmEvent();
	}

	/**
	 * 显示带确定、取消按钮的提示框，确定时关闭并回调
	 */
	public static void showMyDialog(Context context, String message,
			final DialogCallBack callBack) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_two_btn);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		tv_content.setText(message);
		// 取消
		dialog.findViewById(R.id.btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// 确定
		dialog.findViewById(R.id.btn_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closing comes first, so the dialog is already gone when confirmEvent
						// runs, even if the callback opens another screen or dialog.
						dialog.dismiss();
						callBack.confirmEvent();
					}
				});
		dialog.show();
	}
}
