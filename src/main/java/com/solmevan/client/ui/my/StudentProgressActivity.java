/*
 * Shows a learner's progress through six stages: name and car type, one date per stage, and one
 * stage label recolored by the current-state code. With an "id" extra it loads that student's
 * record into progressBean and fills the views in setUP2 once mHandler gets SUCCESS. Without
 * extras it fills the same views from the locally stored MyUserBean in setUp, avatar included.
 * init runs first in both paths because it binds the views the fill methods write to.
 */
package com.solmevan.client.ui.my;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.entity.MyUserBean;
import com.solmevan.client.entity.ProgressBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentProgressActivity extends Activity implements
		OnClickListener {

	/**
	 * Set only from the "id" extra and sent as Students_ID.
	 */
	private String students_id;
	protected static final int SUCCESS = 0;
	private TextView tv_name, tv_c_k, tv_one, tv_two, tv_three, tv_four,
			tv_five, tv_six, tv_date_one, tv_date_two, tv_date_three,
			tv_date_four, tv_date_five, tv_date_six, tv_coach_name_ke,
			tv_placeloaction_ke;
	private ImageView iv_header;
	private ImageLoader imageLoader;
	/**
	 * Assigned in initData's callback before SUCCESS is posted, so setUP2 and the handler's log
	 * read a filled bean.
	 */
	private ProgressBean progressBean;
	private String courseOnePassDate, courseTwoPassDate, courseThreePassDate,
			courseFourPassDate;
	private MyUserBean userInfo;
	private RelativeLayout rl_one, rl_two, rl_three, rl_four, rl_five, rl_six;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Placed before setContentView, which is the order the framework requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_progress);
		setMyTitle();
		imageLoader = AppContext.getImageLoader();
		// Loaded before the branch because init copies course dates from it on both paths and
		// setUp displays it.
		userInfo = Utils.getUserInfo(this);
		Log.v("LML", "自己userInfo" + userInfo.toString());
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Log.v("LML", "bundl不为空");
			students_id = bundle.getString("id");
			init();
			initData();
		} else {
			init();
			setUp();
		}

	}

	private void setMyTitle() {
		// 左边图标
		View ivLeft = this.findViewById(R.id.ll_left);
		ivLeft.setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText("学车历程");
	}

	private void init() {
		courseOnePassDate = userInfo.getCourseOnePassDate();
		courseTwoPassDate = userInfo.getCourseTwoPassDate();
		courseThreePassDate = userInfo.getCourseThreePassDate();
		courseFourPassDate = userInfo.getCourseFourPassDate();
		rl_one = (RelativeLayout) findViewById(R.id.rl_one);
		rl_two = (RelativeLayout) findViewById(R.id.rl_two);
		rl_three = (RelativeLayout) findViewById(R.id.rl_three);
		rl_four = (RelativeLayout) findViewById(R.id.rl_four);
		rl_five = (RelativeLayout) findViewById(R.id.rl_five);
		rl_six = (RelativeLayout) findViewById(R.id.rl_six);
		iv_header = (ImageView) findViewById(R.id.iv_header);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_c_k = (TextView) findViewById(R.id.tv_c_k);
		tv_date_one = (TextView) findViewById(R.id.tv_date_one);
		tv_date_two = (TextView) findViewById(R.id.tv_date_two);
		tv_date_three = (TextView) findViewById(R.id.tv_date_three);
		tv_date_four = (TextView) findViewById(R.id.tv_date_four);
		tv_date_five = (TextView) findViewById(R.id.tv_date_five);
		tv_date_six = (TextView) findViewById(R.id.tv_date_six);
		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_four = (TextView) findViewById(R.id.tv_four);
		tv_five = (TextView) findViewById(R.id.tv_five);
		tv_six = (TextView) findViewById(R.id.tv_six);
	}

	/**
	 * Remote counterpart of setUp with the same car-type rule and state mapping, but it loads no
	 * avatar into iv_header.
	 */
	private void setUP2() {
		// 设置学员的信息
		tv_name.setText(progressBean.getName());
		// "1" gives the c1 manual label and any other value gives c2; "0" is then overwritten with
		// the not-chosen text, so "2" shows c2 while "0" ends as not chosen.
		tv_c_k.setText("1".equals(progressBean.getCarType()) ? "c1手动档" : "c2自动挡");
		if ("0".equals(progressBean.getCarType())) {
			tv_c_k.setText("还未选择学车类型");
		}

		String current_State = progressBean.getCurrent_State();
		Log.v("LML", "current_State = " + current_State);

		// 设置日期
		tv_date_one.setText(new StringBuilder().append(
				progressBean.getSignUpDate()).toString());
		tv_date_two.setText(new StringBuilder().append(progressBean
				.getPhysicalPassDate()).toString());
		tv_date_three.setText(new StringBuilder().append(progressBean
				.getCourseOnePassDate()).toString());
		tv_date_four.setText(new StringBuilder().append(progressBean
				.getCourseTwoPassDate()).toString());
		tv_date_five.setText(new StringBuilder().append(progressBean
				.getCourseThreePassDate()).toString());
		tv_date_six.setText(new StringBuilder().append(progressBean
				.getCourseFourPassDate()).toString());

		// 按当前状态高亮对应的步骤
		switch (current_State) {
		case "0":
			tv_two.setTextColor(Color.parseColor("#323232"));
			break;
		case "1":
			tv_three.setTextColor(Color.parseColor("#323232"));
			break;
		case "2":
			tv_four.setTextColor(Color.parseColor("#323232"));
			break;
		case "3":
			tv_five.setTextColor(Color.parseColor("#323232"));
			break;
		case "4":
			tv_six.setTextColor(Color.parseColor("#323232"));
			break;
		case "96":
			tv_six.setTextColor(Color.parseColor("#323232"));
			break;
		case "97":
			tv_five.setTextColor(Color.parseColor("#323232"));
			break;
		case "98":
			tv_four.setTextColor(Color.parseColor("#323232"));
			break;
		case "-2":
			tv_one.setTextColor(Color.parseColor("#323232"));
			break;
		default:
			break;
		}
	}

	/**
	 * Local path: the avatar URL is AppConfig.img followed by the user's face image path, loaded
	 * through the shared ImageLoader.
	 */
	private void setUp() {
		// 自己
		imageLoader.displayImage(AppConfig.img + userInfo.getFaceImg(),
				iv_header);
		// 设置自己的信息
		tv_name.setText(userInfo.getName());

		tv_c_k.setText("1".equals(userInfo.getCarType()) ? "c1手动档" : "c2自动挡");
		// Same car-type rule as setUP2: "0" overrides the c2 label set just above.
		if (userInfo.getCarType().equals("0")) {
			tv_c_k.setText("还未选择学车类型");
		}

		String current_State = userInfo.getCurrent_State();
		Log.v("LML", "current_State = " + current_State);
		// 设置日期
		tv_date_one.setText(new StringBuilder().append(userInfo
				.getSignUpDate()).toString());
		tv_date_two.setText(new StringBuilder().append(userInfo
				.getPhysicalPassDate()).toString());
		tv_date_three.setText(new StringBuilder().append(userInfo
				.getCourseOnePassDate()).toString());
		tv_date_four.setText(new StringBuilder().append(userInfo
				.getCourseTwoPassDate()).toString());
		tv_date_five.setText(new StringBuilder().append(userInfo
				.getCourseThreePassDate()).toString());
		tv_date_six.setText(new StringBuilder().append(userInfo
				.getCourseFourPassDate()).toString());

		// 按当前状态高亮对应的步骤
		switch (current_State) {
		case "0":
			tv_two.setTextColor(Color.parseColor("#323232"));
			break;
		case "1":
			tv_three.setTextColor(Color.parseColor("#323232"));
			break;
		case "2":
			tv_four.setTextColor(Color.parseColor("#323232"));
			break;
		case "3":
			tv_five.setTextColor(Color.parseColor("#323232"));
			break;
		case "4":
			tv_six.setTextColor(Color.parseColor("#323232"));
			break;
		case "96":
			tv_six.setTextColor(Color.parseColor("#323232"));
			break;
		case "97":
			tv_five.setTextColor(Color.parseColor("#323232"));
			break;
		case "98":
			tv_four.setTextColor(Color.parseColor("#323232"));
			break;
		case "-2":
			tv_one.setTextColor(Color.parseColor("#323232"));
			break;
		default:
			break;
		}

	}

	/**
	 * Posts Students_ID and parses the "pd" object into progressBean. A JSON error only logs,
	 * leaving the layout defaults on screen. A non-200 status shows a short "server busy" toast.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("Students_ID", students_id);
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.app_StudyProgress, params,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {
					@Override
					public void OnResponseCallback(ResponseForNet response) {
						if (response.getResponseStatus() == ResponseForNet.OK) {
							try {
								JSONObject jsonObject = new JSONObject(response
										.getResponseJSON());
								Log.v("LML", "Students_ID" + students_id);
								Log.v("LML", "jsonObject.toString()"
										+ jsonObject.toString());
								// A response without "pd" throws here and lands in the catch, so
								// no SUCCESS is posted and setUP2 never runs.
								JSONObject object = jsonObject
										.getJSONObject("pd");
								Gson gson = new Gson();
								progressBean = gson.fromJson(object.toString(),
										ProgressBean.class);
								Log.v("LML", "progressBean.toString()"
										+ progressBean.toString());
								// Posted only after progressBean is assigned, so the handler never
								// reads a stale bean from this request.
								mHandler.obtainMessage(SUCCESS).sendToTarget();
							} catch (JSONException e) {
								Log.v("LML", "json解析错误");
								e.printStackTrace();
							}
						} else {
							Log.v("LML", "服务器忙");
							Toast.makeText(StudentProgressActivity.this, "服务器忙",
									Toast.LENGTH_SHORT).show();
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

	/**
	 * Handles SUCCESS from initData by filling the views from progressBean; other codes are
	 * ignored.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				Log.v("LML", "其他人历程" + progressBean.toString());
				setUP2();
				break;

			default:
				break;
			}
		};

	};

}
