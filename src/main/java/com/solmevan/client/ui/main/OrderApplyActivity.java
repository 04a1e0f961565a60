/*
 * Shows the sign-up screen with its own title bar. The back control closes it, and the pay button
 * opens PayDeatilActivity.
 */
package com.solmevan.client.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solmevan.client.R;

public class OrderApplyActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because window features must be set before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.activity_order_apply);

		setMyTitle();
		findViewById(R.id.pay_for_apply).setOnClickListener(this);
	}

	private void setMyTitle() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("预约报名");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_left:
			finish();
			break;

		// Starts payment details without finishing this screen, so going back returns here.
		case R.id.pay_for_apply:
			startActivity(new Intent(this, PayDeatilActivity.class));
			break;
		}
	}
}
