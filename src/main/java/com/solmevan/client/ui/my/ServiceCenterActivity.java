/*
 * Shows a service-center screen. On creation it fetches question/answer pairs, parses the
 * "varList" array with Gson into QA_bean objects and posts SUCCESS to mHandler. The handler then
 * binds the list to the ListView and stretches the ListView to the summed height of its rows. A
 * good response, a false result, a JSON error and a non-OK status all post SUCCESS, so setUP runs
 * in each of them and relies on its null check when nothing was parsed. Tapping the telephone row
 * fetches a phone number, caches it and asks before starting a call.
 */
package com.solmevan.client.ui.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmevan.client.R;
import com.solmevan.client.adapter.QaAdapter;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.entity.PhoneBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.DialogUtils;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCenterActivity extends Activity implements
		OnClickListener {

	protected static final int SUCCESS = 0;
	private ListView lv_hot_question;
	/**
	 * Parsed entries; set only when the response has result true, otherwise left as before, which
	 * is null on first load.
	 */
	private List<QA_bean> list;
	private QaAdapter qaAdapter;
	/**
	 * Loading dialog for the phone request; kept in a field so the callback can dismiss it.
	 */
	private ProgressDialog releaseDialog;
	/**
	 * Number taken from the first phone entry; once non-empty, getPhone skips the request and
	 * prompts straight away.
	 */
	private String phone;
	private List<PhoneBean> phoneList;
	private static final int SUCCESS_PHONE = 10;
	private static final int FAIRL_PHONE = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the framework rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_service_cneter);
		setMyTitle();
		// init runs before initData because the response path ends in setUP, which uses
		// lv_hot_question.
		init();
		initData();
	}

	private void setMyTitle() {
		// 左边图标
		View ivLeft = this.findViewById(R.id.ll_left);
		ivLeft.setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText("服务中心");
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		lv_hot_question = (ListView) findViewById(R.id.lv_hot_question);
		findViewById(R.id.feed_back).setOnClickListener(this);
		findViewById(R.id.telephone_counseling).setOnClickListener(this);
	}

	/**
	 * Called through mHandler; the height is adjusted after setAdapter because
	 * setListViewHeightBasedOnChildren reads the adapter back from the ListView.
	 */
	protected void setUP() {
		if (list != null) {
			qaAdapter = new QaAdapter(ServiceCenterActivity.this, list);
			lv_hot_question.setAdapter(qaAdapter);
			// setListViewHeight
			setListViewHeightBasedOnChildren(lv_hot_question);
		}
		Log.v("LML", "设置listview");
	}

	/**
	 * Sends no parameters; every branch hands off to mHandler instead of touching views here.
	 */
	private void initData() {
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.seervice_QA, null,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {
					@Override
					public void OnResponseCallback(ResponseForNet response) {
						if (response.getResponseStatus() == ResponseForNet.OK) {
							try {
								JSONObject jsonObject = new JSONObject(response
										.getResponseJSON());
								boolean result = jsonObject
										.optBoolean("result");
								if (result) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("varList");
									Gson gson = new Gson();
									// An anonymous TypeToken subclass keeps the List<QA_bean>
									// element type at runtime so Gson builds QA_bean objects
									// rather than maps.
									java.lang.reflect.Type type = new TypeToken<List<QA_bean>>() {
									}.getType();
									list = gson.fromJson(jsonArray.toString(),
											type);
									mHandler.obtainMessage(SUCCESS)
											.sendToTarget();
								} else {
									mHandler.obtainMessage(SUCCESS)
											.sendToTarget();
								}
							} catch (JSONException e) {
								mHandler.obtainMessage(SUCCESS).sendToTarget();
								Log.v("LML", "解析出错");
								e.printStackTrace();
								return;
							}

						} else {
							mHandler.obtainMessage(SUCCESS).sendToTarget();
						}
					}
				});

	}

	/**
	 * Gson fills Answer and Question by field name, so they must match the keys of each varList
	 * entry.
	 */
	public class QA_bean {
		public String Answer;
		public String Question;

		@Override
		public String toString() {
			return "QA_bean [Answer=" + Answer + ", Question=" + Question + "]";
		}
	}

	public void getPhone() {
		if (TextUtils.isEmpty(phone)) {
			// Only opens a dialog when none is showing, so repeated taps during a request don't
			// stack dialogs.
			if (releaseDialog == null || !releaseDialog.isShowing()) {
				releaseDialog = ProgressDialog.show(ServiceCenterActivity.this,
						null, getResources().getString(R.string.loading));
			}
			RequestParams params = new RequestParams();
			AsyncHttpHelp.doHttpRequestForNet(AppConfig.get_phone, params,
					new AsyncHttpHelp.HttpResponseForNetCallBack() {
						@Override
						public void OnResponseCallback(ResponseForNet response) {
							Log.v("LML", "responseCode" + response.getResponseStatus());							
							if (response.getResponseStatus() == ResponseForNet.OK) {
								JSONArray jsonArray;
								try {
									jsonArray = new JSONObject(response
											.getResponseJSON())
											.getJSONArray("varList");
									Log.v("LML", "jsonArray" + jsonArray);
									Gson gson = new Gson();
									java.lang.reflect.Type type = new TypeToken<List<PhoneBean>>() {
									}.getType();
									phoneList = gson.fromJson(
											jsonArray.toString(), type);
									// An empty varList, or an empty first phone, leaves phone
									// empty, so the next tap requests again.
									if(phoneList.size()>0){
										phone = phoneList.get(0).getPhone();
										if(!TextUtils.isEmpty(phone)){
											DialogUtils
													.showMyDialog(
															ServiceCenterActivity.this,
															"是否拨打电话 " + phone,
															new DialogUtils.DialogCallBack() {
																@Override
																public void confirmEvent() {
																	// ACTION_CALL dials without showing the dialer,
																	// which Android allows only with the CALL_PHONE
																	// permission.
																	Intent intent = new Intent(
																			Intent.ACTION_CALL,
																			Uri.parse("tel:"
																					+ phone));
																	startActivity(intent);
																}
															});									
										}
									}
								} catch (JSONException e) {
									Log.v("LML", "json解析出错?");
									e.printStackTrace();
									
								}
							}else{
								Log.v("LML", "网络错误");
							}
							// Reached after the OK, JSON-error and non-OK branches alike, so the
							// loading dialog closes in each.
							if (releaseDialog != null) {
								releaseDialog.dismiss();
							}
						}
					});

		} else {

			DialogUtils.showMyDialog(ServiceCenterActivity.this, "是否拨打电话 "
					+ phone, new DialogUtils.DialogCallBack() {
				@Override
				public void confirmEvent() {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + phone));
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Only SUCCESS triggers work; any other what value is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				setUP();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.telephone_counseling:
			// 电话咨询
			getPhone();
			break;
		case R.id.feed_back:
			// 在线留言
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_left:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Sums each row's measured height plus the dividers between rows and writes that as the
	 * ListView's fixed height, so every row is laid out at once; for example, 3 rows of 100px with
	 * 2px dividers give 300 + 2 * 2 = 304.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 equals MeasureSpec UNSPECIFIED with size 0, so each row reports its
			// natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

}
