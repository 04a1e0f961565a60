/*
 * Lists coaches for the current student, page by page, with keyword search and a car-type filter.
 * updateList requests the next page (Start) and appends it to all_list; mHandler creates the
 * adapter on the first success and refreshes it afterwards. Search and filter each set a new
 * adapter over their own result list and turn off pull-up loading. tv_all resets paging and
 * reloads from page 1. The shared state is currentpage, isrefresh, adapter and the lists, and all
 * network callbacks report back through message codes handled in mHandler.
 */
package com.solmevan.client.coach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmevan.client.R;
import com.solmevan.client.adapter.CoachListAdapter;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.entity.CoachBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.Utils;
import com.solmevan.client.view.PullToRefreshBase;
import com.solmevan.client.view.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  ClassName： CoachListActivity
 *　Remarks： 教练列表
 */
@SuppressLint("NewApi") public class CoachListActivity extends Activity implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener<ListView>{
	private AppContext app;
	/**
	 * Codes for mHandler: SUCCESS_LOAD and FAIRL_LOAD for paged loads, LOAD_C for the car-type
	 * filter, LOAD_SEARCH for keyword search.
	 */
	private static final int SUCCESS_LOAD = 0;
	protected static final int FAIRL_LOAD = 1;
	protected static final int LOAD_C = 3;
	/**
	 * False means the next SUCCESS_LOAD must build a new adapter over all_list; true means the
	 * adapter already wraps all_list and only needs notifyDataSetChanged. tv_all sets it back to
	 * false.
	 */
	private boolean isrefresh = false;

	protected static final int LOAD_SEARCH = 4;
	private ImageLoader imageLoader;
	private ImageView iv_finish;
	private ImageView tv_search;
	private EditText et_search;
	private TextView tv_all;
	private TextView tv_filtrate;
	private PopupWindow window;
	/**
	 * Read in onCreate and sent with every list, search and filter request.
	 */
	private String Students_ID;
	private PullToRefreshListView lv_coach;
	/**
	 * Wraps whichever list is on screen, so item clicks look up the coach in that list.
	 */
	public CoachListAdapter adapter;
	private ProgressDialog dialog;
	private List<CoachBean> list; //请求返回的数据列表list
	private List<CoachBean> all_list; //刷新的数据list
	private List<CoachBean> c_list; //搜索C1  c2返回的数据
	private List<CoachBean> search_list; //搜索返回的数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cocah_list);
		// Read before init, because init → setUp → updateList sends it at once.
		Students_ID = Utils.getID(this);
		
