/*
 * Lists the people bound to the current user and shows their total, fetched from two endpoints
 * keyed by the user's Students_ID sent as SALE_ID. onCreate starts both requests: initBind fills
 * the count and initBindList fills the adapter. The by field, toggled by the month link, is sent
 * as TYPE on every list request, while the filter popup adds one of three Current_State and
 * PayStatus pairs; toggling the month clears those filters. Each list request that the user starts
 * shows the shared loading dialog, and the callbacks close it.
 */
package com.solmevan.client.ui.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmevan.client.R;
import com.solmevan.client.adapter.XyBindAdapter;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.entity.XyBindBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园招募activity
 */
public class XYZMActivity extends Activity implements View.OnClickListener {

	private ListView lv_zm;
	private XyBindAdapter xyBindAdapter;
	private TextView tv_bindnumber,tv_benyue,tv_right,tv_ckbenyue;
	private ProgressDialog dialog;
	/**
	 * Rebuilt on each tap of the filter button; the three filter rows and cancel dismiss the
	 * latest one.
	 */
	PopupWindow popo;
	/**
	 * by is "0" at start and becomes "1" after the month link is tapped from its first label; it
	 * is resent on every list request.
	 */
	private String students_ID,by="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xyzm);
		students_ID = Utils.getUserInfo(this).getStudents_ID();
		init();
		initBind();
		initBindList(students_ID,by,"","");
	}

	private void init() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		lv_zm = (ListView) findViewById(R.id.lv_xyzm);
		xyBindAdapter = new XyBindAdapter(this);
		lv_zm.setAdapter(xyBindAdapter);
		findViewById(R.id.ll_left).setOnClickListener(this);
		findViewById(R.id.ll_right).setOnClickListener(this);
		tv_bindnumber = (TextView) findViewById(R.id.tv_bindnumber);
		
		((TextView) findViewById(R.id.tv_title)).setText("学员招募");
		
		tv_benyue = (TextView) findViewById(R.id.tv_benyue);
		tv_ckbenyue = (TextView) findViewById(R.id.tv_ckbenyue);
		tv_ckbenyue.setOnClickListener(this);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("筛选");
	}

	/**
	 * Empty strings for Current_State and PayStatus mean no state filter is applied; the callback
	 * replaces all adapter items with the parsed varList.
	 */
	private void initBindList(String sale_id, String type, String Current_State, String PayStatus) {
		RequestParams params = new RequestParams();
		params.put("SALE_ID", sale_id);
		params.put("TYPE", type);
		params.put("Current_State", Current_State);
		params.put("PayStatus", PayStatus);
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.FxxtList, params,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {

					@Override
					public void OnResponseCallback(ResponseForNet response) {
						if (response.getResponseStatus() == ResponseForNet.OK) {
							if ((dialog == null ? false : true) & dialog.isShowing()) {
								dialog.dismiss();
							}
							try {
								JSONObject jsonObject = new JSONObject(response
										.getResponseJSON());
								Log.v("LML", "initBindList jsonObject =" + jsonObject.toString());
								// getJSONArray throws if "varList" is missing, which shows the
								// busy toast and leaves the old list in place.
								JSONArray jsonArray = jsonObject.getJSONArray("varList");
								Gson gson = new Gson();
								// A TypeToken is needed because Gson cannot see the element type
								// of a generic List at run time.
								Type type = new TypeToken<List<XyBindBean>>() {}.getType();
								List<XyBindBean> list = gson.fromJson(jsonArray.toString(), type);
								Log.v("LML", "list =" + list.toString());
								xyBindAdapter.setItems(list);
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(XYZMActivity.this, "服务器忙",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							if ((dialog == null ? false : true) & dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}
				});
	}

	private void initBind() {
		RequestParams params = new RequestParams();
		params.put("SALE_ID", students_ID);
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.FxxtCount, params,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {

					@Override
					public void OnResponseCallback(ResponseForNet response) {
						if (response.getResponseStatus() == ResponseForNet.OK) {
							if ((dialog == null ? false : true) & dialog.isShowing()) {
								dialog.dismiss();
							}
							try {
								JSONObject jsonObject = new JSONObject(response
										.getResponseJSON());
								Log.v("LML", "initBind json = " + jsonObject);
								// optString gives an empty string if "counts" is missing, so the
								// label shows just the suffix; a missing "pd" throws and is only
								// logged.
								String counts = jsonObject.getJSONObject("pd").optString("counts");
								tv_bindnumber.setText(counts + "人");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(XYZMActivity.this, "服务器忙",
									Toast.LENGTH_SHORT).show();
							if ((dialog == null ? false : true) & dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ckbenyue:
			
			String benyue = tv_benyue.getText().toString();
			String ckbenyue = tv_ckbenyue.getText().toString();
			// Both labels flip on each tap; the link text decides by, so two taps return to by "0"
			// and the first labels.
			if ("查看本月".equals(ckbenyue)) {
				by ="1";
				tv_ckbenyue.setText("查看所有");
			}else {
				by ="0";
				tv_ckbenyue.setText("查看本月");
			}
			if ("全部".equals(benyue)) {
				tv_benyue.setText("本月");
			}else {
				tv_benyue.setText("全部");
			}
			// Passing empty filters here drops any filter chosen from the popup.
			initBindList(students_ID,by,"","");
			dialog.show();
			break;
		
		case R.id.ll_left:
			finish();
			break;
		// 筛选按钮
		case R.id.ll_right:
			View popu_Window = View
					.inflate(this, R.layout.zm_popu, null);
			popu_Window.findViewById(R.id.rl_wjf).setOnClickListener(this);
			popu_Window.findViewById(R.id.rl_wjq).setOnClickListener(this);
			popu_Window.findViewById(R.id.rl_yjq).setOnClickListener(this);
			popu_Window.findViewById(R.id.rl_cancel).setOnClickListener(this);
			popo = new PopupWindow(popu_Window,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			popo.setOutsideTouchable(true);
			// The popup gets a background drawable so that outside touches can dismiss it.
			popo.setBackgroundDrawable(new BitmapDrawable());
			popo.showAtLocation((View) findViewById(R.id.ll_main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		
		case R.id.rl_wjf:
			popo.dismiss();
			if (dialog != null) {
				dialog.show();
			}
			// Each filter row keeps the current by and sends its own pair: this row sends "-2" and
			// "1", the next "-1" and "1", the last "-1" and "2".
			initBindList(students_ID,by,"-2","1");
				
			
			break;

		case R.id.rl_wjq:
			popo.dismiss();
			if (dialog != null) {
				dialog.show();
			}
			initBindList(students_ID,by,"-1","1");
			break;

		case R.id.rl_yjq:
			popo.dismiss();
			if (dialog != null) {
				dialog.show();
			}
			initBindList(students_ID,by,"-1","2");
			break;

		case R.id.rl_cancel:
			popo.dismiss();
			break;
		}

	}
}
