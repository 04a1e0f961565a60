/*
 * Lists up to two coaches for the logged-in student in two fixed rows, and tapping a row opens
 * MyCoachActivity for that coach. onCreate reads the student id through Utils.getID, then init
 * binds both rows and hides them. initData requests the coach list, parses the reply into
 * MyCoachListBean objects and hands them to setUp, which shows the rows and fills them through
 * setText. The rows stay invisible when the status is not OK, parsing fails or the list is empty.
 */
package com.solmevan.client.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCoachListActivity extends Activity implements View.OnClickListener {

	private ImageLoader imageLoader;
	private RelativeLayout rl1, rl2;
	private ImageView iv, iv_c, iv_km;
	private ImageView iv_2, iv_c_2, iv_km_2;
	private TextView tv_coach_name, tv_license_plate_number;
	private TextView tv_coach_name_2, tv_license_plate_number_2;
	private String students_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoach_list);
		// The student id is read once here and sent as Students_ID by initData.
		students_ID = Utils.getID(this);
		init();

		setMyTitle();
		initData();

	}

	private void init() {

		AppContext appContext = (AppContext) getApplicationContext();
		imageLoader = appContext.getImageLoader();

		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		// INVISIBLE hides the rows until data arrives but keeps their space in the layout.
		rl1.setVisibility(View.INVISIBLE);
		rl2.setVisibility(View.INVISIBLE);
		iv = (ImageView) findViewById(R.id.iv);
		iv_2 = (ImageView) findViewById(R.id.iv_2);

		iv_c = (ImageView) findViewById(R.id.iv_c);
		iv_c_2 = (ImageView) findViewById(R.id.iv_c_2);

		iv_km = (ImageView) findViewById(R.id.iv_km);
		iv_km_2 = (ImageView) findViewById(R.id.iv_km_2);

		tv_coach_name = (TextView) findViewById(R.id.tv_coach_name);
		tv_coach_name_2 = (TextView) findViewById(R.id.tv_coach_name_2);

		tv_license_plate_number = (TextView) findViewById(R.id.tv_license_plate_number);
		tv_license_plate_number_2 = (TextView) findViewById(R.id.tv_license_plate_number_2);

	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("Students_ID", students_ID);
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.my_Coach, params,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {

					@Override
					public void OnResponseCallback(ResponseForNet response) {

						// Replies whose status is not OK are dropped without any message.
						if (response.getResponseStatus() == ResponseForNet.OK) {
							try {
								JSONObject jsonObject = new JSONObject(
										response.getResponseJSON());
								Log
										.v("LML", "jsonObject = "
												+ jsonObject.toString());

								JSONArray jsonArray = jsonObject
										.getJSONArray("varList");
								Gson gson = new Gson();
								Type type = new TypeToken<List<MyCoachListBean>>() {
								}.getType();

								List<MyCoachListBean> mycoachlist = gson
										.fromJson(jsonArray.toString(), type);

								Log.v("LML", "mycoachlist = "
										+ mycoachlist.toString());

								// setUp changes the views directly from inside this callback.
								setUp(mycoachlist);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});

	}

	protected void setUp(List<MyCoachListBean> mycoachlist) {
		if (mycoachlist.size() > 0) {

			rl1.setVisibility(View.VISIBLE);

			// The second row is shown only when the list holds exactly two coaches; with one coach
			// it stays hidden.
			if (mycoachlist.size() == 2) {
				rl2.setVisibility(View.VISIBLE);
			}

			// Counts from 1 and passes the count as a string: "1" fills the first row, and every
			// later value fills the second. For two coaches, "1" fills rl1 and "2" fills rl2.
			int lastIndex = 1;
			for (MyCoachListBean myCoachListBean : mycoachlist) {
				setText(myCoachListBean, (lastIndex++) + "");
			}

		}

	}

	private void setText(MyCoachListBean myCoachListBean, String lastIndex) {
		if ("1".equals(lastIndex)) {
			// Each row gets its own listener that holds that coach's Teachers_ID, so a tap opens
			// the coach shown in that row.
			MyOnClickListener myOnClickListener = new MyOnClickListener(
					myCoachListBean.Teachers_ID);
			rl1.setOnClickListener(myOnClickListener);
			imageLoader.displayImage(AppConfig.img + myCoachListBean.HeadImg,
					iv);
			tv_coach_name.setText(myCoachListBean.Name);

			// CarType "1" picks R.drawable.c1, and anything else, including null, picks c2. In the
			// same way, TeachingContent "2" picks keer, and anything else picks kesan.
			iv_c.setImageResource("1".equals(myCoachListBean.CarType) ? R.drawable.c1
					: R.drawable.c2);

			iv_km
					.setImageResource("2".equals(myCoachListBean.TeachingContent) ? R.drawable.keer
							: R.drawable.kesan);

			tv_license_plate_number.setText(myCoachListBean.CarPai);

		} else {
			MyOnClickListener myOnClickListener = new MyOnClickListener(
					myCoachListBean.Teachers_ID);
			rl2.setOnClickListener(myOnClickListener);
			imageLoader.displayImage(AppConfig.img + myCoachListBean.HeadImg,
					iv_2);
			tv_coach_name_2.setText(myCoachListBean.Name);

			iv_c_2.setImageResource("1".equals(myCoachListBean.CarType) ? R.drawable.c1
					: R.drawable.c2);

			iv_km_2
					.setImageResource("2".equals(myCoachListBean.TeachingContent) ? R.drawable.keer
							: R.drawable.kesan);

			tv_license_plate_number_2.setText(myCoachListBean.CarPai);

		}

	}

	/**
	 * Gson fills these fields by their exact names, so the capitalized names must match the keys
	 * in varList. PJ is parsed but only appears in toString.
	 */
	class MyCoachListBean {
		String Name;
		String CarType;
		String Teachers_ID;
		String TeachingContent;
		String HeadImg;
		String PJ;
		String CarPai;

		@Override
		public String toString() {
			return "MyCoachListBean [Name=" + Name + ", CarType=" + CarType
					+ ", Teachers_ID=" + Teachers_ID + ", TeachingContent="
					+ TeachingContent + ", HeadImg=" + HeadImg + ", PJ=" + PJ
					+ ", CarPai=" + CarPai + "]";
		}

	}

	/**
	 * Sends the id under "Teachers_ID", the key MyCoachActivity reads in onCreate.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private String id;

		public MyOnClickListener(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("Teachers_ID", id);
			Intent intent = new Intent(MyCoachListActivity.this,
					MyCoachActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	private void setMyTitle() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("我的教练");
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
