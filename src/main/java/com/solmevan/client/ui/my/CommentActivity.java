/*
 * Shows a coach-rating form of six rating bars, scales each bar by a fixed weight and posts the
 * results with the student and teacher IDs. onCreate builds the view, init reads the "num" extra
 * to preset and lock the first bar, and onClick either submits or closes the screen. The submit
 * reply is handled in an async callback that toasts the outcome, finishes on success and dismisses
 * the progress dialog in every branch.
 */
package com.solmevan.client.ui.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练评分界面
 *
 */
public class CommentActivity extends Activity implements View.OnClickListener {
	private RatingBar rb_1;
	private RatingBar rb_2;
	private RatingBar rb_3;
	private RatingBar rb_4;
	private RatingBar rb_5;
	private RatingBar rb_6;
	/**
	 * Value of the "num" extra; it only decides the preset of the locked first bar.
	 */
	private int num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_evaluate);
		init();
		initHeader();
	}

	private void initHeader() {
		((TextView)findViewById(R.id.tv_title)).setText("教练评分");
		findViewById(R.id.ll_left).setOnClickListener(this);
	}

	private void init(){
		// A missing extra gives 1, so the first bar reads 5 stars; any value above 1 sets it to 0.
		// The bar is then disabled, so its value is fixed by the caller, not the user.
		num=getIntent().getIntExtra("num", 1);
		Log.v("LML","num = "+num);
		String firstRating="5";
		if(num>1){
			firstRating="0";
		}
		findViewById(R.id.e_coach_submit).setOnClickListener(this);
		rb_1 = (RatingBar) findViewById(R.id.rb_1);
		rb_2 = (RatingBar) findViewById(R.id.rb_2);
		rb_3= (RatingBar)findViewById(R.id.rb_3);
		rb_4= (RatingBar)findViewById(R.id.rb_4);
		rb_5= (RatingBar)findViewById(R.id.rb_5);
		rb_6= (RatingBar)findViewById(R.id.rb_6);
		rb_1.setRating(Float.parseFloat(firstRating));
		rb_1.setEnabled(false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.e_coach_submit:
			float rating_1=rb_1.getRating();
			// Each rating is multiplied by its weight (0.6 for the first, 0.4 for the next two,
			// 0.2 for the last three) and sent as the float's string. Example: a locked 5-star
			// first bar gives 5*0.6, sent as "3.0"; 4 stars on the second bar gives "1.6".
			String EvaLevel1=(float)(rating_1*0.6)+"";
			float rating_2=rb_2.getRating();
			String EvaLevel2=(float)(rating_2*0.4)+"";
			float rating_3=rb_3.getRating();
			String EvaLevel3=(float)(rating_3*0.4)+"";
			float rating_4=rb_4.getRating();
			String EvaLevel4=(float)(rating_4*0.2)+"";
			float rating_5=rb_5.getRating();
			String EvaLevel5=(float)(rating_5*0.2)+"";
			float rating_6=rb_6.getRating();
			String EvaLevel6=(float)(rating_6*0.2)+"";
			RequestParams params = new RequestParams();
			params.put("Students_ID", Utils.getUserInfo(CommentActivity.this).getStudents_ID());
			// The teacher ID comes from the "teachers_ID" extra of the launching intent, while the
			// student ID is read from stored user info.
			params.put("Teachers_ID", getIntent().getStringExtra("teachers_ID"));
			params.put("EvaLevel1", EvaLevel1);
			params.put("EvaLevel2", EvaLevel2);
			params.put("EvaLevel3", EvaLevel3);
			params.put("EvaLevel4", EvaLevel4);
			params.put("EvaLevel5", EvaLevel5);
			params.put("EvaLevel6", EvaLevel6);
			Log.v("LML", "EvaLevel1 = "+EvaLevel1
					+"EvaLevel2 = "+EvaLevel2
					+"EvaLevel3 = "+EvaLevel3
					+"EvaLevel4 = "+EvaLevel4
					+"EvaLevel5 = "+EvaLevel5
					+"EvaLevel6 = "+EvaLevel6);
			// The dialog is cancelable, so the back key can close it while the request still runs.
			final ProgressDialog pd=ProgressDialog.show(CommentActivity.this, null, "加载中..",false,true);
			AsyncHttpHelp.doHttpRequestForNet(AppConfig.app_PJ, params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
				@Override
				public void OnResponseCallback(ResponseForNet response) {
					// Only status 200 is parsed. A JSON error on a 200 reply shows the network
					// toast.
					if(response.getResponseStatus()==ResponseForNet.OK){
						Log.i("CZ", response.getResponseJSON());
						try {
							JSONObject jsonObject=new JSONObject(response.getResponseJSON());
							boolean result=jsonObject.optBoolean("result");
							if(result){
								Toast.makeText(CommentActivity.this, "感谢您的评价，我们会更加努力",Toast.LENGTH_LONG).show();
								// finish runs before pd.dismiss below, and the dialog is still
								// dismissed afterwards.
								finish();
							}else {
								// When "result" is false, the server's "msg" text is shown as is.
								Toast.makeText(CommentActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(CommentActivity.this, "网络异常，请稍候再试", Toast.LENGTH_LONG).show();
						}
					}else {
						Toast.makeText(CommentActivity.this, "网络异常，请稍候再试", Toast.LENGTH_LONG).show();
					}

					pd.dismiss();
				}
			});
			break;
		case R.id.ll_left:
			finish();
			break;

		default:
			break;
		}
	}

}
