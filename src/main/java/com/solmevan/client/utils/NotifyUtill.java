/*
 * Wraps one Dialog built from dialog_layout, with a title and a single button. Callers set the
 * title and the button's text and listener, then call nitiShow, and close it themselves with
 * dismiss. The button does nothing until a listener is set.
 */
package com.solmevan.client.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solmevan.client.R;

/**
 * 单按钮提示框
 */
public class NotifyUtill {

	private Dialog dialog;
	private TextView title;
	private TextView okBtn;

	public NotifyUtill(Context context) {
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_layout);
		title = (TextView) dialog.findViewById(R.id.title_dialog);
		okBtn = (TextView) dialog.findViewById(R.id.confirm_btn_dialog);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void nitiShow() {
		dialog.show();
	}

	public void setOkOnclickListener(String text, View.OnClickListener listener) {
		okBtn.setText(text);
		okBtn.setOnClickListener(listener);
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
