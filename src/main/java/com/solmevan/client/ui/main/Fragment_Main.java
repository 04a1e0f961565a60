/*
 * Home screen fragment that builds a banner carousel, a short coach list and a row of shortcut
 * buttons, each fed by its own asynchronous HTTP request. onCreateView runs init, which reads the
 * student ID, wires the widgets and starts the coach request, then prepares the carousel before
 * asking for banners. Network callbacks parse the "varList" array with Gson. The coach and phone
 * results go through mHandler, while banner results call refreshImages directly. Shortcuts that
 * need an account check login first and open LoginActivity otherwise; chat shortcuts open private
 * RongIM conversations.
 */
package com.solmevan.client.ui.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmevan.client.R;
import com.solmevan.client.adapter.CoachListAdapter;
import com.solmevan.client.adapter.ImageAdapter;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.app.GolbalCode;
import com.solmevan.client.coach.CoachDetialActivity;
import com.solmevan.client.coach.CoachListActivity;
import com.solmevan.client.entity.CoachBean;
import com.solmevan.client.entity.MyUserBean;
import com.solmevan.client.entity.PhoneBean;
import com.solmevan.client.entity.PicListBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.place.TrainingPlaceActivity;
import com.solmevan.client.ui.login.LoginActivity;
import com.solmevan.client.ui.more.SpecialServiceActivity;
import com.solmevan.client.utils.DialogUtils;
import com.solmevan.client.utils.LogUtils;
import com.solmevan.client.utils.Utils;
import com.solmevan.client.view.MyListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class Fragment_Main extends Fragment implements View.OnClickListener{
	/**
	 * Inflated layout root; every findViewById in this class reads from it, so it must be set
	 * before init runs.
	 */
	View view;
	private ScrollView container;
	private ViewFlow viewFlow;
	private MyListView mylistview;
	private ImageView faind_coach, faind_place, faind_service, to_apply,
			to_practice;
	/**
	 * Static, so banners fetched once survive the fragment being recreated; onResume reuses them
	 * instead of fetching again.
	 */
	private static ArrayList<PicListBean> imagesData = new ArrayList<PicListBean>();// 幻灯片数据
	/**
	 * Overwritten by refreshImages with the number of banners actually loaded, so the initial 4
	 * only holds until the first refresh.
	 */
	private static int INDECATION_COUNT = 4;// 展示图片数量
	private ImageAdapter mImageAdapter;
	private List<CoachBean> list;
	private ImageLoader imageLoader;
	/**
	 * Message codes for mHandler; codes without a case in handleMessage fall to default and do
	 * nothing.
	 */
	private static final int SUCCESS_LOAD=0,FAIRL_LOAD=1;
	private static final int SUCCESS_PHONE=10,FAIRL_PHONE=11;
	private static final int SUCCESS_UPDATE=12,FAIRL_UPDATE=13,LOGIN_BOOK=14;
	private static final int SUCCESS_LOGIN=15,FAIRL_LOGIN=16;
	private List<PhoneBean> phoneList;
	private String phone;
	private String Students_ID;//用户ID;
	private AppContext app;
	private MyUserBean myUserInfo;
	private String versionName;
	private ProgressDialog  releaseDialog;
	/**
	 * Receives results posted by the network callbacks and applies them to views in handleMessage.
	 */
	private Handler mHandler = new Handler() {
		private List<CoachBean> subList;
		private CoachListAdapter adapter;
		private ListView refreshableView;
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS_LOAD:
				//请求教练列表
				if(list.size() >=5){
					subList = list.subList(0, 5);
				}else{
					subList = list;
				}
				CoachListAdapter adapter = new CoachListAdapter(getActivity(), imageLoader, subList);
				mylistview.setAdapter(adapter);
				mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
						// Looks up the tapped coach through the adapter and passes its Teachers_ID
						// as the "id" extra to the detail screen.
						CoachBean item=(CoachBean)adapter.getItem(arg2);
						Intent intent =new Intent(getActivity(), CoachDetialActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", item.getTeachers_ID());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				break;
			case SUCCESS_PHONE:
				// Both phone outcomes only dismiss the progress dialog that getPhone may have
				// shown; the call prompt itself is raised in the callback.
				if(releaseDialog != null){
					releaseDialog.dismiss();
				}
				break;
			case FAIRL_PHONE:
				if(releaseDialog != null){
					releaseDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mian_layout, null);
		app =(AppContext) getActivity().getApplication();
		imageLoader = AppContext.getImageLoader();
		init();
		return  view;
	}

	/**
	 * Order matters: Students_ID must be read before initWidget sends it in the coach request, and
	 * setViewFlow must create viewFlow and mImageAdapter before a banner response reaches
	 * refreshImages.
	 */
	private void init() {
		Students_ID = Utils.getID(getActivity());
		initWidget();
		setViewFlow();
		getBannerPicture();
	}

	private void initWidget() {

		container =  (ScrollView) view.findViewById(R.id.main_container);
		mylistview = (MyListView) view.findViewById(R.id.mylistview);
		mylistview.setFocusable(false);
		faind_coach = (ImageView) view.findViewById(R.id.find_coach);
		faind_place = (ImageView) view.findViewById(R.id.find_place);
		faind_service = (ImageView) view.findViewById(R.id.find_service);
		to_apply = (ImageView) view.findViewById(R.id.to_apply);
		to_practice = (ImageView) view.findViewById(R.id.to_practice);
		
		view.findViewById(R.id.feed_back).setOnClickListener(this);
		view.findViewById(R.id.im_my_coach).setOnClickListener(this);
		view.findViewById(R.id.rl_more).setOnClickListener(this);
		
		faind_coach.setOnClickListener(this);
		faind_place.setOnClickListener(this);
		faind_service.setOnClickListener(this);
		to_apply.setOnClickListener(this);
		to_practice.setOnClickListener(this);
		
		// Starts the coach request as soon as the list view exists, since the result is bound to
		// mylistview.
		setMyListView();
	}

	//网络请求数据
	private void setMyListView() {
		String url=AppConfig.app_TeacherList;
		
		RequestParams params =new RequestParams();
		// Asks for the first page ("Start" = "1") for the current student; the response's
		// "varList" array becomes list.
		params.put("Start", "1");
		params.put("Students_ID", Students_ID);
		AsyncHttpHelp.doHttpRequestForNet(url,params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
			
			@Override
			public void OnResponseCallback(ResponseForNet response){
				Log.v("LML", "responseCode"+response.getResponseStatus());
				if(response.getResponseStatus()==ResponseForNet.OK){
					JSONArray jsonArray;
					try {
						jsonArray = new JSONObject(response.getResponseJSON()).getJSONArray("varList");
						Log.v("LML", "jsonArray"+jsonArray);
						Gson gson=new Gson();
						Type type = new TypeToken<List<CoachBean>>(){}.getType();
						list= gson.fromJson(jsonArray.toString(), type);
						// Posted only after list is assigned, because the SUCCESS_LOAD case reads
						// list.
						mHandler.obtainMessage(SUCCESS_LOAD).sendToTarget();
						Log.v("LML", ">>"+list.toString());
						Log.v("LML", ">>"+jsonArray);
					} catch (JSONException e) {
						Log.v("LML", "json解析出错?");
						mHandler.obtainMessage(FAIRL_LOAD).sendToTarget();
						e.printStackTrace();
					}
					
				}else{
					// A non-OK status is only logged, so the coach list stays empty.
					Log.v("LML", "网络错误");
				}
			}
			
		});
	}

	private void setViewFlow() {
		// 设置控件
		mImageAdapter = new ImageAdapter(getActivity(),new ArrayList<PicListBean>());
		viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		viewFlow.setViewGroup(container);
	}

	/**
	 * 刷新图片
	 */
	private void refreshImages() {
		// Side buffer and indicator follow the real banner count, e.g. 3 banners set the buffer to
		// 3.
		INDECATION_COUNT = imagesData.size();
		LogUtils.logOut("imagesData.size() = " + imagesData.size());
		viewFlow.setmSideBuffer(INDECATION_COUNT); // 实际图片张数
		// 一次图片加载
		mImageAdapter.setData(imagesData);
		viewFlow.setAdapter(mImageAdapter);
		CircleFlowIndicator indic = (CircleFlowIndicator) view
				.findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(3000);
		// Sets 3000 as the starting position before the auto-flow timer starts.
		viewFlow.setSelection(3000); // 设置初始位置
		viewFlow.startAutoFlowTimer(); // 启动自动播放
		viewFlow.setmSideBuffer(INDECATION_COUNT); // 实际图片张数
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
	
		case R.id.feed_back://在线客服
			//判断有没有登录
			if(Utils.isLogin(getActivity())){
				//登录
				myUserInfo = Utils.getUserInfo(getActivity());
				// Customer service chat is a private conversation with a fixed target ID; it needs
				// a logged-in user, otherwise the login screen opens.
				if (RongIM.getInstance() != null)
					RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, "001", "教务");
			}else{
				//未登录
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			
			break;
		case R.id.find_coach:
			Intent intent1=new Intent(getActivity(), CoachListActivity.class);
			startActivity(intent1);
			break;

		case R.id.find_place:
			Intent intent2 =new Intent(getActivity(), TrainingPlaceActivity.class);
			startActivity(intent2);
			break;

		case R.id.find_service:
			startActivity(new Intent(getActivity(), SpecialServiceActivity.class));
			break;
			
		case R.id.to_apply:
			if (!Utils.isLogin(getActivity())) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			myUserInfo = Utils.getUserInfo(getActivity());
			Log.v("LML", "myUserInfo="+myUserInfo.toString());
			String current_State = myUserInfo.getCurrent_State();
			// Current_State is parsed as an integer: -1 or higher (e.g. "0") shows the "already
			// applied" toast, while lower values (e.g. "-2") open OrderApplyActivity.
			int parseInt = Integer.parseInt(current_State);
			if(parseInt >= -1){
				Toast.makeText(getActivity(), "你已经报名", Toast.LENGTH_SHORT).show();
			}else{
				startActivity(new Intent(getActivity(), OrderApplyActivity.class));
			}
			break;

		case R.id.to_practice:
			// Booking goes through enterActivity, which checks login and coach binding first.
			enterActivity(getActivity(), BookingCartActivity.class);
			break;
		case R.id.rl_more:
			startActivity(new Intent(getActivity(), CoachListActivity.class));
			break;
		case R.id.im_my_coach:
			// User info is read before the login check, so teachers_ID is taken from whatever is
			// stored locally.
			myUserInfo = Utils.getUserInfo(getActivity());
		    if (RongIM.getInstance() != null){
		    	String teachers_ID = myUserInfo.getTeachers_ID();
		    	Log.v("token", "myUserInfo="+myUserInfo);
		    	if(!Utils.isLogin(getActivity())){
		    		// The result comes back as code MY_LOGIN, which onActivityResult does not handle.
		    		startActivityForResult(new Intent(getActivity(), LoginActivity.class),GolbalCode.MY_LOGIN);
		    	}else{
		    		if(TextUtils.isEmpty(teachers_ID)){
		    			Toast.makeText(getActivity(), "你还没有绑定教练", Toast.LENGTH_SHORT).show();
		    			return;
		    		}
		    		// The chat title is Current_Teacher3 when it is non-empty, otherwise
		    		// Current_Teacher2; the conversation target is always teachers_ID.
		    		String current_Teacher2 = myUserInfo.getCurrent_Teacher2();
		    		String current_Teacher3 = myUserInfo.getCurrent_Teacher3();
		    		String teachers = current_Teacher2;
		    		if(!TextUtils.isEmpty(current_Teacher3)){
		    			teachers = current_Teacher3;
		    		}
		    		Log.v("token", "teachers_ID="+teachers_ID+"teachers="+teachers);
		    		RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, teachers_ID,teachers);
		    	}
		    }
			break;
		}
	}
	
	/**
	 * Uses the cached phone when present; otherwise shows a progress dialog, fetches the number,
	 * caches the first entry and asks before dialing.
	 */
	public void getPhone(){
		if(TextUtils.isEmpty(phone)){
			
			// Reuses a progress dialog that is already showing instead of stacking a second one.
			if(releaseDialog == null || !releaseDialog.isShowing()){
				releaseDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.loading));
			}
			
			RequestParams params = new RequestParams();
		    AsyncHttpHelp.doHttpRequestForNet(AppConfig.get_phone, params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
				@Override
				public void OnResponseCallback(ResponseForNet response) {
					Log.v("LML", "responseCode"+response.getResponseStatus());
					if(response.getResponseStatus()==ResponseForNet.OK){
						JSONArray jsonArray;
						try {
							jsonArray = new JSONObject(response.getResponseJSON()).getJSONArray("varList");
							Log.v("LML", "jsonArray"+jsonArray);
							Gson gson=new Gson();
							Type type = new TypeToken<List<PhoneBean>>(){}.getType();
							phoneList= gson.fromJson(jsonArray.toString(), type);
							Message msg = mHandler.obtainMessage();
							msg.what = SUCCESS_PHONE;
							// An OK response with an empty list still sends SUCCESS_PHONE, which
							// only closes the progress dialog, and no call prompt appears.
							if(phoneList.size() > 0){
								msg.obj = phoneList.get(0).getPhone();
								phone = phoneList.get(0).getPhone();
								if(!TextUtils.isEmpty(phone)){
									DialogUtils.showMyDialog(getActivity(), "是否拨打电话 "+phone, new DialogUtils.DialogCallBack() {
										@Override
										public void confirmEvent() {
											// ACTION_CALL dials straight away once the user
											// confirms in the dialog.
											Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phone));
											startActivity(intent);
										}
									});
								}
							}
							mHandler.sendMessage(msg);
							Log.v("LML", ">>"+phoneList.toString());
							Log.v("LML", ">>"+jsonArray);
						} catch (JSONException e) {
							Log.v("LML", "json解析出错?");
							mHandler.obtainMessage(FAIRL_PHONE).sendToTarget();
							e.printStackTrace();
						}
						
					}else{
						Log.v("LML", "网络错误");
						mHandler.obtainMessage(FAIRL_PHONE).sendToTarget();
					}
				}
				
			});
		}else{
			DialogUtils.showMyDialog(getActivity(), "是否拨打电话 "+phone, new DialogUtils.DialogCallBack() {
				@Override
				public void confirmEvent() {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phone));
					startActivity(intent);
				}
			});
		}
	    
	}
	
	public void getBannerPicture() {
		RequestParams params = new RequestParams();
		// Requests banners for position 0.
		params.put("Pic_position", 0);
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.get_banner, params,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {
					public void OnResponseCallback(ResponseForNet response) {
						if (response.getResponseStatus() == ResponseForNet.OK) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response.getResponseJSON());
								JSONArray jsonArray = jsonObject.getJSONArray("varList");
								Log.v("LML", "广告位图"+jsonObject.toString());
								Gson gson=new Gson();
								Type type = new TypeToken<List<PicListBean>>(){}.getType();
								List<PicListBean> pictureList= gson.fromJson(jsonArray.toString(), type);
								// An empty result keeps the previously cached banners, and
								// refreshImages still runs with them.
								if(pictureList.size() > 0){
									imagesData.clear();
									for (PicListBean bean : pictureList) {
										imagesData.add(bean);
									}
								}
								refreshImages();
							} catch (JSONException e) {
								Log.v("LML", "json解析出错?");
								mHandler.obtainMessage(FAIRL_PHONE).sendToTarget();
								e.printStackTrace();
							}
							
						} else {
							Log.v("LML", "网络错误");
						}
					}

				});
	}
	/**
	 * Routes the user by state: logged in with a bound coach goes to the given activity with a
	 * "teacherID" extra, logged in without one goes to the coach list, and anyone not logged in
	 * goes to login.
	 */
	@SuppressWarnings("rawtypes")
	public void enterActivity(Context context,Class activity){
		boolean isSuccess = Utils.isLogin(context);
		String teacherID = Utils.getTeachersID(getActivity());
		boolean isPass = TextUtils.isEmpty(teacherID);
		LogUtils.logOut("isSuccess = " + isSuccess);
			if(isSuccess){
				if(!isPass){
					Intent intent;
					intent = new Intent(context, activity);
					intent.putExtra("teacherID",teacherID);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,CoachListActivity.class);
					context.startActivity(intent);
				}
			}else{
				Intent intent = new Intent(context,LoginActivity.class);
				// BOOK_LOGIN is sent both as an extra and as the request code; context must be an
				// Activity for the cast below.
				intent.putExtra("request_code", GolbalCode.BOOK_LOGIN);
				((Activity) context).startActivityForResult(intent, GolbalCode.BOOK_LOGIN);
			}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.logOut("fragment resultCode = " + resultCode);
		// Switches on resultCode, not requestCode: BOOK_LOGIN_SUCCESS from any started activity
		// retries entry into booking.
		switch (resultCode) {
		case GolbalCode.BOOK_LOGIN_SUCCESS:
			enterActivity(getActivity(), BookingCartActivity.class);
			break;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Cached banners are redrawn without a request; if none are cached a fetch starts. On the
		// first display this can overlap the fetch already started by init.
		if(imagesData != null && imagesData.size() > 0){
			refreshImages();
		}else{
			getBannerPicture();
		}
		
	}
}