		//初始化界面
		init();
		app  = (AppContext)getApplication();
		Log.v("LML", "学员id = " +Students_ID );
		imageLoader = AppContext.getImageLoader();
		//手机键盘不会自动弹出
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	private void init() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		iv_finish = (ImageView) findViewById(R.id.iv_finish);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search = (ImageView) findViewById(R.id.tv_search);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_filtrate = (TextView) findViewById(R.id.tv_filtrate);
		lv_coach = (PullToRefreshListView) findViewById(R.id.lv_coach);
		refreshableView = lv_coach.getRefreshableView();
		//隐藏下拉刷新部分
		lv_coach.setPullRefreshEnabled(false);
		lv_coach.setOnRefreshListener(this);
		//是否允许下滑加载
		lv_coach.setScrollLoadEnabled(true);
		//点击教练进入教练详情，adapter 为当前显示的列表
		lv_coach.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				CoachBean item = (CoachBean) adapter.getItem(arg2);
				Intent intent = new Intent(CoachListActivity.this, CoachDetialActivity.class);
				intent.putExtra("id", item.getTeachers_ID());
				startActivity(intent);
			}
		});
		iv_finish.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		tv_filtrate.setOnClickListener(this);
		setUp();
	}
	private void setUp() {
		// Created once here. Later pages are appended to it, and tv_all clears this same list
		// instead of replacing it.
		all_list = new ArrayList<CoachBean>();
		updateList();
		
	}
	/**
	 * currentpage counts the pages already requested, less those that failed. It is incremented
	 * before sending, so the first request carries Start=1.
	 */
	private int currentpage=0;
	/**
	 * Page-size threshold: a page with fewer than 5 coaches is taken as the last. For example, 3
	 * rows turns pull-up loading off and shows "没有更多数据".
	 */
	private int count = 5;
	private void updateList() {
		//加载第一页的时候要显示进度提示框
		if(currentpage == 0){
			dialog.show();
		}
		RequestParams params = new RequestParams();
		// Pre-increment: with currentpage 0, "1" is sent and currentpage becomes 1.
		params.put("Start", ""+ ++currentpage);
		params.put("Students_ID", Students_ID);
		Log.v("LML", "教练列表展示 请求参数 Students_ID = " + Students_ID +"Start = " +currentpage);
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.app_TeacherList, params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
			
			@Override
			public void OnResponseCallback(ResponseForNet response) {
				if(response.getResponseStatus() == ResponseForNet.OK){
					try {
						JSONObject json = new JSONObject(response.getResponseJSON());
						 Log.v("LML", "教练列表展示 返回json"+json.toString());
						 JSONArray jsonArray = json.getJSONArray("varList");
						 
						 Gson gson = new Gson();
						 Type type  =  new TypeToken<List<CoachBean>>(){}.getType();
						list = gson.fromJson(jsonArray.toString(), type);
						// Rows are appended before the handler runs, so an existing adapter over
						// all_list sees them on notifyDataSetChanged.
						all_list.addAll(list);
						if(list.size()<count){
							lv_coach.onPullUpRefreshComplete();
							lv_coach.setScrollLoadEnabled(false);
							Toast.makeText(CoachListActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
							}
						mHandler.obtainMessage(SUCCESS_LOAD).sendToTarget();
					} catch (JSONException e) {
						Log.v("LML", "json解析出错?");
						mHandler.obtainMessage(FAIRL_LOAD).sendToTarget();
						e.printStackTrace();
					}
				}else{
					mHandler.obtainMessage(FAIRL_LOAD).sendToTarget();
					Log.v("LML", "网络错误");
				}
			}
		});
		
	}
	//刷新操作
	private ListView refreshableView;
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS_LOAD://加载成功后 第一次进来的适配器为空，第二次加载的适配器不为空
				Log.v("LML", "加载成功");
				Log.v("LML", "all_list="+all_list.toString());
				Log.v("LML", "isrefresh="+isrefresh);
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				refreshableView = lv_coach.getRefreshableView();
				// The first success after start or tv_all creates and sets the adapter; later
				// pages only refresh it and end the pull-up footer.
				if(!isrefresh){
					adapter = new CoachListAdapter(CoachListActivity.this,imageLoader,all_list);
					refreshableView.setAdapter(adapter);
					isrefresh = true;
					Log.v("LML", "refreshableView.setAdapter(adapter)=");
				}else {
					adapter.notifyDataSetChanged();
					lv_coach.onPullUpRefreshComplete();
					Log.v("LML", "notifyDataSetChanged()");
				}
				break;
				// Network and JSON failures both end up here and show the same toast. The failed
				// page is requested again on the next pull-up.
				case FAIRL_LOAD:
					// Undoes updateList's increment: a failed Start=3 sets currentpage back to 2,
					// so the next call sends 3 again.
					currentpage--;
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					lv_coach.onPullUpRefreshComplete();
					Toast.makeText(CoachListActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					break;
				// Pull-up loading is switched off so paging cannot run while the filtered list is
				// shown. all_list and currentpage stay as they were for tv_all.
				case LOAD_C:
					lv_coach.setScrollLoadEnabled(false);//关闭上拉加载
					adapter = new CoachListAdapter(CoachListActivity.this,imageLoader,c_list);
					refreshableView.setAdapter(adapter);
					break;
				case LOAD_SEARCH:
					if(dialog != null&dialog.isShowing()){
						dialog.dismiss();
					}
					// An empty search result leaves the current list and adapter in place and only
					// shows a toast.
					if(search_list.size() > 0){
						lv_coach.setScrollLoadEnabled(false);
						adapter = new CoachListAdapter(CoachListActivity.this,imageLoader,search_list);
						refreshableView.setAdapter(adapter);
					}else {
						Toast.makeText(CoachListActivity.this, "没有匹配项", Toast.LENGTH_SHORT).show();
					}
					
					break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
			finish();
			break;
		// The dialog opens before the input is checked. Every path closes it except network
		// success, where LOAD_SEARCH closes it.
		case R.id.tv_search:
			if(dialog != null){
				dialog.show();
			}
			String str = et_search.getText().toString();
			if(!TextUtils.isEmpty(str)){
			RequestParams params = new RequestParams();
			// Uses the same endpoint as getTypeFromC, which sends CarType instead of Teacherstr.
			params.put("Teacherstr", str);
			params.put("Students_ID", Students_ID);
			AsyncHttpHelp.doHttpRequestForNet(AppConfig.app_SearchCoach, params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
				
				@Override
				public void OnResponseCallback(ResponseForNet response) {
					if(response.getResponseStatus() == ResponseForNet.OK){
						try {
							JSONObject json = new JSONObject(response.getResponseJSON());
							JSONArray jsonArray = json.getJSONArray("varList");
							Gson gson = new Gson();
							Type type = new TypeToken<List<CoachBean>>(){}.getType();
							search_list = gson.fromJson(jsonArray.toString(), type);
							mHandler.obtainMessage(LOAD_SEARCH).sendToTarget();
						} catch (JSONException e) {
							Log.v("LML", "json解析出错?");
							if(dialog != null&dialog.isShowing()){
								dialog.dismiss();
							}
							e.printStackTrace();
						}
					}else{
						Log.v("LML", "网络错误");
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
						Toast.makeText(CoachListActivity.this, "服务器忙", Toast.LENGTH_SHORT).show();
					}
				}
			});
			}else{
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(this, "输入内容用来搜索", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_all:
			// Restores the paged state: loading on, accumulated rows cleared, isrefresh false for
			// a new adapter, and currentpage 0 so the dialog shows and Start=1 is sent.
			lv_coach.setScrollLoadEnabled(true);
			all_list.clear();
			isrefresh = false;
			currentpage = 0;
			updateList();
			break;
		case R.id.tv_filtrate:
			// 筛选弹窗
			View popu_window = View.inflate(this, R.layout.filtrate_popu, null);
			popu_window.findViewById(R.id.tv_c1).setOnClickListener(this);
			popu_window.findViewById(R.id.tv_c2).setOnClickListener(this);
			window = new PopupWindow(popu_window, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setOutsideTouchable(true);
			// Setting a background drawable lets outside touches dismiss the popup.
			window.setBackgroundDrawable(new BitmapDrawable());
			window.showAsDropDown(v);
			break;
		case R.id.tv_c1:

			// "1" and "2" are the same CarType values the detail screen maps to its c1 and c2
			// icons.
			getTypeFromC("1");
			window.dismiss();
			break;
		case R.id.tv_c2:
			window.dismiss();
			getTypeFromC("2");
			break;

		default:
			break;
		}
		
		
	}
	//按车型筛选教练
	private void getTypeFromC(String type){
		RequestParams params = new RequestParams();
		params.put("CarType", type);
		params.put("Students_ID", Students_ID);
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.app_SearchCoach, params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
			
			@Override
			public void OnResponseCallback(ResponseForNet response) {
				if(response.getResponseStatus() == ResponseForNet.OK){
					try {
						JSONObject json = new JSONObject(response.getResponseJSON());
						JSONArray jsonArray = json.getJSONArray("varList");
						Gson gson = new Gson();
						Type type = new TypeToken<List<CoachBean>>(){}.getType();
						c_list = gson.fromJson(jsonArray.toString(), type);
						mHandler.obtainMessage(LOAD_C).sendToTarget();
					} catch (JSONException e) {
						Log.v("LML", "json解析出错?");
						Toast.makeText(CoachListActivity.this, "服务器忙", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}else{
					Log.v("LML", "网络错误");
					Toast.makeText(CoachListActivity.this, "服务器忙", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down is disabled in init, so this only ends the gesture.
		lv_coach.onPullDownRefreshComplete();
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// Each pull-up asks for page currentpage+1 and appends it to all_list.
		updateList();
		
	}
}
