/*
 * Loads the page named by the intent's "url" extra into a WebView, under a title bar whose back
 * area closes the activity.
 */
package com.solmevan.client.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solmevan.client.R;

/**
 * 网页：显示intent中"url"的页面
 */
public class WebActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity_layout);
		setMyTitle();

		WebView webView = (WebView) findViewById(R.id.web_view);
		// 在本页面中打开链接
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	private void setMyTitle() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// The title is fixed, whatever url is loaded.
		tv_title.setText("官方网站");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;

		default:
			break;
		}
	}
}
