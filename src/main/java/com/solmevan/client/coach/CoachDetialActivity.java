/*
 * Shows one coach's details. onCreate reads the "id" extra, and init binds the views and calls
 * initCoachDetail. initCoachDetail posts Teachers_ID, parses the first element of varList into
 * bean, and sends SUCCESS_LOAD or LOAD_FAIL to mHandler. mHandler then either swaps the spinner
 * for the content and calls setUp, or shows a toast and closes the screen. Clicks open the
 * training map from bean, start booking (login first if needed), or close the screen. Without an
 * id extra, no view is bound and nothing is requested.
 */
package com.solmevan.client.coach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.app.GolbalCode;
import com.solmevan.client.entity.CoachBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.place.TrainingMapActivity;
import com.solmevan.client.ui.login.LoginActivity;
import com.solmevan.client.ui.main.BookingCartActivity;
import com.solmevan.client.utils.LogUtils;
import com.solmevan.client.utils.Utils;
import com.solmevan.client.view.CircleImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  ClassName： CoachDetialActivity
 *　Remarks： 教练详情界面
 */
public class CoachDetialActivity extends Activity implements View.OnClickListener {
	/**
	 * Message codes that mHandler switches on; the network callback sends one of them.
	 */
	protected static final int SUCCESS_LOAD = 0;
	protected static final int LOAD_FAIL = 1;
	/**
	 * Coach id from the launching intent; it is sent as Teachers_ID and passed on as "teacherID"
	 * when booking.
	 */
	private String id;
	private ImageLoader imageLoader;
	
