/*
 * Lets the user reset a password by phone. The code button requests an SMS verification code and
 * starts a 60-second countdown, and the submit button sends the phone number, the MD5 digest of
 * the new password and the code. Both network callbacks parse the reply with Gson into a
 * ResponseBean and post a Message to the handler. The handler does all the UI work: countdown
 * text, dismissing the progress dialog, toasts, and on success setting the result and finishing.
 * The countdown state lives in time and task, which the click listener, the timer thread and the
 * handler all share.
 */
package com.solmevan.client.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.entity.ResponseBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.LogUtils;
import com.solmevan.client.utils.MD5Utils;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 * 
 */
public class ForgetPasswordActivity extends Activity implements
		View.OnClickListener {
	private EditText phoneET, passwordET, authCodeET;
	private String phone , password;
	private Resources resources;
	private Button authcodeTV;
	/**
	 * These are message codes for the handler, except REGISTER_SUCCESS_FINISH, which is instead
	 * passed to setResult when the reset succeeds.
	 */
	protected static final int REGISTER_SUCCESS = 101;
	protected static final int REGISTER_FAILURE = 102;
	/**
	 * CODE_SUCCESS has no case in the handler, so a successful code request shows nothing beyond
	 * the countdown that is already running.
	 */
	protected static final int CODE_SUCCESS = 201;
	protected static final int CODE_FAILURE = 103;
	protected static final int REGISTER_SUCCESS_FINISH = 104;
	private TimerTask task;
	/**
	 * The timer task posts this message code once a second to drive the countdown.
	 */
	private static final int TASK_TIME = 11;
	/**
	 * Seconds left on the countdown. Each code request sets it to 60, and the handler decrements
	 * it on every tick.
	 */
	int time = 0;
	private ProgressDialog releaseDialog;
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread and may touch views even
	 * when messages come from the timer or the HTTP callbacks.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TASK_TIME:
				// Ticks start with time at 60 and show 60, 59 ... 1. The tick that sees 0 arrives
				// about 60 seconds after the press; it re-enables the button and cancels the task
				// so no further ticks arrive.
				if (time <= 0) {
					authcodeTV.setEnabled(true);
					authcodeTV.setText("获取验证码");
					authcodeTV.setTextColor(resources.getColor(R.color.white));
					task.cancel();
				} else {
					authcodeTV.setText("剩余" + time + "秒");
					authcodeTV.setTextColor(resources.getColor(R.color.black_66));
				}
				// This also runs after the zero case, so time is left at -1 once the countdown
				// ends.
				time--;
				break;
			case REGISTER_SUCCESS:
				if (releaseDialog != null) {
					releaseDialog.dismiss();
				}
				Toast.makeText(ForgetPasswordActivity.this, "成功修改密码", Toast.LENGTH_LONG).show();
				// The caller receives 104 (REGISTER_SUCCESS_FINISH) as the result code.
				setResult(REGISTER_SUCCESS_FINISH);
				finish();
				break;
			case REGISTER_FAILURE:
			// A failed code request takes the same path as a failed reset: dismiss any dialog,
			// then toast the server or network message.
			case CODE_FAILURE:
				if (releaseDialog != null) {
					releaseDialog.dismiss();
				}
				// A null or empty message, such as an entry whose msg is empty, produces no toast.
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					Toast.makeText(ForgetPasswordActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_password);
		// 初始化
		resources = getResources();
		// 设置title
		setMyTitle();
		// 初始化界面控件
		init();
	}

	private void setMyTitle() {
		// 返回
		findViewById(R.id.ll_left).setOnClickListener(this);
		// 标题文字
		((TextView) findViewById(R.id.tv_title)).setText("找回密码");
	}

	private void init() {
		phoneET = (EditText) findViewById(R.id.phone_forget_pwd);
		passwordET = (EditText) findViewById(R.id.password_forget);
		authCodeET = (EditText) findViewById(R.id.auth_code_forget);
		authcodeTV = (Button) findViewById(R.id.btn_get_yan);
		authcodeTV.setOnClickListener(authCodeListener);

		// 提交
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	/**
	 * Validates the trimmed phone, requests a code and starts the countdown. Both start together,
	 * without waiting for the server's answer.
	 */
	private View.OnClickListener authCodeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Utils.isMobileNO(phoneET.getText().toString().trim())) {
				authCodeET.setEnabled(true);
				phone = phoneET.getText().toString().trim();
				RequestParams params = new RequestParams();
				params.put("Phone", phone);
				AsyncHttpHelp.doHttpRequestForNet(AppConfig.forgetAuthCode, params,
						new AsyncHttpHelp.HttpResponseForNetCallBack() {

							@Override
							public void OnResponseCallback(ResponseForNet response) {
								Message msg = new Message();
								Gson gson = new Gson();
								ResponseBean entry = null;
								// Stays as the fallback text if parsing fails, and is replaced by
								// the server msg whenever an entry is parsed.
								String resultMsg = "";
								try {
									entry = gson.fromJson(response.getResponseJSON(), ResponseBean.class);
								} catch (JsonSyntaxException e) {
									resultMsg = "服务器忙";
								}
								LogUtils.logOut(" entry init");
								boolean result = false;
								if (entry != null) {
									result = entry.isResult();
									resultMsg = entry.getMsg();
								}

								// The HTTP status decides first. Only an OK response lets the
								// parsed result choose success; any other status shows the
								// transport error message instead.
								if (response.getResponseStatus() == ResponseForNet.OK) {
									if (result) {
										msg.what = CODE_SUCCESS;
									} else {
										msg.what = CODE_FAILURE;
									}
									msg.obj = resultMsg;
								} else {
									msg.what = CODE_FAILURE;
									msg.obj = response.getErrorMsg();
								}
								handler.sendMessage(msg);
							}
						});

				// Only the handler's zero tick re-enables the button, so a new code cannot be
				// requested in the middle of a countdown.
				authcodeTV.setEnabled(false);
				task = new TimerTask() {

					@Override
					public void run() {
						handler.sendEmptyMessage(TASK_TIME);
					}
				};
				time = 60;
				Timer timer = new Timer();
				// The first tick fires immediately, then every 1000 ms on the Timer's background
				// thread. The task itself only posts to the handler.
				timer.schedule(task, 0, 1000);

			} else {
				Toast.makeText(getApplicationContext(),
						resources.getString(R.string.input_number),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			resetPassWord();
			break;
		case R.id.ll_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 重设密码
	 */
	private void resetPassWord() {
		phone = phoneET.getText().toString();
		
		// Only the MD5 digest of the trimmed password is sent and saved; the typed text is not
		// kept in a field.
		password = MD5Utils.getMessageDigest((passwordET.getText().toString().trim()));
		String authcode = authCodeET.getText().toString();

		// The checks run in order, and the first failure shows a toast and stops. No request is
		// sent unless every check passes.
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getApplication(), "请输入您的手机号", Toast.LENGTH_SHORT).show();
		} else if (!Utils.isMobileNO(phone)) {
			Toast.makeText(getApplication(), "格式不正确，请重新输入您的手机号",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(authcode)) {
			Toast.makeText(getApplication(), "请输入您的验证码", Toast.LENGTH_SHORT)
					.show();

		} 
		else if (TextUtils.isEmpty(password)) {
			Toast.makeText(getApplication(), "请输入您的密码", Toast.LENGTH_SHORT).show();
		} else {
			
			// The dialog is shown only if none is already showing, so repeated taps do not stack
			// dialogs. The handler dismisses it on both success and failure.
			if (releaseDialog == null || !releaseDialog.isShowing()) {
				releaseDialog = ProgressDialog.show(ForgetPasswordActivity.this,
						null, getResources().getString(R.string.registering));
			}

			RequestParams params = new RequestParams();
			params.put("Phone", phone);
			params.put("PWD", password);
			params.put("Code", authcode);
			

			if (releaseDialog == null || !releaseDialog.isShowing()) {
				releaseDialog = ProgressDialog.show(ForgetPasswordActivity.this,
						null, getResources().getString(R.string.registering));
			}

			AsyncHttpHelp.doHttpRequestForNet(AppConfig.forget_password,
					params, new AsyncHttpHelp.HttpResponseForNetCallBack() {

						@Override
						public void OnResponseCallback(ResponseForNet response) {
							Message msg = new Message();
							Gson gson = new Gson();
							ResponseBean entry = null;
							boolean result = false;
							String resultMsg = "";
							try {
								entry = gson.fromJson(
										response.getResponseJSON(),
										ResponseBean.class);
							} catch (JsonSyntaxException e) {
								resultMsg = "服务器忙";
							}
							if (entry != null) {
								result = entry.isResult();
								resultMsg = entry.getMsg();
							}
							if (response.getResponseStatus() == ResponseForNet.OK) {
								// On success the new digest is written under PWD in the "user"
								// preferences before the handler finishes the screen. commit
								// writes synchronously on the callback's thread.
								if (result) {
									msg.what = REGISTER_SUCCESS;
									SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
									SharedPreferences.Editor et = sp.edit();
									et.putString("PWD", password);
									et.commit();
								} else {
									msg.what = REGISTER_FAILURE;
								}
								msg.obj = resultMsg;

							} else {
								msg.what = REGISTER_FAILURE;
								msg.obj = response.getErrorMsg();
							}
							handler.sendMessage(msg);
						}

					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a running countdown so the task posts no more ticks to the handler after the
		// screen is gone.
		if (task != null) {
			task.cancel();
		}
	}
}
