/*
 * Shows a student's messages in one list with two tabs, one for coach messages and one for system
 * messages. onCreate reads the student id from the launching intent, then init sends one request
 * per tab. Each reply builds that tab's adapter and posts to the handler, which attaches the
 * adapter for whichever tab is checked. The two adapters are shared by the callbacks, the handler
 * and the tab listener, so switching tabs only swaps adapters and sends no new request. The views
 * must be found in init before any reply reaches the handler.
 */
package com.solmevan.client.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmevan.client.R;
import com.solmevan.client.adapter.MessageAdapter;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.GolbalCode;
import com.solmevan.client.entity.MessageBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.LogUtils;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends Activity implements View.OnClickListener {

	private ListView messageLV;
	private RadioGroup messageRG;
	private String id;
	private MessageAdapter userAdapter;
	private MessageAdapter sysAdapter;
	/**
	 * Holds the most recent parsed list from either request; the two replies overwrite it in
	 * whichever order they arrive, so each adapter is built with the list from its own reply.
	 */
	private List<MessageBean> getMessageList;
	/**
	 * Network callbacks post here so the list and the toast are touched on the thread that created
	 * the activity. SUCCESS_MESSAGE puts the checked tab's adapter on the list and FAILURE_MESSAGE
	 * shows the failure toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GolbalCode.SUCCESS_MESSAGE:
				// Chooses by the checked tab, not by which reply arrived. For example, a system
				// reply arriving while the coach tab is checked attaches userAdapter again.
				messageLV.setAdapter(messageRG.getCheckedRadioButtonId() == R.id.system_message ? sysAdapter : userAdapter);
				break;
			case GolbalCode.FAILURE_MESSAGE:
				Toast.makeText(MessageCenterActivity.this, "获取信息失败",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_center);
		setMyTitle();
		
		Intent intent = getIntent();
		if(intent != null){
			// A missing extra leaves id null, and getMessage then skips both requests and only
			// logs.
			id = intent.getStringExtra("Students_ID");
		}
		
		init();
	}

	private void setMyTitle() {
		// 返回键
		findViewById(R.id.ll_left).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("消息中心");
	}

	public void init() {
		messageLV = (ListView) findViewById(R.id.message_list);
		messageRG = (RadioGroup) findViewById(R.id.message_rg);

		// 注册监听
		messageRG.setOnCheckedChangeListener(messageListener);
		
		// Both requests go out back to back and their replies may come in either order, which is
		// why each reply picks its adapter slot by url.
		getMessage(AppConfig.student_message);
		getMessage(AppConfig.system_message);
		LogUtils.logOut("发送网络请求完成");

	}

	private RadioGroup.OnCheckedChangeListener messageListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.coach_message:// 教练消息
				messageLV.setAdapter(userAdapter);
				break;

			case R.id.system_message:// 系统消息
				messageLV.setAdapter(sysAdapter);
				break;

			default:
				break;
			}
		}
	};

	
	/**
	 * The url sets both the endpoint and the adapter slot. Only the student-message url carries
	 * Students_ID as a parameter; the system url is sent with empty params, but the id check still
	 * gates it.
	 */
	public void getMessage(final String url){
		if(TextUtils.isEmpty(id)){
			LogUtils.logOut("student_id is empty");
		}else{
			RequestParams params = new RequestParams();
			if(AppConfig.student_message.equals(url)){
				params.put("Students_ID", id);
			}
			Log.v("LML", "Students_ID="+id);
			AsyncHttpHelp.doHttpRequestForNet(url, params, new AsyncHttpHelp.HttpResponseForNetCallBack(){

				@Override
				public void OnResponseCallback(ResponseForNet response) {
					try {
						JSONObject jsonObj = new JSONObject(response.getResponseJSON());
						Log.v("LML", "student_message jsonObj = "+jsonObj.toString());
						// getBoolean throws JSONException when "result" is missing or not a
						// boolean, which reaches the catch and shows the failure toast.
						boolean result = jsonObj.getBoolean("result");
						if(result){
							JSONArray jsonArray = jsonObj.getJSONArray("varList");
							Gson gson = new Gson();
							Type type = new TypeToken<List<MessageBean>>(){}.getType();
							getMessageList = gson.fromJson(jsonArray.toString(), type);
							// An empty list leaves that tab's adapter as it was, which is null if
							// no earlier reply filled it, yet success is still posted.
							if(getMessageList.size() > 0){
								if(AppConfig.student_message.equals(url)){
									userAdapter = new MessageAdapter(MessageCenterActivity.this, getMessageList);
								}else{
									sysAdapter = new MessageAdapter(MessageCenterActivity.this, getMessageList);
								}
								handler.sendEmptyMessage(GolbalCode.SUCCESS_MESSAGE);
							}else{
								handler.sendEmptyMessage(GolbalCode.SUCCESS_MESSAGE);
							}
						} else {
							handler.sendEmptyMessage(GolbalCode.FAILURE_MESSAGE);
						}
						
					} catch (JSONException e) {
						handler.sendEmptyMessage(GolbalCode.FAILURE_MESSAGE);
						e.printStackTrace();
					}
				}
			});
		}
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
