/*
 * Static service page that sets its title and closes on the back control.
 */
package com.solmevan.client.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solmevan.client.R;

public class SpecialServiceActivity extends Activity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle arg0) {
		// Window features must be requested before setContentView; here the call comes even before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.activity_special_service);
		setMyTitle();
	}

	/**
	 * 设置自己的标题
	 */
	private void setMyTitle() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("服务");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_left:
			finish();
			break;
		default:
			break;
		}
	}
}
