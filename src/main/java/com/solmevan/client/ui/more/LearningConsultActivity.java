/*
 * Consultation screen whose phone icon leads to a call. The first tap fetches the contact number,
 * caches it in phone and, if it is non-empty, asks for confirmation before dialing. Later taps
 * reuse the cached number and go straight to the confirmation dialog. If the fetch fails or
 * returns no number, phone stays empty and the next tap fetches again.
 */
package com.solmevan.client.ui.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.entity.PhoneBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.DialogUtils;
import com.solmevan.client.utils.LogUtils;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学车咨询
 */

public class LearningConsultActivity extends Activity implements View.OnClickListener{

	private ProgressDialog releaseDialog;
	private ImageView callPhone;
	/**
	 * Cached for this activity's lifetime once a non-empty number arrives; getPhone decides from
	 * it whether to hit the network.
	 */
	private String phone;// 电话
	private List<PhoneBean> phoneList;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//没有标题栏
		setContentView(R.layout.activity_learning_consult_layout);
		setMyTitle();
		init();
	}

	/**
	 * 设置自己的标题
	 */
	private void setMyTitle() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("学车咨询");
	}
	
	private void init(){
		callPhone = (ImageView) findViewById(R.id.cal_phone);
		callPhone.setOnClickListener(callListener);
	}
	
	private View.OnClickListener callListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Every tap goes through getPhone, which either fetches the number or prompts with the
			// cached one.
			getPhone(LearningConsultActivity.this);//获取电话号码
		}
	};
	
	public void getPhone(final Context context){
		if(TextUtils.isEmpty(phone)){
			// Skips creating a new progress dialog while one is showing, so rapid taps do not
			// stack spinners.
			if (releaseDialog == null || !releaseDialog.isShowing()){
				releaseDialog = ProgressDialog.show(context, null, "...");
			}
			
			RequestParams params = new RequestParams();
			AsyncHttpHelp.doHttpRequestForNet(AppConfig.get_phone, params,
			new AsyncHttpHelp.HttpResponseForNetCallBack() {
					@Override
					public void OnResponseCallback(ResponseForNet response) {
						if (response.getResponseStatus() == HttpURLConnection.HTTP_OK) {
							try {
								JSONObject jsonObject = new JSONObject(response.getResponseJSON());
								JSONArray jsonArray = jsonObject.getJSONArray("varList");
								
								Gson gson = new Gson();
								Type type = new TypeToken<List<PhoneBean>>(){}
							    .getType();
								// Only the first PhoneBean counts. If varList is empty, or its
								// first phone is empty, the dialog is dismissed with no message.
								phoneList = gson.fromJson(jsonArray.toString(),type);
								
								if(phoneList.size()>0){
									phone = phoneList.get(0).getPhone();
									if(!TextUtils.isEmpty(phone)){
										DialogUtils.showMyDialog(context, "是否拨打电话 "+phone, new DialogUtils.DialogCallBack() {
											@Override
											public void confirmEvent() {
												Intent phoneIntent = new Intent("android.intent.action.CALL",  
														Uri.parse("tel:" +phone));  
												startActivity(phoneIntent);
											}
										});
									}
								}
							} catch (JSONException e) {
								LogUtils.logOut("json解析出错?");
								e.printStackTrace();
								// Only a JSON failure shows a toast; a non-200 status below is
								// only logged.
								Toast.makeText(LearningConsultActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						}
						else{
							LogUtils.logOut("网络错误");
						}
						
						// Dismissed after every response path, including the toast path.
						if(releaseDialog!=null){
							releaseDialog.dismiss();
						}
					}
					});
		}else{
			// Cached path: no request is made, and the confirmation dialog reuses the number
			// fetched earlier.
			DialogUtils.showMyDialog(this, "是否拨打电话 "+phone, new DialogUtils.DialogCallBack() {
				@Override
				public void confirmEvent() {
					Intent phoneIntent = new Intent("android.intent.action.CALL",  
							Uri.parse("tel:" +phone));  
					startActivity(phoneIntent);
				}
			});
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_left://返回
			finish();
			break;
		default:
			break;
		}
	}
}
