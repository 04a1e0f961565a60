/*
 * Confirms and starts a fixed-price driving-course payment: the screen shows a hard-coded course
 * and price, and the pay button either sends a logged-out user to the login screen or asks the
 * server for an order id. Every outcome of that request and of the payment itself is turned into a
 * message for mHandler, which runs on the thread that built the activity and so may safely touch
 * the dialog, toasts and activity stack. The order id reaches PayUtil together with mHandler. A
 * successful payment updates the student state and returns to MainActivity.
 */
package com.solmevan.client.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayResult;
import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.GolbalCode;
import com.solmevan.client.entity.MyUserBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.ui.MainActivity;
import com.solmevan.client.ui.login.LoginActivity;
import com.solmevan.client.utils.PayUtil;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDeatilActivity extends Activity implements View.OnClickListener {

	private String carType = "";// 所报名车型

	/**
	 * Read from storage on every pay click, just before getOrderNumber, which takes the student id
	 * from it.
	 */
	private MyUserBean userInfo;
	/**
	 * Shared "submitting" dialog: shown when the order request starts, and dismissed by whichever
	 * of PAYID, PAYERROR or PAYBUSY arrives.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_detail);
		setMyTitle();
		initView();
	}
	
	/**
	 * 设置自己的标题
	 */
	private void setMyTitle() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("确认支付");
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		TextView cartypeTV = (TextView) findViewById(R.id.cartype);
		TextView service_price_contentTV = (TextView) findViewById(R.id.service_price_content);
		TextView total_priceTV = (TextView) findViewById(R.id.total_price);
		findViewById(R.id.zfb_pay).setOnClickListener(this);

		dialog = new Dialog(this);
		dialog.setTitle("提交订单中");

		// Labels and amounts are fixed text and must stay in step with the values passed to goPay
		// in the PAYID case.
		cartypeTV.setText("C1手动档");
		service_price_contentTV.setText("￥ 3,700.00");
		total_priceTV.setText("￥ 3,700.00");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_left:// 返回
			finish();
			break;
		case R.id.zfb_pay:// 支付宝
			if(Utils.isLogin(PayDeatilActivity.this)){//已登录
				dialog.show();
				// Must come before getOrderNumber, which reads userInfo.getStudents_ID();
				// otherwise the first click would hit a null field.
				userInfo = Utils.getUserInfo(PayDeatilActivity.this);
				getOrderNumber();
			}else{//未登录
				Intent intent = new Intent(PayDeatilActivity.this, LoginActivity.class);
				intent.putExtra("request_code", GolbalCode.MY_LOGIN);
				// The login screen is started for a result, keyed by GolbalCode.MY_LOGIN, and this
				// activity stays open underneath it.
				startActivityForResult(intent, GolbalCode.MY_LOGIN);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Message codes for mHandler. Codes 1 and 2 are matched as literals in handleMessage and must
	 * not clash with these three values.
	 */
	protected static final int PAYID = 0;
	protected static final int PAYERROR = 111;
	protected static final int PAYBUSY = 222;
	/**
	 * The no-argument Handler binds to the looper of the thread that runs this initializer, the
	 * activity's own thread, so callbacks from any thread can post UI work here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAYID://获取订单号成功
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// The order id travels as msg.obj from the network callback; subject, description
				// and amount are fixed.
				String pay_id = (String) msg.obj;
				PayUtil util = new PayUtil(PayDeatilActivity.this, mHandler);
				util.goPay("示例驾校学车", "c1手动档", "3700.00",pay_id);
				break;
			case 1:{// 支付结果
				// msg.obj must be the raw result string of a payment; PayResult splits it so the
				// status can be compared.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayDeatilActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// On success the order is final: the student state changes, this screen
					// closes, and the main screen opens fresh.
					Utils.changeStudentState(PayDeatilActivity.this);
					finish();
					startActivity(new Intent(PayDeatilActivity.this, MainActivity.class));
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayDeatilActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(PayDeatilActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case 2:{// 检查结果
				Toast.makeText(PayDeatilActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			case PAYERROR:
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(PayDeatilActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				break;
			case PAYBUSY:
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(PayDeatilActivity.this, "服务器忙", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取订单号
	 */
	private void getOrderNumber() {
		// 接口对接
		RequestParams params = new RequestParams();
		// The student id is the only request parameter; the server works out the order from it.
		String students_ID = userInfo.getStudents_ID();// 学员在数据库中的ID
		params.put("Students_ID", students_ID);
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.zfb_Pay, params,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {
					@Override
					public void OnResponseCallback(ResponseForNet response) {
						// Three outcomes: HTTP 200 with result "true" gives PAYID with pd.Pay_ID;
						// HTTP 200 with any other result, or JSON missing "result", "pd" or
						// "Pay_ID", gives PAYERROR; any non-200 status gives PAYBUSY. For example,
						// {"result":"false"} goes to PAYERROR.
						if (response.getResponseStatus() == HttpURLConnection.HTTP_OK) {
							try {
								JSONObject jsonObject = new JSONObject(
										response.getResponseJSON());
								String result = jsonObject.getString("result");// 请求是否成功
								if ("true".equals(result)) {// 成功
									JSONObject JsonObj2 = jsonObject.getJSONObject("pd");
									String pay_Id = JsonObj2.getString("Pay_ID");// 获得订单编号
									Log.v("LML", "Pay_ID=" + pay_Id);
									mHandler.obtainMessage(PAYID, pay_Id).sendToTarget();
								} else {//失败
									mHandler.obtainMessage(PAYERROR).sendToTarget();
								}
							} catch (JSONException e) {
								mHandler.obtainMessage(PAYERROR).sendToTarget();
								e.printStackTrace();
							}
						}
						else{
							mHandler.obtainMessage(PAYBUSY).sendToTarget();
						}
					}
				});
	}
}
