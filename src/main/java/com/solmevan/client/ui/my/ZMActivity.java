/*
 * Shows how many students the current user has bound and lists them. onCreate reads the user's ID,
 * builds the views and attaches an empty XyBindAdapter. It then starts two independent POST
 * requests, one for the count and one for the list, whose callbacks fill the text and the adapter
 * in whatever order the replies arrive. init must run before both requests because the callbacks
 * write to tv_bindnumber and xyBindAdapter.
 */
package com.solmevan.client.ui.my;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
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
 * 招募：当前学员招募的全部学员人数和列表
 */
public class ZMActivity extends Activity implements View.OnClickListener {

	private ListView lv_zm;
	private XyBindAdapter xyBindAdapter;
	private TextView tv_bindnumber;
	private String students_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zm);
		// Read before either request, since both send it as SALE_ID.
		students_ID = Utils.getID(this);
		init();
		initBind();
		initBindList();
	}

	private void init() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("招募");
		tv_bindnumber = (TextView) findViewById(R.id.tv_bindnumber);
		lv_zm = (ListView) findViewById(R.id.lv_zm);
		xyBindAdapter = new XyBindAdapter(this);
		lv_zm.setAdapter(xyBindAdapter);
	}

	/**
	 * 招募人数
	 */
	private void initBind() {
		RequestParams params = new RequestParams();
		params.put("SALE_ID", students_ID);
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.FxxtCounts, params,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {

					@Override
					public void OnResponseCallback(ResponseForNet response) {
						if (response.getResponseStatus() == ResponseForNet.OK) {
							try {
								JSONObject jsonObject = new JSONObject(response.getResponseJSON());
								Log.v("LML", "ZM initBind json = " + jsonObject);
								// The count sits inside the pd object. A missing pd throws and
								// leaves the text unchanged, while a missing counts gives an empty
								// string, so the view shows just 人. A counts of "12" shows 12人.
								String counts = jsonObject.getJSONObject("pd").optString("counts");
								tv_bindnumber.setText(counts + "人");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// Only the count request tells the user about a failed call. A failed
							// list request changes nothing on screen.
							Toast.makeText(ZMActivity.this, "服务器忙", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 招募列表
	 */
	private void initBindList() {
		RequestParams params = new RequestParams();
		params.put("SALE_ID", students_ID);
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.FxxtLists, params,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {

					@Override
					public void OnResponseCallback(ResponseForNet response) {
						if (response.getResponseStatus() == ResponseForNet.OK) {
							try {
								JSONObject jsonObject = new JSONObject(response.getResponseJSON());
								Log.v("LML", "ZM initBindList json = " + jsonObject);
								JSONArray jsonArray = jsonObject.getJSONArray("varList");
								Gson gson = new Gson();
								// The TypeToken keeps the element type, so Gson builds XyBindBean
								// objects rather than generic maps.
								Type type = new TypeToken<List<XyBindBean>>() {}.getType();
								List<XyBindBean> list = gson.fromJson(jsonArray.toString(), type);
								// Replaces the adapter's list and redraws the ListView.
								xyBindAdapter.setItems(list);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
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
