/*
 * Shows the coach assigned to the student and leads to the detail, booking, comment and complaint
 * screens. onCreate takes the coach id from the intent extras, and initData fetches that coach.
 * The first result is stored in coachBean and posted to mHandler, which copies its fields and
 * fills the header through setUP. The detail row gets its click listener only in setUP, so it does
 * nothing until the data has loaded. The comment row first asks the server whether a comment is
 * allowed and opens the comment screen only on a positive reply.
 */
package com.solmevan.client.ui.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.coach.CoachDetialActivity;
import com.solmevan.client.entity.CoachBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.ui.main.BookingCartActivity;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCoachActivity extends Activity implements View.OnClickListener {
	/**
	 * The what code mHandler uses to mean coachBean has just been filled and the header can be
	 * drawn.
	 */
	protected static final int SUCCESS_LOAD = 0;
	private ImageView iv_header;
	private TextView tv_name, tv_c_k;
	private RelativeLayout rl_detail, book_rl, my_comment_rl, my_complaint_rl;
	private ImageView iv_finish;
	private ImageLoader imageLoader;
	private CoachBean coachBean;
	/**
	 * teachers_ID is set twice: from the intent in onCreate, then overwritten with the loaded
	 * coach's id in the handler. The detail, booking and comment actions send whichever value it
	 * holds when they are tapped.
	 */
	private String name, headImg, teachers_ID, type_c, teachingContent;

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS_LOAD:
				Log.v("LML", "coachBean" + coachBean.toString());
				name = coachBean.getName();
				headImg = coachBean.getHeadImg();
				teachers_ID = coachBean.getTeachers_ID();
				type_c = coachBean.getCarType();
				teachingContent = coachBean.getTeachingContent();

				setUP();

				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the window feature cannot be
		// applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoach);
		// Requires the caller to pass a Bundle holding "Teachers_ID", as MyCoachListActivity does.
		// Without extras, getExtras() returns null and this line throws.
		teachers_ID = this.getIntent().getExtras().getString("Teachers_ID");
		Log.v("LML", "teachers_ID" + teachers_ID);
		// The cast holds only when the application class is AppContext, which supplies the shared
		// image loader.
		AppContext appContext = (AppContext) getApplicationContext();
		imageLoader = appContext.getImageLoader();
		setMyTitle();

		init();
	}

	private void setMyTitle() {
		// 返回键
		findViewById(R.id.ll_left).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("我的教练");
	}

	private void init() {
		iv_header = (ImageView) findViewById(R.id.iv_header);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_c_k = (TextView) findViewById(R.id.tv_c_k);
		rl_detail = (RelativeLayout) findViewById(R.id.rl_detail);
		book_rl = (RelativeLayout) findViewById(R.id.book_rl);
		my_comment_rl = (RelativeLayout) findViewById(R.id.my_comment_rl);
		my_complaint_rl = (RelativeLayout) findViewById(R.id.my_complaint_rl);
		book_rl.setOnClickListener(this);
		my_comment_rl.setOnClickListener(this);
		my_complaint_rl.setOnClickListener(this);
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("Teachers_ID", teachers_ID);
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.app_TeacherListById, params,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {

					@Override
					public void OnResponseCallback(ResponseForNet response) {
						// Only an OK status is parsed. Other statuses, parse errors and empty
						// lists are only logged, and the views keep what the layout gave them.
						if (response.getResponseStatus() == ResponseForNet.OK) {
							try {
								JSONObject jsonObject = new JSONObject(
										response.getResponseJSON());
								Log.v("LML", "我的教练" + jsonObject.toString());

								JSONArray jsonArray = jsonObject
										.getJSONArray("varList");
								Gson gson = new Gson();
								Type type = new TypeToken<List<CoachBean>>() {
								}.getType();
								List<CoachBean> list = gson.fromJson(jsonArray
										.toString(), type);
								// Only the first coach in varList is shown; any further entries
								// are ignored.
								if (list.size() > 0) {
									coachBean = list.get(0);
									// The header is filled in handleMessage through mHandler, not
									// directly inside the network callback.
									mHandler.obtainMessage(SUCCESS_LOAD)
											.sendToTarget();
								} else {
									// 没获取到数据
								Log.v("LML", "list.size()为空");
								}
							} catch (JSONException e) {
								Log.v("LML", "json解析出错?");

								e.printStackTrace();
							}
						} else {
							Log.v("LML", "网络错误");
						}

					}
				});
	}

	private void setUP() {
		// header name ck
		imageLoader.displayImage(AppConfig.img + headImg, iv_header);
		tv_name.setText(name);
		// Builds the label from two codes. For example, CarType "1" with TeachingContent "2" gives
		// the C1 manual label followed by subject two. Any other CarType, including null, gives C2
		// automatic, and any other content gives subject three.
		tv_c_k.setText(("1".equals(type_c) ? "C1手动挡" : "C2自动挡")
				+ ("2".equals(teachingContent) ? "科目二" : "科目三"));

		rl_detail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_detail:
			Intent intent = new Intent(MyCoachActivity.this,
					CoachDetialActivity.class);
			Bundle bundle = new Bundle();
			// The two target screens read different keys: the detail screen gets the id under
			// "id", and the booking screen gets it under "teacherID".
			bundle.putString("id", teachers_ID);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.book_rl:
			Intent intent_book = new Intent(MyCoachActivity.this,
					BookingCartActivity.class);
			Bundle bundle_book = new Bundle();
			bundle_book.putString("teacherID", teachers_ID);
			intent_book.putExtras(bundle_book);
			startActivity(intent_book);
			break;
		case R.id.my_comment_rl:
			// 先检测评论状态
			RequestParams params = new RequestParams();
			params.put("Students_ID", Utils.getID(MyCoachActivity.this));
			params.put("Teachers_ID", teachers_ID);
			// The dialog is cancelable, so the user can close it with back while the check is
			// still running; the callback still dismisses it when the reply arrives.
			final ProgressDialog pd=ProgressDialog.show(MyCoachActivity.this, null, "加载中..", false, true);
			AsyncHttpHelp.doHttpRequestForNet(AppConfig.BEFORE_PJ, params,
					new AsyncHttpHelp.HttpResponseForNetCallBack() {

						@Override
						public void OnResponseCallback(ResponseForNet response) {
							if (response.getResponseStatus() == ResponseForNet.OK) {
								Log.i("CZ", response.getResponseJSON());
								try {
									JSONObject jsonObject = new JSONObject(
											response.getResponseJSON());
									boolean result = jsonObject.optBoolean("result");
									if(result){
										// Num from the "pd" object goes to the comment screen;
										// optInt gives 0 when Num is absent. A missing "pd" object
										// makes getJSONObject throw into the catch, so nothing
										// opens and no toast is shown.
										int num = jsonObject.getJSONObject("pd").optInt("Num");
										Intent intent_comment = new Intent(
												MyCoachActivity.this,
												CommentActivity.class);
										intent_comment.putExtra("num", num);
										intent_comment.putExtra("teachers_ID", teachers_ID);
										startActivity(intent_comment);
									}else{
									// On refusal the server's own "msg" text is shown.
									Toast.makeText(MyCoachActivity.this,
											jsonObject.optString("msg"),
											Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(MyCoachActivity.this,
										"网络异常，请稍候再试", Toast.LENGTH_SHORT)
										.show();
							}
							// Runs after every branch above, including a caught JSONException, so
							// the dialog closes in each of these outcomes.
							pd.dismiss();
						}
					});

			break;
		case R.id.my_complaint_rl:
			Intent intent_complaint = new Intent(MyCoachActivity.this,
					ComplaintActivity.class);
			startActivity(intent_complaint);

			break;
		case R.id.ll_left:
			finish();
			break;

		default:
			break;
		}

	}

}
