/*
 * Lists training places near the device's current location and lets the user reload all of them,
 * search by keyword, open one in the detail screen or switch to the map. The initial load and the
 * search both post Lat and Lng to the same place-list address, and the search adds a Search value.
 * Each callback parses the varList array into list and posts SUCCESS_LOAD. mHandler then builds a
 * fresh adapter over that list, plus an item listener that reads the same field, so the newest
 * load replaces the rows shown.
 */
package com.solmevan.client.place;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmevan.client.R;
import com.solmevan.client.adapter.TrainingPlaceAdapter;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.entity.TrainingPlaceBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.solmevan.client.http.ResponseForNet;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看训练场地
 *
 */
public class TrainingPlaceActivity extends Activity implements OnClickListener {
	
	private ListView lv_coach;
	private ProgressBar pb;
	/**
	 * Message code sent once list holds freshly parsed places; mHandler acts only on it.
	 */
	protected static final int SUCCESS_LOAD = 0;
	/**
	 * Replaced on every successful load; the click listener reads it by position, matching the
	 * adapter built from the same list.
	 */
	private List<TrainingPlaceBean> list;
	private BDLocation bdlocation;
	private ImageView iv_map;
	private EditText et_search;
	
	/**
	 * Created during field initialisation on the thread that builds the activity, so adapter and
	 * view changes happen there rather than in the network callback.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS_LOAD:
				Log.v("LML", "场地列表加载完成 list="+list.toString());
				// The progress bar is hidden only on this success path or after a JSON error in
				// the initial load.
				pb.setVisibility(View.INVISIBLE);
				TrainingPlaceAdapter adapter=new TrainingPlaceAdapter(list, TrainingPlaceActivity.this);
				lv_coach.setAdapter(adapter);
				lv_coach.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						TrainingPlaceBean placeBean = list.get(position);
						Bundle bundle = new Bundle();
						bundle.putString("id", placeBean.getPlaces_ID());
						bundle.putString("name", placeBean.getName());
						bundle.putString("address", placeBean.getAddress());
						bundle.putString("lat", placeBean.getLat());
						bundle.putString("lng", placeBean.getLng());
						Intent intent=new Intent(TrainingPlaceActivity.this,PlaceDetailActivity.class);
						intent.putExtras(bundle);
						// Places with an empty lat or lng are not opened, because the detail
						// screen receives the coordinates as these strings; such a tap is only
						// logged.
						if(!TextUtils.isEmpty(placeBean.getLat())&&!TextUtils.isEmpty(placeBean.getLng())){
							startActivity(intent);
						}else{
							Log.v("LML", "经纬度为空");
						}
					}
				});
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trainingplace_list);
		init();
		initTraningPlace();
		// Keeps the keyboard hidden on entry, even though the layout holds a search field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	private void init(){
		lv_coach = (ListView) findViewById(R.id.lv_coach);
		iv_map = (ImageView) findViewById(R.id.iv_map);
		ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
		ImageView bt_search = (ImageView) findViewById(R.id.bt_search);
		TextView tv_all = (TextView) findViewById(R.id.tv_all);
		et_search = (EditText) findViewById(R.id.et_search);
		pb = (ProgressBar) findViewById(R.id.pb);
		tv_all.setOnClickListener(this);
		iv_map.setOnClickListener(this);
		iv_finish.setOnClickListener(this);
		bt_search.setOnClickListener(this);
	}
	
	/**
	 * 获取训练场地初始化列表
	 */
	private void initTraningPlace() {
		// The location is refreshed from shared state on every call, and the search in onClick
		// uses the value saved here; with no location nothing is requested and a toast is shown.
		bdlocation = AppContext.bdlocation;
		if(bdlocation!=null){
			String url=AppConfig.app_PlaceListAll;
			RequestParams params=new RequestParams();
			params.put("Lat", bdlocation.getLatitude());
			params.put("Lng", bdlocation.getLongitude());
			AsyncHttpHelp.doHttpRequestForNet(url, params, new HttpResponseForNetCallBack() {
				
				@Override
				public void OnResponseCallback(ResponseForNet response) {
					if (response.getResponseStatus() == ResponseForNet.OK) {
						try {
							JSONObject jsonObject=new JSONObject(response.getResponseJSON());
							JSONArray jsonArray = jsonObject.getJSONArray("varList");
							Log.v("LML", "jsonObject"+jsonObject.toString());
							Gson gson=new Gson();
							Type type=new TypeToken<List<TrainingPlaceBean>>(){}.getType();
							list = gson.fromJson(jsonArray.toString(), type);
							mHandler.obtainMessage(SUCCESS_LOAD).sendToTarget();
						} catch (JSONException e) {
							// A body that is not JSON or lacks varList hides the spinner and shows
							// a toast; a non-OK status below is only logged, leaving the spinner
							// as it was.
							pb.setVisibility(View.INVISIBLE);
							Toast.makeText(TrainingPlaceActivity.this, "服务器忙", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}else{
						Log.v("LML", "链接失败");
					}
				}
			});
		}else{
			Toast.makeText(this, "Fairl", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
			finish();
			break;
		case R.id.tv_all:
			// Reloads the unfiltered list for the current location, replacing any search results.
			initTraningPlace();
			break;
		case R.id.bt_search:
			String sting = et_search.getText().toString();
			// Non-empty text with no saved location is rejected first, since the request needs its
			// latitude and longitude; empty text only shows a prompt.
			if(!TextUtils.isEmpty(sting) && bdlocation == null){
				Toast.makeText(this, "Fairl", Toast.LENGTH_SHORT).show();
			}else if(!TextUtils.isEmpty(sting)){
				RequestParams params=new RequestParams();
				params.put("Lat", bdlocation.getLatitude());
				params.put("Lng", bdlocation.getLongitude());
				params.put("Search", sting);
				AsyncHttpHelp.doHttpRequestForNet(AppConfig.app_PlaceListAll, params, new HttpResponseForNetCallBack() {
					
					@Override
					public void OnResponseCallback(ResponseForNet response) {
						if (response.getResponseStatus() == ResponseForNet.OK) {
							try {
								JSONObject jsonObject=new JSONObject(response.getResponseJSON());
								JSONArray jsonArray = jsonObject.getJSONArray("varList");
								Log.v("LML", "jsonArray"+jsonArray);
								Gson gson=new Gson();
								Type type=new TypeToken<List<TrainingPlaceBean>>(){}.getType();
								list = gson.fromJson(jsonArray.toString(), type);
								Log.v("LML", "list.toString="+list.toString());
								mHandler.obtainMessage(SUCCESS_LOAD).sendToTarget();
							} catch (JSONException e) {
								Toast.makeText(TrainingPlaceActivity.this, "服务器忙", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}else{
							Toast.makeText(TrainingPlaceActivity.this, "服务器忙", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}else{
				Toast.makeText(this, "输入训练场关键字", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_map:
			// Started with no extras, so the map screen takes its all-places path and loads the
			// list itself.
			startActivity(new Intent(this, TrainingMapActivity.class));
			break;
		default:
			break;
		}
	}
}