	private CircleImageView iv_header;
	private TextView tv_name;
	private ImageView iv_type_c;
	private ImageView iv_subject;
	private TextView tv_total_student;
	private TextView tv_car_number;
	private TextView order_teacher;
	private TextView tv_tpe;
	private TextView tv_map_location;
	private TextView tv_age;
	private TextView tv_pass_days;
	private TextView tv_total_time;
	private TextView tv_share_times;
	private TextView tv_current_students;
	private TextView tv_pass_lv;
	private TextView tv_full_class;
	private TextView tv_leave;
	/**
	 * Null until the network callback parses a coach, which happens before SUCCESS_LOAD is sent;
	 * onClick checks it before opening the map.
	 */
	private CoachBean bean;
	private RelativeLayout rl_pb;
	private ScrollView sl_main;
	private AppContext app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call has
		// to come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_detial);
		setMyTitle();
		app = (AppContext) getApplicationContext();
		imageLoader = AppContext.getImageLoader();
		id = getIntent().getStringExtra("id");
		// When no id extra is present, init is skipped, so neither the views nor the request are
		// set up.
		if(id != null){
			init(id);
		}
	}
	private void setMyTitle() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("教练详情");
	}
	/**
	 * Runs only from SUCCESS_LOAD, so bean is set. An empty field gets a default, and a unit is
	 * added only to real values: totalStudents "12" shows "12人" and empty shows "0人", while an
	 * empty teaching age shows "0" with no 年.
	 */
	private void setUp() {	
		tv_name.setText(bean.getName());
		tv_total_student.setText(TextUtils.isEmpty(bean.getTotalStudents()) ? "0人" :  bean.getTotalStudents()+"人");
		tv_age.setText(TextUtils.isEmpty(bean.getTeachingAge()) ? "0" :bean.getTeachingAge()+"年");
		imageLoader.displayImage(AppConfig.img +  bean.getHeadImg(),iv_header);
		// equals is called on the literal, so a null field is safe. carType "1" gives the c1 icon
		// and any other value gives c2; teachingContent "2" gives keer and anything else gives
		// kesan.
		iv_type_c.setImageResource("1".equals(bean.getCarType()) ? R.drawable.c1 : R.drawable.c2);
		iv_subject.setImageResource("2".equals(bean.getTeachingContent()) ? R.drawable.keer :R.drawable.kesan );
		tv_pass_days.setText(TextUtils.isEmpty(bean.getTeachingPass()) ? "0" : bean.getTeachingPass());
		tv_total_time.setText(TextUtils.isEmpty(bean.getTeachingStudy()) ? "0" : bean.getTeachingStudy());
		tv_share_times.setText(TextUtils.isEmpty(bean.getTeachingfen()) ? "0" : bean.getTeachingfen());
		tv_current_students.setText(TextUtils.isEmpty(bean.getCurrentStudents()) ? "0": bean.getCurrentStudents());
		// The "%" appears only in the fallback; a non-empty value is shown exactly as received.
		tv_pass_lv.setText(TextUtils.isEmpty(bean.getTeachingPasslv()) ? "0%" : ""+ bean.getTeachingPasslv());
		tv_tpe.setText(bean.getPlacesname());
		// Plate and car name are joined by two spaces, and a missing part becomes empty: a plate
		// alone shows as the plate followed by two spaces.
		tv_car_number.setText(
				(TextUtils.isEmpty(bean.getCarPai()) ? "" :  bean.getCarPai())
				+"  "+
				(TextUtils.isEmpty(bean.getCarName()) ? "" :  bean.getCarName()));
		Log.v("LML", "车牌"+bean.getCarPai() + bean.getCarName());
		tv_map_location.setText(bean.getPlacesaddress());
		tv_full_class.setText(TextUtils.isEmpty(bean.getTeachingCourse()) ? "0%" : "" + bean.getTeachingCourse());
		tv_leave.setText(TextUtils.isEmpty(bean.getTeachingLeave()) ? "0%" : "" + bean.getTeachingLeave());
		
		//查看培训地图位置
		tv_map_location.setOnClickListener(this);
	}
	/**
	 * The Handler is built during activity construction, so it uses that thread's looper.
	 * handleMessage therefore runs there and can touch the views, even though the messages come
	 * from the HTTP callback.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS_LOAD:
				rl_pb.setVisibility(View.GONE);
				sl_main.setVisibility(View.VISIBLE);
				setUp();
				break;
			case LOAD_FAIL:
				Toast.makeText(CoachDetialActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				// The failure path never hides rl_pb, so the screen is closed rather than left on
				// the spinner.
				finish();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * All views are looked up before the request is sent, because setUp writes to them as soon as
	 * SUCCESS_LOAD arrives.
	 */
	private void init(String id) {
		sl_main = (ScrollView) findViewById(R.id.sl_main);
		rl_pb = (RelativeLayout) findViewById(R.id.rl_pb);
		iv_header = (CircleImageView) findViewById(R.id.iv_header);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_type_c = (ImageView) findViewById(R.id.iv_type_c);
		iv_subject = (ImageView) findViewById(R.id.iv_subject);
		tv_total_student = (TextView) findViewById(R.id.tv_total_student);
		tv_car_number = (TextView) findViewById(R.id.tv_car_number);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_pass_days = (TextView) findViewById(R.id.tv_pass_days);
		tv_total_time = (TextView) findViewById(R.id.tv_total_time);
		tv_share_times = (TextView) findViewById(R.id.tv_share_times);
		tv_current_students = (TextView) findViewById(R.id.tv_current_students);
		order_teacher = (TextView) findViewById(R.id.order_teacher);
		tv_tpe = (TextView) findViewById(R.id.tv_tpe);
		tv_pass_lv = (TextView) findViewById(R.id.tv_pass_lv);
		tv_map_location = (TextView) findViewById(R.id.tv_map_location);
		tv_full_class = (TextView) findViewById(R.id.tv_full_class);
		tv_leave = (TextView) findViewById(R.id.tv_leave);
		//点击预约 订单页面按钮
		order_teacher.setOnClickListener(this);
		//初始化教练详情
		initCoachDetail(id);
		
	}
	private void initCoachDetail(String id){
		RequestParams params = new RequestParams();
		params.put("Teachers_ID", id);
		
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.app_TeacherListById, params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
			
			@Override
			public void OnResponseCallback(ResponseForNet response) {
				// A non-200 status or a JSON error sends LOAD_FAIL, as an empty varList does.
				if(response.getResponseStatus() == ResponseForNet.OK){
					try {
						JSONObject jsonobj = new JSONObject(response.getResponseJSON());
						JSONArray jsonArray = jsonobj.getJSONArray("varList");
						Log.v("LML", "jsonArray"+jsonArray.toString());
						// An empty result is detected by comparing the serialized array with "[]".
						// When several coaches come back, only the first is used.
						if(!jsonArray.toString().equals("[]")){
							Gson gson = new Gson();
							Type type = new TypeToken<List<CoachBean>>(){}.getType();
							List<CoachBean> list = gson.fromJson(jsonArray.toString(), type);
							bean = list.get(0);
							Log.v("LML", "bean=" + bean.toString());
							// sendToTarget queues the message on mHandler, so setUp runs later on
							// the handler's thread, not inside this callback.
							mHandler.obtainMessage(SUCCESS_LOAD).sendToTarget();
						}else {
							mHandler.obtainMessage(LOAD_FAIL).sendToTarget();
						}
					} catch (JSONException e) {
						Log.v("LML", "json解析出错?");
						mHandler.obtainMessage(LOAD_FAIL).sendToTarget();
						e.printStackTrace();
					}
				}else {
					Log.v("LML", "网络错误");
					mHandler.obtainMessage(LOAD_FAIL).sendToTarget();
				}
			}
		});
	}
	/**
	 * Dispatches by view id. ll_left is the title's back area registered in setMyTitle;
	 * tv_map_location is registered in setUp and order_teacher in init.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_map_location:
			if(bean != null){
				Intent intent_map = new Intent(this,TrainingMapActivity.class);
				Bundle bundle = new Bundle();
				// All five values are passed as the strings received from the server, under the
				// keys TrainingMapActivity reads.
				bundle.putString("lat",bean.getPlaceslat());
				bundle.putString("lng",bean.getPlaceslng());
				bundle.putString("address",bean.getPlacesaddress());
				bundle.putString("id",bean.getPlaces_ID());
				bundle.putString("name",bean.getPlacesname());
				intent_map.putExtras(bundle);
				startActivity(intent_map);
			}
			break;
		case R.id.order_teacher:
			//跳转到订单页面
			enterActivity(this, BookingCartActivity.class);
			break;
		case R.id.ll_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	/** 跳转页面*/
	public void enterActivity(Context context, Class activity) {

		// A logged-in user goes straight to the target with this coach's id as "teacherID".
		// Otherwise the login screen opens for result with code BOOK_LOGIN, and the cast requires
		// context to be an Activity.
		boolean isSuccess = Utils.isLogin(context);

		LogUtils.logOut("isSuccess = " + isSuccess);

		// The booking screen gets this activity's coach id, not one read from the context
		// argument.
		if (isSuccess) {
			Intent intent = new Intent(context, activity);
			intent.putExtra("teacherID",id);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("request_code", GolbalCode.BOOK_LOGIN);
			((Activity) context).startActivityForResult(intent, GolbalCode.BOOK_LOGIN);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. A BOOK_LOGIN_SUCCESS from any started activity retries
		// the booking jump, which then sees the new login state.
		if (resultCode == GolbalCode.BOOK_LOGIN_SUCCESS) {
			enterActivity(this, BookingCartActivity.class);
		}
	}
	
}
