/*
 * Collects a feedback message and a phone or email contact and posts them. The submit text view
 * calls submitSuggest, which validates both fields, shows a progress dialog and sends the request.
 * The async callback toasts the outcome, closes the screen on success and dismisses the dialog;
 * the back area just finishes.
 */
package com.solmevan.client.ui.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-意见反馈
 *
 */
public class FeedBackActivity extends Activity {

	private EditText contentET;
	private EditText userET;
	private TextView submitTV;
	private ProgressDialog releaseDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feed_back);
		init();
	}
	public void init(){
		contentET = (EditText) findViewById(R.id.content_suggest);
		userET = (EditText) findViewById(R.id.user_suggest);
		submitTV = (TextView) findViewById(R.id.submit_suggest);
		
		submitTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitSuggest();
			}
		});
		findViewById(R.id.backLL).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void submitSuggest(){
		String user = userET.getText().toString().trim();
		String content = contentET.getText().toString().trim();
		// The contact is checked first, so with both fields empty only the contact prompt shows;
		// both values are trimmed, so spaces alone fail.
		if(TextUtils.isEmpty(user)){
			Toast.makeText(this, "您还未填写手机或邮箱", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(content)){
			Toast.makeText(this, "您还未填写您的意见", Toast.LENGTH_SHORT).show();
		}else{
			// A showing dialog is reused so repeated taps don't stack dialogs, but each tap that
			// passes validation still sends a request.
			if(releaseDialog==null||!releaseDialog.isShowing()){
				releaseDialog = ProgressDialog.show(this, null, getResources().getString(R.string.loading));
			}
			RequestParams params = new RequestParams();
			params.put("Context", content);
			params.put("PersonInfo", user);
			AsyncHttpHelp.doHttpRequestForNet(AppConfig.feed_back, params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
				
				@Override
				public void OnResponseCallback(ResponseForNet response) {
					// The status is only logged; the body is parsed whatever the status is.
					Log.v("LML", "responseCode"+response.getResponseStatus());
					try {
						JSONObject jsonObject = new JSONObject(response.getResponseJSON());
						// getBoolean throws if "result" is missing or not a boolean. That lands in
						// the catch, which says the submit failed, and the dialog is still
						// dismissed below.
						if(jsonObject.getBoolean("result")){
							Toast.makeText(FeedBackActivity.this, "感谢您，意见提交成功", Toast.LENGTH_SHORT).show();
							finish();
						}else {
							Toast.makeText(FeedBackActivity.this, "意见提交失败",Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(FeedBackActivity.this, "意见提交失败",Toast.LENGTH_SHORT).show();
					}
					if(releaseDialog!=null) releaseDialog.dismiss();
				}
			});
		}
	}
}
